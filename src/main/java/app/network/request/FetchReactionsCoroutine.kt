/*
 * Requests a list of OutingReaction for the given resource route through the Ktor client, choosing
 * the HTTP verb from the first annotation, then hands the decoded list to the callback on the main
 * dispatcher. When annotations is null or empty, no request is sent and the callback receives
 * null. If the request or decoding throws, the exception propagates and the callback is not
 * invoked.
 */
package app.network.request

import app.api.ApiClientManager
import com.pellafen.app.network.data.OutingReaction
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.delete
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.patch
import io.ktor.client.plugins.resources.post
import io.ktor.client.plugins.resources.put
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchReactions(
    annotations: List<Annotation>?,
    apiClient: HttpClient,
    body: OutingQuery.Id.Fid.Reactions,
    callback: (List<OutingReaction>?) -> kotlin.Unit,
) {
    // Stays null unless an annotation exists, so the callback always receives a value.
    var result: List<OutingReaction>? = null
    val annotation = annotations?.firstOrNull()
    if (annotation != null) {
        // The first annotation selects the HTTP method; any other annotation is sent as GET.
        result =
            when (annotation) {
                is ApiClientManager.AuthRequired -> {
                    apiClient.post(body).body<List<OutingReaction>>()
                }

                is ApiClientManager.CacheableRequest -> {
                    apiClient.put(body).body<List<OutingReaction>>()
                }

                is ApiClientManager.ClientTag -> {
                    apiClient.delete(body).body<List<OutingReaction>>()
                }

                is ApiClientManager.NetworkRequired -> {
                    apiClient.patch(body).body<List<OutingReaction>>()
                }

                else -> {
                    apiClient.get(body).body<List<OutingReaction>>()
                }
            }
    }
    // Switching to Dispatchers.Main lets the callback touch main-thread state, but a main
    // dispatcher must be available.
    withContext(Dispatchers.Main) {
        callback(result)
    }
}
