// Stand-in for Fast Android Networking's request and its builders (see AndroidNetworking.kt).
// The request runs on the executor given by setExecutor, and the listener is called there too.
package com.androidnetworking.common

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class ANRequest private constructor(private val request: Request, private val executor: Executor) {

    fun <T> getAsParsed(typeToken: TypeToken<T>, listener: ParsedRequestListener<T>) {
        executor.execute {
            val body: String
            val code: Int
            try {
                client.newCall(request).execute().use { response ->
                    code = response.code()
                    body = response.body()?.string() ?: ""
                }
            } catch (e: IOException) {
                // The callers show errorBody as the message, so a failure without a body still has one.
                listener.onError(ANError("connectionError", 0, e.message ?: "Connection error"))
                return@execute
            }
            if (code !in 200..299) {
                listener.onError(ANError("responseFromServerError", code, body))
                return@execute
            }
            val parsed: T? = try {
                Gson().fromJson<T>(body, typeToken.type)
            } catch (e: RuntimeException) {
                null
            }
            if (parsed == null) listener.onError(ANError("parseError", code, body)) else listener.onResponse(parsed)
        }
    }

    abstract class Builder<B : Builder<B>>(protected val url: String) {
        protected val headers = LinkedHashMap<String, String>()
        private var executor: Executor? = null

        @Suppress("UNCHECKED_CAST")
        fun addHeaders(key: String, value: String): B { headers[key] = value; return this as B }
        @Suppress("UNCHECKED_CAST")
        fun setExecutor(executor: Executor): B { this.executor = executor; return this as B }
        @Suppress("UNCHECKED_CAST")
        fun setPriority(priority: Priority): B = this as B

        protected abstract fun request(): Request.Builder

        fun build(): ANRequest {
            val builder = request()
            headers.forEach { (k, v) -> builder.header(k, v) }
            // Without setExecutor each request gets a new single-thread executor of its own,
            // whereas the library runs requests on its shared pool and calls the listener on the
            // main thread.
            return ANRequest(builder.build(), executor ?: Executors.newSingleThreadExecutor())
        }
    }

    class GetRequestBuilder(url: String) : Builder<GetRequestBuilder>(url) {
        private val query = ArrayList<Pair<String, String>>()

        fun addQueryParameter(key: String, value: String): GetRequestBuilder { query.add(key to value); return this }

        override fun request(): Request.Builder {
            val httpUrl = HttpUrl.get(url).newBuilder()
            query.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
            return Request.Builder().url(httpUrl.build()).get()
        }
    }

    class PostRequestBuilder(url: String) : Builder<PostRequestBuilder>(url) {
        private val form = ArrayList<Pair<String, String>>()

        fun addBodyParameter(key: String, value: String): PostRequestBuilder { form.add(key to value); return this }
        fun addBodyParameter(values: Map<String, String>): PostRequestBuilder { values.forEach { (k, v) -> form.add(k to v) }; return this }
        /** Form bodies keep their own content type, as in the library. */
        fun setContentType(contentType: String): PostRequestBuilder = this

        override fun request(): Request.Builder {
            val body = FormBody.Builder()
            form.forEach { (k, v) -> body.add(k, v) }
            return Request.Builder().url(url).post(body.build())
        }
    }

    private companion object {
        val client = OkHttpClient()
    }
}
