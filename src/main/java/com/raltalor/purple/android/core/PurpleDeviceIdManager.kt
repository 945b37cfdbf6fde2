package com.raltalor.purple.android.core

import android.app.Application
import android.provider.Settings
import app.bootstrap.Initializer
import com.raltalor.purple.android.R.string as ResourceIds
import app.persistence.PersistentDataService
import metadata.MetadataManager
import metadata.MetadataManager.MetadataListener
import java.math.BigInteger
import java.security.SecureRandom

/**
 * Supplies a device ID, preferring the platform ANDROID_ID and falling back to a random ID
 * persisted across launches.
 */
class PurpleDeviceIdManager(
    private val application: Application,
    private val persistentDataService: PersistentDataService,
    private val metadataManager: MetadataManager
) : Initializer, MetadataListener {

    override suspend fun init() {
        metadataManager.addMetadataListener(this)
    }

    /**
     * Computed on first access only, so the settings lookup and any storage write happen at most
     * once per instance.
     */
    private val deviceId: String by lazy {
        createOrLoadDeviceId()
    }

    override val name: String get() = deviceId

    override fun metadata(): Map<String, String> = mapOf("device_id" to name)

    private fun createOrLoadDeviceId(): String {
        // The returned value can be null, which counts as invalid and triggers the stored-ID
        // fallback.
        val androidId = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
        val isAndroidIdInvalid = isInvalidId(androidId)
        return if (!isAndroidIdInvalid) {
            androidId!!
        } else {
            var storedId = loadStoredId()
            val isStoredIdInvalid = isInvalidId(storedId)
            if (!isStoredIdInvalid) {
                storedId!!
            } else {
                // A new ID is persisted right away so later launches reuse it instead of
                // generating another.
                storedId = createRandomId()
                storeId(storedId)
                storedId
            }
        }
    }

    private fun createRandomId(): String {
        val random = SecureRandom()
        // 64 random bits give at most 16 hex digits; leading zeros are dropped, so the result can
        // be shorter than 15 characters.
        return BigInteger(NUM_BITS, random).toString(RADIX_HEX)
    }

    /**
     * This method returns 'true', if the given ID is 'null', if it is a known broken device ID
     * or if it is shorter than [IDENTIFIER_MIN_CHARACTERS].
     *
     * @param id The ID to be checked.
     *
     * @return 'false' if the given ID is valid, 'true' otherwise.
     */
    private fun isInvalidId(id: String?): Boolean {
        return when {
            id == null -> true
            // This specific value is rejected alongside null and short IDs.
            id == "9774d56d682e549c" -> true
            // Smart cast: id is non-null here because the null case is matched first.
            id.length < IDENTIFIER_MIN_CHARACTERS -> true
            else -> false
        }
    }

    private fun loadStoredId(): String? {
        return persistentDataService.getStringById(ResourceIds.STATIC_STRING_DEVICE_ID, null)
    }

    private fun storeId(id: String?) {
        persistentDataService.putStringById(ResourceIds.STATIC_STRING_DEVICE_ID, id)
    }

    companion object {

        /**
         * This value defines a minimum amount of characters a (valid) device ID has to have.
         */
        private const val IDENTIFIER_MIN_CHARACTERS = 15

        /**
         * The radix used when converting created or configured IDs to strings.
         */
        private const val RADIX_HEX = 16

        /**
         * This value defines the amount of bits used when generating a new ID.
         */
        private const val NUM_BITS = RADIX_HEX * 4

    }

}
