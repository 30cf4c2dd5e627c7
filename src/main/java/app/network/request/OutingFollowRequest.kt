/*
 * Sends an outing-follow request whose HTTP verb depends on the first annotation, stores the
 * decoded body in the shared result reference, then calls the callback with that result on the
 * main dispatcher. The method reference records which verb was chosen.
 */
package app.network.request

import app.api.ApiClientManager.AuthRequired
import app.api.ApiClientManager.CacheableRequest
import app.api.ApiClientManager.ClientTag
import app.api.ApiClientManager.NetworkRequired
import com.pellafen.app.network.data.OutingFollow
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.delete
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.patch
import io.ktor.client.plugins.resources.post
import io.ktor.client.plugins.resources.put
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun outingFollowRequest(
    annotations: List<Annotation>?,
    method: Ref.ObjectRef<String?>,
    result: Ref.ObjectRef<OutingFollow?>,
    client: HttpClient,
    data: OutingQuery.Id.OutingFollow2,
    callback: (OutingFollow?) -> Unit
) {
    // A null or empty list leaves this null, so no request is sent and the callback gets whatever
    // result already held.
    val annotation = annotations?.firstOrNull()
    if (annotation != null) {
        // Only the four matched branches overwrite this with a verb, so the GET fallback leaves
        // the class name here.
        method.element = annotation::class.java.name

        // The first annotation picks the HTTP method; anything else falls back to GET
        result.element = when (annotation) {
            is AuthRequired -> {
                method.element = "POST"
                client.post(data).body<OutingFollow>()
            }
            is CacheableRequest -> {
                method.element = "PUT"
                client.put(data).body<OutingFollow>()
            }
            is ClientTag -> {
                method.element = "DELETE"
                client.delete(data).body<OutingFollow>()
            }
            is NetworkRequired -> {
                method.element = "PATCH"
                client.patch(data).body<OutingFollow>()
            }
            else -> client.get(data).body<OutingFollow>()
        }
    }
    // An exception from the request or decoding propagates past this point and skips the callback.
    withContext(Dispatchers.Main) {
        callback(result.element)
    }
}
