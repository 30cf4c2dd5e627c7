/*
 * Sends one Ktor resource request whose HTTP verb is chosen by the type of the first supplied
 * annotation, stores the decoded body in a local holder, then signals completion through a
 * callback. sendHttpRequest returns at once, because the work runs in a coroutine on the main
 * dispatcher. onResponse fires after the request either finishes or fails.
 */
package app.network.request

import app.api.ApiClientManager
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.delete
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.patch
import io.ktor.client.plugins.resources.post
import io.ktor.client.plugins.resources.put
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RequestSender {

    /**
     * apiClient needs the Ktor Resources plugin installed, since the resource-based verb helpers
     * build the URL from resource.
     */
    internal fun sendHttpRequest(
        apiClient: HttpClient,
        resource: ApiResources.Endpoint,
        annotations: List<Annotation>?,
        onResponse: () -> Unit
    ) {
        val methodNameRef = Ref.ObjectRef<String?>()

        val responseRef = Ref.ObjectRef<Any?>()

        // A fresh scope is made on each call and no Job is returned, so the caller cannot cancel
        // or await the request.
        CoroutineScope(Dispatchers.Main).launch {
            // The first annotation picks the HTTP method; anything unrecognised falls back to GET.
            val annotation = annotations?.firstOrNull()
            try {
            // If annotations is null or empty, no request is sent at all, yet onResponse still
            // runs.
            if (annotation != null) {
                val annotationClass = annotation::class.java
                methodNameRef.element = annotationClass.name
                responseRef.element = when (annotation) {
                    is ApiClientManager.AuthRequired -> {
                        methodNameRef.element = "POST"
                        apiClient.post(resource).body<Any>()
                    }
                    is ApiClientManager.CacheableRequest -> {
                        methodNameRef.element = "PUT"
                        apiClient.put(resource).body<Any>()
                    }
                    is ApiClientManager.ClientTag -> {
                        methodNameRef.element = "DELETE"
                        apiClient.delete(resource).body<Any>()
                    }
                    is ApiClientManager.NetworkRequired -> {
                        methodNameRef.element = "PATCH"
                        apiClient.patch(resource).body<Any>()
                    }
                    else -> apiClient.get(resource).body<Any>()
                }
            }
            } catch (e: CancellationException) {
                // Rethrowing keeps coroutine cancellation working; otherwise the Exception branch
                // would swallow it and onResponse would fire for a cancelled call.
                throw e
            } catch (e: Exception) {
                // A failed request or undecodable body leaves responseRef empty.
            }

            // onResponse runs even if the request or body decoding failed.
            withContext(Dispatchers.Main) {
                onResponse()
            }
        }
    }
}
