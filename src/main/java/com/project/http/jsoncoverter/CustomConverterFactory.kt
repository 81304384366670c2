/*
 * Turns every Retrofit response body into the declared type by reading it as a JSON envelope and
 * checking its code first.
 */
package com.project.http.jsoncoverter

import com.common.request.ApiException
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * 响应体转换：服务器返回 {code, message, data} 信封。code 为 200 时按接口声明的类型解析整个信封；
 * 其它 code（含 token 失效的 401）抛出 ApiException(code, message)，交给 CommonSubscriber / ExceptionHandle 处理。
 */
class CustomConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        return EnvelopeConverter<Any>(gson, type)
    }

    private class EnvelopeConverter<T>(private val gson: Gson, private val type: Type) : Converter<ResponseBody, T> {

        override fun convert(value: ResponseBody): T {
            // use closes the body once it has been read in full; the later steps work on the
            // parsed tree, not on the stream.
            val body = value.use { it.string() }
            val envelope = gson.fromJson(body, JsonObject::class.java)
            // An empty body, a missing code or a JSON null code all give -1, which goes to the
            // failure branch.
            val code = envelope?.get("code")?.takeUnless { it.isJsonNull }?.asInt ?: -1
            if (code != SUCCESS_CODE) {
                val message = envelope?.get("message")?.takeUnless { it.isJsonNull }?.asString
                throw ApiException(RuntimeException(message), code).apply { displayMessage = message }
            }
            // Success deserializes the whole envelope, not only its data field, so response types
            // have to model code, message and data.
            return gson.fromJson<T>(envelope, type)
        }
    }

    companion object {
        /** 请求成功的 code */
        const val SUCCESS_CODE = 200

        fun create(gson: Gson): CustomConverterFactory = CustomConverterFactory(gson)
    }
}
