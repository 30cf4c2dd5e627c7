package requests

import app.network.request.OutingQuery
import app.api.ApiClientManager
import com.pellafen.app.network.data.Subscription
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SubscriptionRequests {
    /**
     * Sends [subscription] as the body of a request to the resource [payloadObject]. The HTTP method is taken
     * from the first annotation of the payload's class; GET is used when it is none of the known ones.
     *
     * @param onResponseReceived called on the main thread with the Subscription received from the server,
     * or with null if the payload has no annotations and no request was sent, or if the request failed.
     */
    fun applyToRequestWithGivenBody(
        client: HttpClient,
        payloadObject: Any? = null,
        subscription: Subscription?,
        onResponseReceived: (subscription: Subscription?) -> Unit,
    ) {
        suspend fun httpResponse(method: HttpMethod): Subscription =
            client.request(payloadObject as OutingQuery.Id.Subscriptions.SubId) {
                setBody(subscription)
                this.method = method
            }.body()

        val classNameCorrespondingKtorRequestInvocation: List<Annotation>? =
            payloadObject?.javaClass?.declaredAnnotations?.toList()
        var subscriptionFromServer: Subscription? = null
        var correctClassName = ""
        // Each call launches its own IO scope and returns at once, before the request finishes.
        CoroutineScope(Dispatchers.IO).launch {
            // Only the first declared annotation picks the method, so a class with several must
            // list its method annotation first.
            val annotation = classNameCorrespondingKtorRequestInvocation?.firstOrNull()
            try {
            if (annotation != null) {
                correctClassName = annotation.javaClass.name
                when (annotation) {
                    is ApiClientManager.AuthRequired -> {
                        correctClassName = "POST"
                        subscriptionFromServer = httpResponse(HttpMethod.Post)
                    }

                    is ApiClientManager.CacheableRequest -> {
                        correctClassName = "PUT"
                        subscriptionFromServer = httpResponse(HttpMethod.Put)
                    }

                    is ApiClientManager.ClientTag -> {
                        correctClassName = "DELETE"
                        subscriptionFromServer = httpResponse(HttpMethod.Delete)
                    }

                    is ApiClientManager.NetworkRequired -> {
                        correctClassName = "PATCH"
                        subscriptionFromServer = httpResponse(HttpMethod.Patch)
                    }

                    else -> subscriptionFromServer = httpResponse(HttpMethod.Get)
                }
            }
            } catch (e: Exception) {
                subscriptionFromServer = null
            }
            // If a request throws, the callback is called with null.
            withContext(Dispatchers.Main) {
                onResponseReceived(subscriptionFromServer)
            }
        }
    }
}
