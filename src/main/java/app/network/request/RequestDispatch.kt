/*
 * Sends one request for a member's relations and delivers the decoded result on the main
 * dispatcher. The first annotation in the list picks the HTTP method: the four listed
 * ApiClientManager types map to POST, PUT, DELETE and PATCH, and any other annotation maps to GET.
 * The method name goes into methodRef and the decoded MemberRelation into resultRef, both refs
 * shared with the caller. The body argument is the request's resource, and relation is sent as its
 * payload.
 */
package app.network.request

import app.api.ApiClientManager
import app.network.request.MemberQuery.Id as MemberId
import com.pellafen.app.network.data.MemberRelation
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.delete
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.patch
import io.ktor.client.plugins.resources.post
import io.ktor.client.plugins.resources.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RequestDispatch(
    private val annotations: List<Annotation>?,
    private val methodRef: Ref.ObjectRef<String>,
    private val resultRef: Ref.ObjectRef<MemberRelation?>,
    private val apiClient: HttpClient,
    private val body: Any?,
    private val onResult: (MemberRelation?) -> Unit,
    private val relation: MemberRelation?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // A null or empty list leaves anno null, so no request is sent and onResult gets whatever
        // resultRef already holds.
        var anno: Annotation? = annotations?.firstOrNull()

        anno?.let { function ->
            methodRef.element = function.javaClass.name

            var httpResponse: HttpResponse? = null
            // The annotation picks the HTTP method; anything else is sent as GET
            when (function) {
                is ApiClientManager.AuthRequired -> {
                        methodRef.element = "POST"
                        // The cast throws ClassCastException if body is not a
                        // MemberQuery.Id.Relations, and the same holds in every branch.
                        httpResponse = apiClient.post(body as MemberId.Relations) {
                            setBody(relation)
                        }
                    }

                is ApiClientManager.CacheableRequest -> {
                        methodRef.element = "PUT"
                        httpResponse = apiClient.put(body as MemberId.Relations) {
                            setBody(relation)
                        }
                    }

                is ApiClientManager.ClientTag -> {
                        methodRef.element = "DELETE"
                        httpResponse = apiClient.delete(body as MemberId.Relations) {
                            setBody(relation)
                        }
                    }

                is ApiClientManager.NetworkRequired -> {
                        methodRef.element = "PATCH"
                        httpResponse = apiClient.patch(body as MemberId.Relations) {
                            setBody(relation)
                        }
                    }

                else -> {
                        methodRef.element = "GET"
                        httpResponse = apiClient.get(body as MemberId.Relations) {
                            setBody(relation)
                        }
                    }
            }
            if (httpResponse != null) {
                resultRef.element = httpResponse.body<MemberRelation>()
            }
        }

        // The callback runs on the main dispatcher after the response is decoded, or at once when
        // no annotation was given.
        withContext(Dispatchers.Main) {
            onResult(resultRef.element)
        }
    }
}
