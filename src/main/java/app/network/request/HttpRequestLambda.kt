/*
 * Sends one HTTP request for an OutingQuery resource through a Ktor client, with the verb chosen
 * by annotation type. It writes the decoded body and a label into mutable holders owned by the
 * caller, then signals completion on the main dispatcher.
 */
package app.network.request

import app.api.ApiClientManager.AuthRequired
import app.api.ApiClientManager.CacheableRequest
import app.api.ApiClientManager.ClientTag
import app.api.ApiClientManager.NetworkRequired
import com.pellafen.app.network.data.Outing
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The first annotation picks the HTTP method; the decoded body ends up in resultContainer.
internal suspend fun CoroutineScope.runHttpRequest(
    httpApiClientAnnotations: List<Annotation>?,
    annotationData: Ref.ObjectRef<String?>,
    resultContainer: Ref.ObjectRef<Any?>,
    apiClient: HttpClient,
    resource: OutingQuery,
    requestBody: Outing?,
    onApiCallComplete: () -> Unit,
) {

    // The request is built from the typed resource route, and requestBody, possibly null, is
    // attached whatever the verb, GET included.
    suspend fun executeHttpCall(method: HttpMethod): HttpResponse =
        apiClient.request(resource) {
            setBody(requestBody)
            this.method = method
        }

    // With a null or empty list nothing is sent and both holders keep their earlier values, yet
    // the callback below still runs.
    httpApiClientAnnotations?.firstOrNull()?.let {
        // The four recognised cases overwrite this with a verb name, so on the GET fallback the
        // class name remains.
        annotationData.element = it.javaClass.name

        resultContainer.element = when (it) {
            is AuthRequired -> {
                annotationData.element = "POST"
                executeHttpCall(HttpMethod.Post)
            }

            is CacheableRequest -> {
                annotationData.element = "PUT"
                executeHttpCall(HttpMethod.Put)
            }

            is ClientTag -> {
                annotationData.element = "DELETE"
                executeHttpCall(HttpMethod.Delete)
            }

            is NetworkRequired -> {
                annotationData.element = "PATCH"
                executeHttpCall(HttpMethod.Patch)
            }

            else -> executeHttpCall(HttpMethod.Get)
        }.body<Any>()
    }

    withContext(Dispatchers.Main) { onApiCallComplete() }
}
