/*
 * Sends one HTTP request whose verb is chosen by the first annotation in the list, then hands the
 * decoded reply to a callback on the main dispatcher. The annotation type picks the verb and
 * writes its name into the shared methodName ref. The body resource builds the URL through the
 * Resources plugin's format, and follow is sent as the request body. The decoded OutingFollow goes
 * into the shared result ref before the callback reads it, so any holder of the same refs sees the
 * reply too.
 */
package app.network.request

import app.api.ApiClientManager
import com.pellafen.app.network.data.OutingFollow
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.resources.href
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HttpAnnotatedRequest(
    private val annotations: List<Annotation>?,
    private val methodName: Ref.ObjectRef<String?>,
    private val result: Ref.ObjectRef<OutingFollow?>,
    private val client: HttpClient,
    private val body: Any?,
    private val callback: (Any?) -> Unit,
    private val follow: OutingFollow?
) {
    suspend operator fun invoke() {
        // Only the first annotation counts, and a null or empty list skips the request entirely.
        val annotation = annotations?.firstOrNull()
        if (annotation != null) {
            // For an annotation type not matched below, this class name stays in methodName and
            // the request goes out as GET.
            methodName.element = annotation.javaClass.name
            val ktorMethod = when (annotation) {
                is ApiClientManager.AuthRequired -> {
                    methodName.element = "POST"
                    HttpMethod.Post
                }
                is ApiClientManager.CacheableRequest -> {
                    methodName.element = "PUT"
                    HttpMethod.Put
                }
                is ApiClientManager.ClientTag -> {
                    methodName.element = "DELETE"
                    HttpMethod.Delete
                }
                is ApiClientManager.NetworkRequired -> {
                    methodName.element = "PATCH"
                    HttpMethod.Patch
                }
                else -> HttpMethod.Get
            }

            val resourcesFormat = client.plugin(Resources).resourcesFormat
            val builder = HttpRequestBuilder()
            val serializer = OutingQuery.Id.OutingFollows.serializer()
            
            // The body must be an OutingQuery.Id.OutingFollows, or this cast throws before any
            // request is sent.
            href(resourcesFormat, body as OutingQuery.Id.OutingFollows, builder.url)
            builder.setBody(follow)
            builder.method = ktorMethod
            
            val clientResponse = HttpStatement(builder, client).execute()
            val response = clientResponse.body<OutingFollow>()
            result.element = response
        }
        
        // Deliver the result on the main thread
        withContext(Dispatchers.Main) {
            callback(result.element)
        }
    }
}
