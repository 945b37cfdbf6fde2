/*
 * Keeps an extracted, localized resource tree under the app's files directory matching the
 * resources version that the app config reports. The three possible sources are a server download,
 * a bundled resources.zip asset and a bundled default_resources.zip asset. update serializes work
 * with a mutex on a manager-owned scope. updateLocked then compares the config's
 * resourcesLastModified with the stored DYNAMIC_RESOURCES_LAST_MODIFIED and the shipped version,
 * and runs one task subclass. Each task writes its zip to resources.zip, extracts it into
 * resources_temp and renames that to resources. Listeners receive onFinished or onError, and
 * getFile resolves names by locale against the tree.
 */
package com.raltalor.purple.android.resources

import android.app.Application
import androidx.core.os.LocaleListCompat
import app.storage.AppResourcesManager
import com.google.common.io.Files
import com.raltalor.purple.android.AssetAccessor
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.ktx.createScope
import com.raltalor.purple.android.commons.ktx.runInScope
import com.raltalor.purple.android.config.AppConfig
import com.raltalor.purple.android.config.AppConfigProvider
import dispatchers.DispatcherProvider
import app.logging.CompanionBase
import okhttp3.OkHttpClient
import okhttp3.Request
import app.persistence.PersistentDataService
import requests.PurpleManagerRequestUrlBuilder
import com.raltalor.purple.android.R.string as ResourceIds
import results.UpdateResult
import zip.ZipExtractor
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import java.util.regex.Pattern
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class PurpleAppResourcesManager(
    private val application: Application,
    private val androidResources: AssetAccessor,
    private val persistentDataService: PersistentDataService,
    private val configurationManager: AppConfigProvider,
    private val purpleManagerRequestUrlBuilder: PurpleManagerRequestUrlBuilder,
    private val connectivityService: ConnectivityService,
    private val okHttpClient: OkHttpClient,
    private val dispatcherProvider: DispatcherProvider
) : AppResourcesManager {

    /**
     * Held for the whole of updateLocked, so two updates never share resources.zip and
     * resources_temp, and each one reads the version the previous one stored.
     */
    private val mutex = Mutex()

    /**
     * Because this is a set, registering the same listener twice keeps one entry. There is no
     * remove, so listeners stay registered for the manager's lifetime.
     */
    private val listeners = CopyOnWriteArraySet<AppResourcesManager.Listener>()

    /**
     * Manager owned [kotlinx.coroutines.CoroutineScope] in which the updates run
     */
    private val job = SupervisorJob()
    /**
     * A SupervisorJob keeps one failed update from cancelling the scope for later updates; the
     * dispatcher is named after the manager.
     */
    private val scope = createScope(job, dispatcherProvider.createDispatcher("PurpleAppResourcesManager"))

    /**
     * Downloads the apps resources using the URL in the configuration and
     * [PurpleManagerRequestUrlBuilder.resourcesUriBuilder] and extracts them.
     * @param dynamicAppConfig the configuration containing the resources URL
     */
    private suspend fun downloadLatestResources(dynamicAppConfig: AppConfig): UpdateResult {
        logger.debug("downloadLatestResources")
        // A new task per call carries the current config, so its openStream requests that config's
        // resourcesUrl.
        val task = DownloadResourcesTask(
            application,
            androidResources,
            dispatcherProvider,
            purpleManagerRequestUrlBuilder,
            dynamicAppConfig,
            okHttpClient
        )
        val e = task.call()
        logger.info { "downloadLatestResources -> finished, success: ${e.isSuccess()}" }
        if (e.isSuccess()) {
            // The version is stored only on success, so a failed download leaves the old value and
            // the next update tries again.
            persistentDataService.putLong(
                "DYNAMIC_RESOURCES_LAST_MODIFIED",
                dynamicAppConfig.resourcesLastModified
            )
            notifyFinished(true)
        } else {
            notifyError(e.exception())
        }
        return e
    }

    /**
     * Runs whenever the config reports 0, online or offline, replacing the tree with the
     * default_resources.zip asset.
     */
    private suspend fun extractDefaultResources(): UpdateResult {
        val task = DefaultResourcesTask(
            application,
            androidResources,
            dispatcherProvider
        )
        val result = task.call()
        if (result.isSuccess()) {
            // The default resources are stored under 0, the server's deletion marker. While
            // the server still reports 0, every later update will extract the default zip again.
            persistentDataService.putLong("DYNAMIC_RESOURCES_LAST_MODIFIED", 0L)
            notifyFinished(true)
        } else {
            notifyError(result.exception())
        }
        return result
    }

    /**
     * Extracts bundled resources.
     */
    private suspend fun extractShippedResources(): UpdateResult {
        logger.debug("extractShippedResources")
        val task = ShippedResourcesTask(
            application,
            androidResources,
            dispatcherProvider
        )
        val result = task.call()
        if (result.isSuccess()) {
            // The callers reach this only when the config version equals shippedLastModified, so
            // the next update finds the stored value up to date.
            persistentDataService.putLong("DYNAMIC_RESOURCES_LAST_MODIFIED", shippedLastModified)
            notifyFinished(true)
        } else {
            notifyError(result.exception())
        }
        return result
    }

    private fun notifyError(exception: Exception?) {
        // Iterates over a snapshot, so a listener may add listeners during the callback without
        // affecting this round.
        for (listener in HashSet(listeners)) {
            listener.onError(exception!!)
        }
    }

    private fun notifyFinished(didUpdate: Boolean) {
        for (listener in HashSet(listeners)) {
            listener.onFinished(didUpdate)
        }
    }

    /**
     * Decides per call. With no config it fails. With config 0 it extracts defaults. When the
     * config equals the stored value it succeeds. Otherwise it uses shipped or downloaded
     * resources. Example: stored -1, config 5, shipped 5 with the asset present means shipped
     * extraction; with shipped 4 it downloads when online and fails when offline.
     */
    private suspend fun updateLocked(didUpdate: Boolean): UpdateResult {
        // -1 stands for nothing stored yet, so a first run differs from any config version other
        // than -1.
        val lastResourcesModified: Long = persistentDataService.getLong("DYNAMIC_RESOURCES_LAST_MODIFIED", -1)

        val shippedLastModified = shippedLastModified
        // Both values are read on every update, so a new app build with a new asset and string is
        // picked up without extra state.
        val hasShippedResources = hasShippedResources()

        val appConfig = configurationManager.appConfig
        return if (connectivityService.isConnected()) {
            // Without a config there is no version to compare, so the update fails and listeners
            // get onError.
            if (appConfig == null) {
                logger.debug("update -> online, error no app config")
                val e = Exception("No app config")
                val result = UpdateResult.failure(e)
                logger.debug("update -> finished")
                notifyError(e)
                return result
            }

            val onlineLastModified = appConfig.resourcesLastModified

            // the resources were deleted on the server, use the default resources
            if (onlineLastModified == 0L) {
                logger.debug("update -> online, resources deleted")
                val result = extractDefaultResources()
                logger.debug("update -> online, resources deleted -> done")
                result
            } else if (onlineLastModified == lastResourcesModified) {
                logger.debug("update -> online, up-to-date")
                // Nothing was extracted, so the caller's didUpdate flag is passed on instead of
                // true.
                notifyFinished(didUpdate)
                val result = UpdateResult.success()
                logger.debug("update -> finished update")
                result
            } else {
                logger.trace {
                    "update -> online, outdated, online: $onlineLastModified last: $lastResourcesModified"
                }
                // The bundled zip is used only when its version exactly matches the config, which
                // avoids a network request for the same content.
                if (hasShippedResources && onlineLastModified == shippedLastModified) {
                    logger.debug("update -> online, outdated, using shipped resources ({})", shippedLastModified)
                    val result = extractShippedResources()
                    logger.debug("update -> finished update")
                    result
                } else {
                    logger.debug("update -> online, outdated, using online resources")
                    val result = downloadLatestResources(appConfig)
                    logger.debug("update -> finished update")
                    result
                }
            }
        } else {
            if (appConfig == null) {
                logger.debug("update -> offline, error no app config")
                val e = Exception("No app config")
                val result = UpdateResult.failure(e)
                logger.debug("update -> finished")
                notifyError(e)
                return result
            }

            val onlineLastModified = appConfig.resourcesLastModified

            // Offline, the only sources available are the two bundled assets, so an outdated
            // version can be satisfied only by a matching shipped version.
            when {
                onlineLastModified == 0L -> {
                    logger.debug("update -> offline, resources deleted")
                    val result = extractDefaultResources()
                    logger.debug("update -> finished update")
                    notifyFinished(didUpdate)
                    result
                }
                // Example: stored 3, config 5, shipped 5 means the bundled zip is extracted; with
                // shipped 4, downloading is needed and the update fails offline.
                onlineLastModified != lastResourcesModified -> {
                    logger.debug("update -> offline, outdated, online: {} last: {}", onlineLastModified, lastResourcesModified)
                    if (hasShippedResources && onlineLastModified == shippedLastModified) {
                        logger.debug("update -> offline, outdated, using shipped resources ({})", shippedLastModified)
                        val result = extractShippedResources()
                        logger.debug("update -> finished update")
                        notifyFinished(didUpdate)
                        result
                    } else {
                        logger.debug("update -> offline, outdated, using online resources")
                        val e = Exception("Need to download resources but we are offline")
                        val result = UpdateResult.failure(e)
                        logger.debug("update -> finished")
                        notifyError(e)
                        result
                    }
                }
                else -> {
                    logger.debug("update -> offline, up-to-date")
                    val result = UpdateResult.success()
                    logger.debug("update -> finished")
                    notifyFinished(didUpdate)
                    result
                }
            }
        }
    }

    /**
     * Resolution order for each preferred locale, e.g. de_AT with "a.json":
     * resources/de_AT/a.json, then resources/de/a.json, then the first sorted directory matching
     * de_ followed by something, such as de_CH. After all locales it tries
     * resources/default/a.json, else null.
     */
    override fun getFile(fileName: String): File? {
        // A blank name would resolve to the locale directories themselves, so it is rejected.
        if (fileName.isBlank()) {
            throw IllegalArgumentException("Invalid fileName provided")
        }
        val resourcesRoot = resourcesDir()
        // listFiles returns null when resources does not exist yet, which orEmpty turns into no
        // candidates.
        val directories = resourcesRoot.listFiles { obj: File -> obj.isDirectory }.orEmpty()
        // Sorting by path makes step 3 deterministic: among de_AT, de_CH and de_DE, de_AT is tried
        // first.
        directories.sort()
        // The adjusted list puts the default locale first and then the rest of the user's
        // preferences.
        val locales = LocaleListCompat.getAdjustedDefault()

        // we want to always first use the platform provided locale list
        for (i in 0 until locales.size()) {
            val locale = locales[i]

            // 1. try to find a file in directory matching the full locale.toString (alpha_NUM)
            val localeDir = File(resourcesRoot, locale.toString())
            val localeFile = File(localeDir, fileName)
            if (localeFile.exists()) {
                return localeFile
            }

            // 2. try to find a matching language directory (alpha-2 code)
            val languageCode = locale.language
            val languageDir = File(resourcesRoot, languageCode)
            val languageFile = File(languageDir, fileName)
            if (languageFile.exists()) {
                return languageFile
            }

            // 3. try to find the first available locale directory where the pattern {languageCode}_{*} matches
            val localePattern = String.format(Locale.ENGLISH, "^%s_.+", languageCode)
            // The pattern requires at least one character after the underscore, so it never
            // matches the bare language directory already tried in step 2.
            val p = Pattern.compile(localePattern)
            for (directory in directories) {
                val m = p.matcher(directory.name)
                val file = File(directory, fileName)
                if (m.matches() && file.exists()) {
                    return file
                }
            }
        }

        // 4. if there is no language or locale matching in any folder, use the default resources
        val languageFile = File(File(resourcesRoot, "default"), fileName)
        return if (!languageFile.exists()) {
            null
        } else File(File(resourcesRoot, "default"), fileName)
    }

    /**
     * Read from a string resource on every access and parsed as a decimal Long.
     */
    private val shippedLastModified: Long
        get() = androidResources.getString(ResourceIds.shippedResourcesLastModified).toLong()

    private fun hasShippedResources(): Boolean {
        // Only the asset root is listed, so the bundled zip counts only at that exact path.
        val files = androidResources.listAssets("")
        return files.contains("resources.zip")
    }

    override fun addListener(listener: AppResourcesManager.Listener) {
        listeners.add(listener)
    }

    /**
     * Uses the full locale resolution, so it is true whenever any locale or default directory has
     * the file.
     */
    override fun exists(fileName: String): Boolean {
        return getFile(fileName) != null
    }

    /**
     * The same resources directory the tasks rename their extraction into; the path is fixed.
     */
    fun resourcesDir(): File {
        return File(application.filesDir, "resources")
    }

    /**
     * Updates the apps resources if the configured version differs from the extracted one.
     * @param didUpdate passed on to the listeners when no new resources had to be downloaded
     * @return a [UpdateResult] which indicates whether the update succeeded or failed
     */
    suspend fun refresh(didUpdate: Boolean): UpdateResult = update(didUpdate)

    suspend fun update(didUpdate: Boolean): UpdateResult {
        // The lock is taken inside the manager's scope, so concurrent callers queue. A second
        // caller usually reaches the up-to-date branch because the first stored the new version.
        return scope.runInScope {
            logger.debug("update -> start")
            mutex.withLock {
                logger.debug("update -> start -> locked")
                updateLocked(didUpdate)
            }
        }
    }

    /**
     * Shared extraction pipeline; subclasses only say where the zip bytes come from through
     * openStream.
     */
    private abstract class BaseUpdateResourcesTask(
        protected val application: Application,
        protected val androidResources: AssetAccessor,
        private val dispatcherProvider: DispatcherProvider
    ) {
        suspend fun call(): UpdateResult {
            // All file and network I/O, including the blocking download in openStream, runs on the
            // IO dispatcher.
            return withContext(dispatcherProvider.io) {
                try {
                    val filesDir: File = application.filesDir
                    val dynamicResourcesZip = File(filesDir, "resources.zip")
                    val tempResourcesDir = File(filesDir, "resources_temp")
                    // The whole zip is written to disk before extraction; use closes the source
                    // stream, including the HTTP body, even if writing throws.
                    openStream().use { `is` -> Files.asByteSink(dynamicResourcesZip).writeFrom(`is`) }

                    // delete the old resources
                    val hasOldResources = tempResourcesDir.exists()
                    // resources_temp may be left over from an earlier run that failed before
                    // renaming, so it is cleared first.
                    if (hasOldResources && !tempResourcesDir.deleteRecursively()) {
                        throw IOException("Old resources could not be deleted")
                    }

                    // mkdirs returns false if the directory could not be created, which stops the
                    // update before anything is extracted.
                    val success = tempResourcesDir.mkdirs()
                    if (!success) {
                        throw IOException("Could not create temp resourcesDir")
                    }

                    // extract new resources into temporary folder so they are complete
                    ZipExtractor(dynamicResourcesZip).extract(tempResourcesDir.absolutePath)

                    // now move the temporary folder to the final destination and replace the old resources
                    val finalResourceDir = File(filesDir, "resources")
                    // Between this deletion and the rename there is no resources directory, so
                    // getFile returns null in that window. The deletion result is not checked; if
                    // the rename then fails, the update reports failure.
                    if (finalResourceDir.exists()) {
                        finalResourceDir.deleteRecursively()
                    }
                    // rename needs to be successful otherwise the app has no or outdated resources
                    if (!tempResourcesDir.renameTo(finalResourceDir)) {
                        throw IOException("Could not move new resources to final destination")
                    }
                    UpdateResult.success()
                } catch (e: IOException) {
                    logger.error { "Error updating resources: ${e.message}" }
                    UpdateResult.failure(Exception("Resources update failed", e))
                }
            }
        }

        /**
         * Opens the resources zip file for this update task as an [InputStream], depending
         * on where the resources come from
         * @return an [InputStream] to the resources zip file
         */
        @Throws(IOException::class)
        protected abstract fun openStream(): InputStream
    }

    /**
     * Fetches the zip over HTTP with the shared client, using the URL built from the config's
     * resourcesUrl.
     */
    private class DownloadResourcesTask(
        application: Application,
        androidResources: AssetAccessor,
        dispatcherProvider: DispatcherProvider,
        private val purpleManagerRequestUrlBuilder: PurpleManagerRequestUrlBuilder,
        private val appConfig: AppConfig,
        private val okHttpClient: OkHttpClient
    ) : BaseUpdateResourcesTask(application, androidResources, dispatcherProvider) {

        @Throws(IOException::class)
        override fun openStream(): InputStream {
            val uri = purpleManagerRequestUrlBuilder
                .resourcesUriBuilder(appConfig.resourcesUrl)
                .build()
            val request = Request.Builder().url(uri.toString())
                // make sure no default parameters get added to the request
                .header("X-SKIP-INTERCEPT-DEFAULT-PARAMS", "true")
                .build()
            // execute blocks, which is acceptable because call runs openStream on the IO
            // dispatcher.
            val response = okHttpClient.newCall(request).execute()
            // A non-2xx status is thrown as IOException, which call turns into a failure result
            // with the status message and code.
            if (!response.isSuccessful) {
                val errorMessage = String.format(
                    "Could not load resources: %s (%d)",
                    response.message,
                    response.code
                )
                throw IOException(errorMessage)
            }

            // consider the stream open from here, and the caller's responsibility to close
            return response.body!!.byteStream()
        }
    }

    /**
     * Reads the bundled resources.zip, the same asset name hasShippedResources checks for.
     */
    private class ShippedResourcesTask(
        application: Application,
        androidResources: AssetAccessor,
        dispatcherProvider: DispatcherProvider,
    ) : BaseUpdateResourcesTask(application, androidResources, dispatcherProvider) {

        @Throws(IOException::class)
        override fun openStream(): InputStream {
            return androidResources.openAsset("resources.zip")
        }
    }

    /**
     * Reads the bundled default_resources.zip used when the server reports the resources as
     * deleted.
     */
    private class DefaultResourcesTask(
        application: Application,
        androidResources: AssetAccessor,
        dispatcherProvider: DispatcherProvider,
    ) : BaseUpdateResourcesTask(application, androidResources, dispatcherProvider) {

        @Throws(IOException::class)
        override fun openStream(): InputStream {
            return androidResources.openAsset("default_resources.zip")
        }
    }

    companion object : CompanionBase()
}
