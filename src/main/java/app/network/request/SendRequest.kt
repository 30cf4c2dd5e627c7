/*
 * Sends a typed resource request whose HTTP method comes from an annotation. The chosen method
 * name and the decoded reply go into caller-supplied cells before the callback is notified.
 */
package app.network.request

import app.api.ApiClientManager
import com.pellafen.app.network.data.MemberRelation
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The first annotation selects the HTTP method; any other annotation falls back to GET.
// The callback always runs on the main dispatcher, with or without a response.
suspend inline fun <reified R : Any> sendRequest(
    annotations: List<Annotation>?,
    methodName: Ref.ObjectRef<String>,
    responseValue: Ref.ObjectRef<MemberRelation?>,
    client: HttpClient,
    resource: R,
    relation: MemberRelation?,
    noinline callback: (MemberRelation?) -> Unit
) {
    // With a null or empty list no request is sent, and the callback gets whatever responseValue
    // already held.
    val firstAnnotation = annotations?.firstOrNull()
    if (firstAnnotation != null) {
        // The annotation's class name is recorded first and stays only when none of the four cases
        // below matches.
        methodName.element = firstAnnotation.javaClass.name
        val method = when (firstAnnotation) {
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
        val response = client.request(resource) {
            // The relation is sent as the body for every method, GET included.
            setBody(relation)
            this.method = method
        }
        // The reply is decoded as MemberRelation whatever R is; a request or decode exception
        // escapes before the callback runs.
        responseValue.element = response.body<MemberRelation>()
    }
    withContext(Dispatchers.Main) {
        callback(responseValue.element)
        return@withContext Unit
    }
}
