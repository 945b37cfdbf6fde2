package app.storage

import java.io.File

interface AppResourcesManager {

	fun addListener(listener: Listener)

	fun getFile(fileName: String): File?

	fun exists(fileName: String): Boolean

	interface Listener {
		/**
		 * This is a no-op by default, so implementers need only override onFinished.
		 */
		fun onError(e: Exception) {}

		fun onFinished(success: Boolean)
	}


}
