/*
 * Routes Firebase push messages and registration tokens to registered listeners and the push
 * registration backend. init decides once whether push is on: only when Firebase is available and
 * the app config reports debug enabled; otherwise auto-init is turned off and any stored token is
 * removed. When on, tokens from storage, Firebase and onTokenRefreshed pass through tokenFlow to a
 * coroutine that registers each new value, persists it on success and tells listeners. Messages go
 * to listeners, or are buffered until one registers.
 */
package com.raltalor.purple.android.push

import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import com.raltalor.purple.android.config.AppConfigManager
import dispatchers.DispatcherProvider
import firebase.FirebaseService
import firebase.PushRegistrationApi
import pushapi.PushMessage as RemoteMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.logging.CompanionBase
import metadata.MetadataManager
import app.persistence.PersistentDataService
import java.util.concurrent.CopyOnWriteArraySet

class PurplePushManager(
    private val firebaseService: FirebaseService,
    private val appConfigurationManager: AppConfigManager,
    private val pushRegistrationAPI: PushRegistrationApi,
    private val persistentDataService: PersistentDataService,
    private val metadataManager: MetadataManager,
    dispatcherProvider: DispatcherProvider
) : PushManager, MetadataManager.MetadataListener {

    /**
     * Supervisor job, so a failed child coroutine does not cancel the scope that runs the token
     * collector on the io dispatcher.
     */
    private val job = SupervisorJob()
    private val scope = job.createCoroutineScope(dispatcherProvider.io)

    private val pushListeners = CopyOnWriteArraySet<PushManager.PushListener>()

    // Messages received while no listener is registered; delivered on the next registration.
    private val pendingMessages: ArrayList<RemoteMessage> = ArrayList()

    private var firebaseAvailable = false
    private var pushEnabled = false

    /**
     * Seeded from storage, so the collector re-sends the last stored token; if getToken() later
     * returns the same value, nothing new is emitted, since StateFlow drops equal values.
     */
    private val tokenFlow = MutableStateFlow(loadRegistrationId())

    override suspend fun init() {
        firebaseAvailable = firebaseService.isAvailable
        if (!firebaseAvailable) {
            return
        }
        if (appConfigurationManager.isDebugEnabled().not()) {
            pushEnabled = false
            firebaseService.disableAutoInit()

            val registrationId = loadRegistrationId()
            if (registrationId.isNullOrBlank().not()) {
                try {
                    logger.info { "Push is disabled but registration token is stored, delete token" }
                    // The local copy is cleared before the Firebase deletion, so a failing
                    // deleteToken still leaves no token for metadata() to report.
                    clearRegistrationId()
                    firebaseService.deleteToken()
                } catch (e: Exception) {
                    logger.warn { "Error deleting Firebase token: ${e.message}" }
                }
            }
            return
        } else {
            startListeningForTokenChanges()
            pushEnabled = true
        }
        metadataManager.addMetadataListener(this)
        firebaseService.enableAutoInit()
        // Feeding the current Firebase token into tokenFlow lets the collector register it when it
        // differs from the last value.
        tokenFlow.value = firebaseService.getToken()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Messages arriving while push is off, including before init, are dropped, not buffered.
        if (pushEnabled) {
            notifyPushListeners(remoteMessage)
        }
    }

    @Synchronized
    override fun registerPushListener(pushListener: PushManager.PushListener) {
        pushListeners.add(pushListener)
        // Pending messages go to every listener, not just the new one; since the set is now
        // non-empty, none is re-added to pendingMessages while it is iterated.
        if (pendingMessages.isNotEmpty()) {
            for (remoteMessage in pendingMessages) {
                notifyPushListeners(remoteMessage)
            }
            pendingMessages.clear()
        }
    }

    @Synchronized
    override fun unregisterPushListener(pushListener: PushManager.PushListener) {
        pushListeners.remove(pushListener)
    }

    private fun notifyTokenRefreshed(token: String) {
        // Iterates a copy so listeners added or removed during a callback do not change this pass.
        for (pushListener in HashSet(pushListeners)) {
            pushListener.onTokenRefreshed(token)
        }
    }

    private fun notifyPushListeners(remoteMessage: RemoteMessage) {
        // With no listeners the message is kept for the next registerPushListener, and the loop
        // below runs over an empty copy.
        if (pushListeners.isEmpty()) {
            pendingMessages.add(remoteMessage)
        }
        for (pushListener in HashSet(pushListeners)) {
            try {
                // A listener's exception is logged and skipped so the others still get the
                // message.
                pushListener.onPushReceived(remoteMessage)
            } catch (e: Exception) {
                logger.warn { "Error in onPushReceived of $pushListener: ${e.message}" }
            }
        }
    }

    private fun startListeningForTokenChanges() {
        tokenFlow
            .filterNotNull()
            .distinctUntilChanged()
            .onEach { token ->
                try {
                    logger.debug { "registerToken[token=$token]" }
                    // A token is stored and announced only after the backend accepts it; a
                    // response code of 500, for example, throws, is logged below and keeps the old
                    // stored token.
                    val response = pushRegistrationAPI.registerToken(token)
                    if (response.isSuccessful) {
                        storeRegistrationId(token)
                        notifyTokenRefreshed(token)
                    } else {
                        // Logged below without ending the collection, so later token values
                        // are still sent.
                        throw Exception("Unexpected status: ${response.code()}")
                    }
                } catch (e: CancellationException) {
                    // Rethrown so cancelling scope ends the collector instead of being logged as a
                    // registration failure.
                    throw e
                } catch (e: Exception) {
                    logger.error(e) { "Error could not register token: ${e.message}" }
                }
            }.catch { e ->
                logger.error(e) { "Error could not register token: ${e.message}" }
            }
            .launchIn(scope)
    }

    fun onTokenRefreshed(refreshedToken: String) {
        if (pushEnabled) {
            logger.info { "onTokenRefreshed[refreshedToken=$refreshedToken]" }
            // Ignored while push is off; a repeat of the current value emits nothing.
            tokenFlow.value = refreshedToken
        }
    }

    private fun storeRegistrationId(registrationId: String) {
        logger.debug { "storeRegistrationId[registrationId=$registrationId]" }
        persistentDataService.putString("registration_id", registrationId)
    }

    private fun loadRegistrationId(): String? {
        logger.debug { "restoreRegistrationId" }
        return persistentDataService.getString("registration_id", null)
    }

    private fun clearRegistrationId() {
        logger.debug { "deleteRegistrationId" }
        persistentDataService.remove("registration_id")
    }

    override fun metadata(): Map<String, String> {

        return buildMap {
            val registrationId = loadRegistrationId()
            // The token is reported only when push is on and a non-blank token has been stored.
            if (pushEnabled && !registrationId.isNullOrBlank()) {
                this["push_registration_token"] = registrationId
            }
        }
    }

    companion object : CompanionBase()
}
