/*
 * Retrofit API posting the push token as a form field; because it returns Response, a non-2xx
 * reply comes back as a value rather than an exception.
 */
package firebase

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Registers the device's push token with the manager server, which sends the app's push messages.
 */
interface PushRegistrationApi {

    @FormUrlEncoded
    @POST("push/register")
    suspend fun registerToken(@Field("token") token: String): Response<Unit>
}
