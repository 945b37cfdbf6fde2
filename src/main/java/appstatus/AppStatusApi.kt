/*
 * Defines the Retrofit call for the app status. The raw Response lets callers read the status code
 * and the body themselves.
 */
package appstatus

import com.raltalor.purple.android.config.AppConfig
import retrofit2.Response
import retrofit2.http.GET

/**
 * The manager server's app status: 200 with the app's config, 403 when the app is blocked, 426 with
 * the update URL as body when the app version is too old.
 */
interface AppStatusApi {

    @GET("app/config")
    suspend fun getAppConfig(): Response<AppConfig>
}
