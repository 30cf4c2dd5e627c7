/*
 * Sends one resource-based Ktor request whose HTTP verb depends on the first annotation, decodes
 * the reply as a MemberRelation and hands it to a callback on the main dispatcher. Results also
 * flow out through the shared Ref holders: methodName records the chosen verb and relationRef the
 * decoded relation, so whoever created those holders can read them after execute returns.
 */
package app.network.request

import app.api.ApiClientManager
import com.pellafen.app.network.data.MemberRelation
import io.ktor.client.HttpClient
import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.resources.href
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class HttpRequestExecutor(
    private val annotations: List<Annotation>?,
    private val methodName: Ref.ObjectRef<String?>,
    private val relationRef: Ref.ObjectRef<MemberRelation?>,
    private val apiClient: HttpClient,
    private val body: Any?,
    private val callback: (Any?) -> Unit
) {
    /**
     * With a null or empty annotation list no request is made, yet the callback still runs.
     */
    suspend fun execute() {
        val annotation = annotations?.firstOrNull()
        if (annotation != null) {
            // Starts as the annotation's class name; the four matched branches overwrite it with a
            // verb, while the fallback branch leaves the class name in place.
            methodName.element = annotation.javaClass.name
            // The first annotation selects the HTTP method; anything unknown is sent as GET
            val response = when (annotation) {
                is ApiClientManager.ClientTag -> {
                    methodName.element = "DELETE"
                    // Needs the Resources plugin installed on apiClient; its format is what turns
                    // the resource object into path and query.
                    val config = apiClient.plugin(Resources)
                    val delegate = config.resourcesFormat
                    HttpStatement(HttpRequestBuilder().apply {
                        // body must be a MemberQuery.Id.Relations, otherwise the cast throws
                        // ClassCastException before anything is sent; url here is the builder's
                        // own URL being filled.
                        href(delegate, body as MemberQuery.Id.Relations, url)
                        method = HttpMethod.Delete
                    }, apiClient).execute()
                }
                is ApiClientManager.AuthRequired -> {
                    methodName.element = "POST"
                    val config = apiClient.plugin(Resources)
                    val delegate = config.resourcesFormat
                    HttpStatement(HttpRequestBuilder().apply {
                        href(delegate, body as MemberQuery.Id.Relations, url)
                        method = HttpMethod.Post
                    }, apiClient).execute()
                }
                is ApiClientManager.CacheableRequest -> {
                    methodName.element = "PUT"
                    val config = apiClient.plugin(Resources)
                    val delegate = config.resourcesFormat
                    HttpStatement(HttpRequestBuilder().apply {
                        href(delegate, body as MemberQuery.Id.Relations, url)
                        method = HttpMethod.Put
                    }, apiClient).execute()
                }
                is ApiClientManager.NetworkRequired -> {
                    methodName.element = "PATCH"
                    val config = apiClient.plugin(Resources)
                    val delegate = config.resourcesFormat
                    HttpStatement(HttpRequestBuilder().apply {
                        href(delegate, body as MemberQuery.Id.Relations, url)
                        method = HttpMethod.Patch
                    }, apiClient).execute()
                }
                else -> {
                    val config = apiClient.plugin(Resources)
                    val delegate = config.resourcesFormat
                    HttpStatement(HttpRequestBuilder().apply {
                        href(delegate, body as MemberQuery.Id.Relations, url)
                        method = HttpMethod.Get
                    }, apiClient).execute()
                }
            }
            val info = typeInfo<MemberRelation>()
            // Stored in the shared holder, so the caller can read the relation apart from the
            // callback.
            relationRef.element = response.call.body(info) as MemberRelation
        }
        // The callback receives relationRef's current value, which is whatever it held beforehand,
        // possibly null, when no request was made.
        withContext(Dispatchers.Main) {
            callback(relationRef.element)
        }
    }
}
