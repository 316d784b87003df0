/*
 * Wraps one shared OkHttp client in a small request DSL. Callers configure an HttpRequest in a
 * lambda; post sends its data as JSON and put streams a file, and both go through execute.
 * Synchronous requests return an HttpResponse, or null when the connection fails. Asynchronous
 * ones return null at once and report through then or catch on OkHttp's thread. Replies are parsed
 * lazily as a code/msg/data envelope, and the extension getters read codes, messages and typed
 * objects from it.
 */
package configs

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * One Gson instance serves both the request bodies and the reply data in this file.
 */
private val gson = Gson()

/** The app's HTTP client: JSON posts to the backend, file puts to upload URLs. */
class Http(private val context: Context) {

    /** Posts [HttpRequest.data] as JSON to baseURL + url; returns the response when synch. */
    fun post(block: HttpRequest.() -> Unit): HttpResponse? {
        val request = HttpRequest().apply(block)
        // mapOf("a" to 1) is sent as {"a":1}; null data is sent as {}.
        val body = gson.toJson(request.data ?: emptyMap<String, Any?>())
        return execute(request, body.toRequestBody("application/json; charset=utf-8".toMediaType()))
    }

    /** Puts the file at data["path"] (type data["mimeType"]) to baseURL + url. */
    fun put(block: HttpRequest.() -> Unit): HttpResponse? {
        val request = HttpRequest().apply(block)
        val file = File(request.data?.get("path").toString())
        // With no mimeType given, the file goes up as application/octet-stream.
        val type = request.data?.get("mimeType")?.toString() ?: "application/octet-stream"
        return execute(request, file.asRequestBody(type.toMediaType()), "PUT")
    }

    private fun execute(request: HttpRequest, body: RequestBody, method: String = "POST"): HttpResponse? {
        // The base defaults to BASE_URL as read at call time. The URL is plain concatenation, so
        // paths carry no leading slash, as in common/user/info. The token goes into Authorization
        // as is, empty before sign-up.
        val call = client.newCall(
            Request.Builder().url((request.baseURL ?: BASE_URL) + request.url)
                .header("Authorization", TokenHelper.getToken(context))
                .method(method, body).build()
        )
        // synch defaults to true, so a plain call blocks its thread; Android forbids that on the
        // main thread.
        if (request.synch) {
            return try {
                // Every HTTP status, 500 included, yields a response, and then runs on the calling
                // thread before the return. Only an IOException counts as failure here.
                call.execute().use { HttpResponse(it.code, it.body?.string() ?: "") }.also { request.done?.invoke(it) }
            } catch (e: IOException) {
                request.failed?.invoke(e)
                null
            }
        }
        call.enqueue(object : Callback {
            // Runs on OkHttp's dispatcher thread, not the main one.
            override fun onFailure(call: Call, e: IOException) {
                request.failed?.invoke(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read fully before the response closes; a response with no body gives
                // an empty string.
                val result = response.use { HttpResponse(it.code, it.body?.string() ?: "") }
                request.done?.invoke(result)
            }
        })
        // Asynchronous callers always get null here and read the result in then.
        return null
    }

    companion object {
        /**
         * Shared by every Http instance, so connections and the dispatcher are pooled. Only the
         * connect timeout differs from OkHttp's defaults.
         */
        private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build()
    }
}

fun getHttp(context: Context) = Http(context)

/**
 * One request: its path (url) below baseURL, its data, whether the caller waits for it (synch),
 * and what runs with the response (then) or on a failed connection (catch).
 */
class HttpRequest {
    // Renaming the property setters on the JVM frees the names setUrl and the rest for the
    // explicit methods below, which Java callers use.
    @set:JvmName("assignUrl")
    var url: String = ""
    @set:JvmName("assignBaseURL")
    var baseURL: String? = null
    @set:JvmName("assignData")
    var data: Map<String, Any?>? = null
    @set:JvmName("assignSynch")
    var synch: Boolean = true
    // Set through then and catch, and invoked only by execute.
    internal var done: ((HttpResponse) -> Unit)? = null
    internal var failed: ((Throwable) -> Unit)? = null

    fun setUrl(url: String) { this.url = url }
    fun setBaseURL(baseURL: String) { this.baseURL = baseURL }
    fun setData(data: Map<String, Any?>) { this.data = data }
    fun setSynch(synch: Boolean) { this.synch = synch }

    fun then(block: (HttpResponse) -> Unit) { done = block }
    fun catch(block: (Throwable) -> Unit) { failed = block }
}

/** The HTTP status (state) and the body: {"code": .., "msg": .., "data": ..}. */
class HttpResponse(val state: Int, val body: String) {
    /**
     * Parsed once, on first use. A body that is not a JSON object gives null, so the getters below
     * fall back to -1 or null.
     */
    internal val json: JsonObject? by lazy {
        runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
    }
    internal val data: JsonElement? get() = json?.get("data")
}

/** The backend's code: 0 for success; -1 when the reply is no backend reply. */
val HttpResponse.errorCode: Int get() = json?.get("code")?.asInt ?: -1

/**
 * Null when msg is absent or JSON null; {"code":1,"msg":"bad"} gives "bad".
 */
val HttpResponse.errorMessage: String? get() = json?.get("msg")?.takeUnless { it.isJsonNull }?.asString

/**
 * The callers here check for code 0 before decoding data with the shared Gson.
 */
fun <T> HttpResponse.get(type: Class<T>): T = gson.fromJson(data, type)

/**
 * data must be a JSON array. Absent data throws NullPointerException, and a non-array throws
 * IllegalStateException.
 */
fun <T> HttpResponse.getArray(type: Class<T>): List<T> = data!!.asJsonArray.map { gson.fromJson(it, type) }
