/*
 * Builds and hands out Ktor CIO HTTP clients for a JSON web service, and runs two helper requests:
 * an image upload and a delete. A lazily created shared manager caches one client per tag. Each
 * client comes from createClient, which chains small configure and install functions for caching,
 * timeouts, compression, retries, default URL and headers, and JSON. Service URLs, both default
 * request URLs and paths passed to urlFor, can be pointed at a local server through the
 * pellafen.server system property. uploadImage and deleteRequest check connectivity first and
 * report their outcome through callbacks rather than return values.
 */
package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.media.HttpDate
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pellafen.app.MainApplication
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.cio.CIO
import io.ktor.client.engine.cio.CIOEngineConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.plugins.cache.storage.FileStorage
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.request.delete
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.Url
import io.ktor.http.encodedPath
import io.ktor.network.tls.TLSConfigBuilder
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import java.net.UnknownHostException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * Holds one HttpClient per tag.
 */
class ApiClientManager {
    /**
     * Maps each tag to its cached client; an entry is added on first request for that tag and
     * never removed here.
     */
    private val clients = mutableMapOf<String, HttpClient>()
    
    /**
     * Get or create an HttpClient instance for a specific tag.
     * Each tag gets its own HttpClient instance.
     */
    fun getClient(tag: String): HttpClient {
        // An unknown tag gets a client with createClient's default host, root and HTTPS protocol,
        // so all tagged clients share the same configuration.
        return clients.getOrPut(tag) {
            createClient()
        }
    }

    companion object ClientFactory {
        private var instance: ApiClientManager? = null

        /**
         * Creates the manager on first read and returns that same instance on every later read.
         */
        val clientManager: ApiClientManager
            get() {
                if (instance == null) {
                    instance = ApiClientManager()
                }
                return instance!!
            }
        private val CONTENT_TYPE_JSON = ContentType.Application.Json

        /**
         * The one setting that points the server, the picture hosts and GeoNames at this machine:
         * the system property pellafen.server, such as http://localhost:8080 (protocol, host and
         * port). Unset, the given hosts stay.
         */
        val server: Url? get() = System.getProperty("pellafen.server")?.let { Url(it) }

        private fun URLBuilder.localize() = apply {
            server?.let { protocol = it.protocol; host = it.host; port = it.port }
        }

        /** A given host's URL, pointed at this machine when the setting is set. */
        fun local(url: String): String = URLBuilder(url).localize().buildString()

        /**
         * Each call builds a new client with its own engine; callers that cache it reuse its
         * connections, while one-off callers such as deleteRequest must close it.
         */
        fun createClient(
            serverHost: String = "www.service.example",
            root: String = "/Service/",
            urlProtocol: URLProtocol = URLProtocol.HTTPS
        ): HttpClient {
            return HttpClient(CIO) {
                configureHttpClient(urlProtocol, serverHost, root, this)
            }
        }

        private fun configureHttpClient(
            urlProtocol: URLProtocol,
            serverHost: String,
            root: String,
            config: HttpClientConfig<CIOEngineConfig>
        ) {
            config.engine { configureEngine(this) }
            config.install(HttpCache) { installCache(this) }
            config.install(HttpTimeout) { installTimeouts(this) }
            // The quality values rank the codings offered in Accept-Encoding, so deflate at 1.0 is
            // preferred over gzip at 0.9.
            config.ContentEncoding { installContentEncoding(this) }
            config.followRedirects = true
            // A 3xx, 4xx or 5xx answer throws (RedirectResponseException, ClientRequestException,
            // ServerResponseException) rather than being read as the expected body.
            config.expectSuccess = true
            config.install(Resources)
            config.install(HttpRequestRetry) { installRetry(this) }
            config.defaultRequest { configureDefaultRequest(serverHost, root, urlProtocol, this) }
            config.install(ContentNegotiation) { installJson(this) }
        }

        private fun configureEngine(config: CIOEngineConfig) {
            config.https { configureHttps(this) }
        }

        private fun configureHttps(config: TLSConfigBuilder) {
            config.trustManager = null
        }

        private fun installCache(config: HttpCache.Config) {
            // The cache directory is resolved when the client is built; if the application context
            // is still null, the File has no parent and resolves relative to the working
            // directory.
            config.publicStorage(FileStorage(File(MainApplication.appContext?.cacheDir, "ktor_cache")))
        }

        private fun installTimeouts(config: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
            // The whole request gets 15 seconds, while connecting and each gap between socket
            // packets get 10 seconds apiece.
            config.requestTimeoutMillis = 15000L
            config.connectTimeoutMillis = 10000L
            config.socketTimeoutMillis = 10000L
        }

        private fun installContentEncoding(config: ContentEncoding.Config) {
            config.deflate(1.0f)
            config.gzip(0.9f)
        }

        private fun installRetry(config: HttpRequestRetry.Configuration) {
            // A 5xx answer is retried up to three more times, with growing delays between tries.
            // Only after the last try fails does expectSuccess raise ServerResponseException.
            config.retryOnServerErrors(maxRetries = 3)
            config.exponentialDelay()
        }

        private fun configureDefaultRequest(
            serverHost: String,
            root: String,
            urlProtocol: URLProtocol,
            config: DefaultRequest.DefaultRequestBuilder
        ) {
            config.url {
                configureUrl(urlProtocol, serverHost, root, this)
            }
            config.header(HttpHeaders.UserAgent, userAgent())
            config.header(HttpHeaders.Accept, ContentType.Application.Json.toString())
            config.header(HttpHeaders.ContentType, CONTENT_TYPE_JSON.toString())
            // Added as a default header, so requests carry this value unless they set their own
            // Date header.
            config.header(HttpHeaders.Date, HttpDate.now())
            config.header(HttpHeaders.AcceptLanguage, Locale.getDefault().language)

            // Blocks until the Firebase ID token has been fetched
            runBlocking {
                // The call suspends on the Firebase task inside runBlocking, holding the calling
                // thread. A null token, such as when no user is signed in, is passed to header as
                // null.
                config.header("IdToken", fetchIdToken())
            }
        }

        private fun configureUrl(
            urlProtocol: URLProtocol,
            serverHost: String,
            root: String,
            url: URLBuilder
        ) {
            url.protocol = urlProtocol
            url.host = serverHost
            url.encodedPath = root
            // Runs last so the pellafen.server setting overrides the protocol and host assigned
            // just above.
            url.localize()
        }

        private fun installJson(config: ContentNegotiation.Config) {
            config.json(Json { configureJson(this) })
        }

        @OptIn(ExperimentalSerializationApi::class)
        private fun configureJson(config: JsonBuilder) {
            // Keys missing from the target class make decoding fail, while lenient parsing and
            // coercion accept loosely formatted values. A null or unknown enum value for a
            // non-null field with a default falls back to that default.
            config.ignoreUnknownKeys = false
            config.isLenient = true
            config.coerceInputValues = true
            // Null properties and properties equal to their defaults are left out of encoded JSON.
            config.explicitNulls = false
            config.encodeDefaults = false
            config.prettyPrint = true
        }

        fun userAgent(): String {
            val sdkInt = Build.VERSION.SDK_INT
            // Only the Android SDK level varies; on API 33, for example, the result ends in
            // (Android/33).
            return "org.sample.client/180 (Android/$sdkInt)"
        }

        fun isNetworkAvailable(): Boolean {
            val context = MainApplication.appContext
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as? ConnectivityManager
            // Returns false when there is no context, no connectivity service or no active
            // network.
            val network = connectivityManager?.activeNetwork ?: return false
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            // Checks only that the network claims internet capability, not that the service is
            // reachable.
            return networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                ?: false
        }

        private fun urlFor(path: String): URLBuilder {
            // Strips one leading slash, so "/photos" and "photos" both give the path
            // /Service/photos.
            val fullPath = if (path.startsWith("/")) path.substring(1) else path
            return URLBuilder().apply {
                protocol = URLProtocol.HTTPS
                host = "www.service.example"
                encodedPath = "/Service/$fullPath"
            }.localize()
        }

        suspend fun uploadImage(
            key: String,
            fileName: String,
            data: ByteArray,
            endpoint: String,
            tag: String,
            onError: ((Throwable) -> Unit)?,
            onSuccess: () -> Unit
        ) {
            try {
                // Built as a lambda so the client and URL are only created after the connectivity
                // check passes.
                val request: suspend () -> HttpResponse = {
                    val client = clientManager.getClient(tag)

                    val url = urlFor(endpoint).buildString()

                    client.post(url) {
                        setBody(MultiPartFormDataContent(formData {
                            append(key, data, Headers.build {
                                append(HttpHeaders.ContentType, "image/*")
                                // The part is sent under the form field named by key, with the
                                // caller's file name in its Content-Disposition.
                                append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                            })
                        }))
                    }
                }
                // When offline, the request is skipped and UnknownHostException is reported,
                // without logging to Crashlytics.
                val result: Result<HttpResponse> = if (!isNetworkAvailable()) {
                    Result.failure(UnknownHostException())
                } else {
                    try {
                        Result.success(request())
                    } catch (e: Exception) {
                        // Only failures of the request itself are recorded in Crashlytics,
                        // including non-2xx answers thrown because of expectSuccess.
                        FirebaseCrashlytics.getInstance().recordException(e)
                        Result.failure(e)
                    }
                }
                val error = result.exceptionOrNull()
                if (error == null) {
                    onSuccess()
                } else {
                    onError?.invoke(error)
                }
            } catch (e: Exception) {
                // Catches anything thrown outside the inner try, including an exception from
                // onSuccess, and passes it to onError.
                onError?.invoke(e)
            }
        }

        private suspend fun fetchIdToken(): String? {
            // Returns null with no signed-in user. Passing false lets Firebase return a cached
            // token instead of forcing a refresh.
            val currentUser = FirebaseAuth.getInstance().currentUser ?: return null
            return try {
                val tokenResult = currentUser.getIdToken(false).await()
                tokenResult.token
            } catch (e: Exception) {
                e.localizedMessage
                null
            }
        }

        suspend fun deleteRequest(
            endpoint: String,
            onError: ((Throwable) -> Unit)?,
            onComplete: () -> Unit
        ) {
            // onError runs on the caller's context here and in the catch below, while onComplete
            // is switched to the main thread.
            if (!isNetworkAvailable()) {
                onError?.invoke(UnknownHostException())
                return
            }

            val url = urlFor(endpoint).build()

            try {
                withContext(Dispatchers.IO) {
                    // A fresh client is used rather than a tagged one, and use closes it once the
                    // delete returns or throws.
                    val client = createClient()
                    client.use { it.delete(url) }
                    withContext(Dispatchers.Main) {
                        onComplete()
                    }
                }
            } catch (th: Exception) {
                // An exception from onComplete also lands here and is reported as an error.
                onError?.invoke(th)
            }
        }
    }

    /**
     * These runtime-retained annotation classes mark functions only; they declare no members, and
     * nothing in the shown code reads them.
     */
    @Suppress("unused")
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FUNCTION)
    annotation class NetworkRequired

    @Suppress("unused")
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FUNCTION)
    annotation class AuthRequired

    @Suppress("unused")
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FUNCTION)
    annotation class CacheableRequest

    @Suppress("unused")
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FUNCTION)
    annotation class ApiEndpoint

    @Suppress("unused")
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FUNCTION)
    annotation class ClientTag
}
