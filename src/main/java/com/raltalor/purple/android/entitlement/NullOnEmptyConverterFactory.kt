/*
 * Makes Retrofit return null for empty response bodies, passing other bodies to the next converter
 * after this factory.
 */
package com.raltalor.purple.android.entitlement

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class NullOnEmptyConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, Any?> {
        // Passing this skips this factory, so the call does not loop back into it.
        val delegate = retrofit.nextResponseBodyConverter<Any?>(this, type, annotations)
        return Converter<ResponseBody, Any?> { body ->
            convertNullOnEmpty(delegate, body)
        }
    }

    // Empty bodies yield null instead of going through the delegate
    private fun convertNullOnEmpty(delegate: Converter<ResponseBody, Any?>, body: ResponseBody): Any? {
        // An unknown length, -1, still goes to the delegate.
        return if (body.contentLength() == 0L) {
            null
        } else {
            delegate.convert(body)
        }
    }
}
