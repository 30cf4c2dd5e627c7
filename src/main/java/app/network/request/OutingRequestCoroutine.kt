/*
 * Sends an Outing request whose HTTP method depends on the first annotation, stores the decoded
 * Outing in result, then hands it to onResult on the Main dispatcher. requestName and result are
 * Ref holders shared with the caller, so what is written here stays visible after the call.
 */
package app.network.request

import app.api.ApiClientManager
import com.pellafen.app.network.data.Outing
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendOutingRequest(

    annotations: List<Annotation>?,
    requestName: Ref.ObjectRef<String?>,
    result: Ref.ObjectRef<Outing?>,
    client: HttpClient,
    options: OutingQuery,
    onResult: (Outing?) -> Unit,
    value : Outing?

) {

    (annotations?.firstOrNull())?.let { annotation ->
        requestName.element = annotation.javaClass.name
        // Only the first annotation is checked. Unmatched types use GET and leave the annotation's
        // class name in requestName, while matched types overwrite it; for example, AuthRequired
        // gives "POST".
        val method = when (annotation) {
            is ApiClientManager.NetworkRequired -> {
                requestName.element = HttpMethod.Patch.value
                HttpMethod.Patch
            }

            is ApiClientManager.AuthRequired -> {
                requestName.element = HttpMethod.Post.value
                HttpMethod.Post
            }

            is ApiClientManager.CacheableRequest -> {
                requestName.element = HttpMethod.Put.value
                HttpMethod.Put
            }

            is ApiClientManager.ClientTag -> {
                requestName.element = HttpMethod.Delete.value
                HttpMethod.Delete
            }

            else -> HttpMethod.Get
        }
        // The URL is built from the resource, a null body is sent as NullBody
        result.element = client.request(options) {
            setBody(value)
            this.method = method
        }.body<Outing>()
    }
    // Runs even when annotations is null or empty, passing whatever result already held. A failing
    // request throws before this point, so onResult is not called.
    withContext(Dispatchers.Main) {
        onResult(result.element)
    }
}
