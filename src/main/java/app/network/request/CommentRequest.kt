/*
 * Sends one HTTP request for a comment resource, picking the verb from the first supplied
 * annotation, and hands the decoded Comment to a callback on the main dispatcher. The caller's Ref
 * holders act as shared state: the request writes the chosen method name and the response into
 * them, and the callback reads the response back.
 */
package app.network.request

import app.api.ApiClientManager.AuthRequired
import app.api.ApiClientManager.CacheableRequest
import app.api.ApiClientManager.ClientTag
import app.api.ApiClientManager.NetworkRequired
import com.pellafen.app.network.data.Comment
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CommentRequest(
    annotationInfo: List<Annotation>?,
    currentMethod: Ref.ObjectRef<String>,
    currentResponse: Ref.ObjectRef<Comment?>,
    apiClient: HttpClient,
    url: OutingQuery.Id.Comments,
    callback: (Comment?) -> Unit,
    requestBody: Comment?
) {
    // Only the first annotation counts; with a null or empty list no request is sent, and the
    // callback later gets whatever currentResponse already held.
    annotationInfo?.firstOrNull()?.let { annotation ->
        currentMethod.element = annotation::class.java.name

        // Determine HttpMethod based on the annotation
        val method: HttpMethod =
            when (annotation) {
                is AuthRequired -> {
                    currentMethod.element = HttpMethod.Post.value
                    HttpMethod.Post
                }

                is NetworkRequired -> {
                    currentMethod.element = HttpMethod.Patch.value
                    HttpMethod.Patch
                }

                is ClientTag -> {
                    currentMethod.element = HttpMethod.Delete.value
                    HttpMethod.Delete
                }

                is CacheableRequest -> {
                    currentMethod.element = HttpMethod.Put.value
                    HttpMethod.Put
                }

                else -> {
                    // For an unmatched annotation, currentMethod keeps the annotation class name
                    // set above rather than a verb.
                    HttpMethod.Get // Default
                }
            }
    // The decoded body replaces any earlier value in currentResponse.
    currentResponse.element =
            apiClient
                    .request(url) {
                        setBody(requestBody)
                        this.method = method
                    }
                    .body<Comment>()

    }
    // Runs even when no request was sent.
    withContext(Dispatchers.Main) { callback(currentResponse.element) }
}
