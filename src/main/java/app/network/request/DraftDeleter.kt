/*
 * Sends a comment through a Ktor HttpClient to a resource route and hands the decoded reply to a
 * callback. CommentRequestLambda picks the HTTP method from the first annotation, writes the
 * response into a shared Ref.ObjectRef, then switches to the main dispatcher so
 * ResultCallbackLambda can deliver that holder's value. The other classes read the same kind of
 * holder and make no network call.
 */
package app.network.request

import com.pellafen.app.network.data.Comment
import app.api.ApiClientManager.AuthRequired
import app.api.ApiClientManager.CacheableRequest
import app.api.ApiClientManager.ClientTag
import app.api.ApiClientManager.NetworkRequired
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.request.OutingQuery.Id
import kotlin.jvm.internal.Ref

class DraftDeleter {
    /**
     * Passes whatever the shared holder contains at call time to the callback; the scope argument
     * is not used.
     */
    class InvokeCallbackLambda(
        private val callback: (Comment?) -> Unit,
        private val state: Ref.ObjectRef<Comment?>,
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val r = state.element
            callback(r)
        }
    }

    /**
     * Reads the holder only when invoked, so it sees the reply CommentRequestLambda stored before
     * switching dispatchers.
     */
    class ResultCallbackLambda(
        private val callback: (Comment?) -> Unit,
        private val state: Ref.ObjectRef<Comment?>,
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val result = state.element
            callback(result)
        }
    }

    /**
     * methodName and state are shared holders this class overwrites, so other readers of them see
     * the chosen method string and decoded reply.
     */
    class CommentRequestLambda(
        private val comments: List<Annotation>?,
        private val methodName: Ref.ObjectRef<String>,
        private val state: Ref.ObjectRef<Comment?>,
        private val apiClient: HttpClient,
        private val body: Id.Comments.CommentId,
        private val callback: (Comment?) -> Unit,
        private val comment: Comment?,
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            // With a null or empty list no request is sent, yet the callback still runs on the
            // main thread with the holder's earlier value.
            val annotation = comments?.firstOrNull()
            if (annotation != null) {
                // The first annotation picks the HTTP method; anything else is sent as GET
                methodName.element = annotation.javaClass.name
                // Example: a ClientTag annotation sets the name to "DELETE", so the request goes
                // out as HttpMethod.Delete.
                when (annotation) {
                    is CacheableRequest -> {
                        methodName.element = "PUT"
                    }

                    is AuthRequired -> {
                        methodName.element = "POST"
                    }

                    is ClientTag -> {
                        methodName.element = "DELETE"
                    }

                    is NetworkRequired -> {
                        methodName.element = "PATCH"
                    }
                }
                val completeRequest = apiClient.request(body) {
                    setBody(comment)
                    when (methodName.element) {
                        "POST" -> method = HttpMethod.Post
                        "PUT" -> method = HttpMethod.Put
                        "DELETE" -> method = HttpMethod.Delete
                        "PATCH" -> method = HttpMethod.Patch
                        else -> method = HttpMethod.Get
                    }
                }
                // If the body cannot be decoded as Comment this throws, leaving state unchanged
                // and skipping the callback.
                val response = completeRequest.body<Comment>()
                state.element = response
            }
            withContext(Dispatchers.Main) {
                ResultCallbackLambda(callback, state).invoke(this)
            }
        }
    }

    /**
     * Invokes call with no arguments.
     */
    class DeferredCallLambda(
        private val state: Ref.ObjectRef<Comment?>,
        private val call: () -> Unit,
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val result = state.element
            call()
        }
    }
}
