/*
 * Builds one HTTP request for a messages resource, runs it through the given Ktor client, decodes
 * the reply as a Message and reports it back on the main dispatcher. The first annotation of
 * target picks the HTTP method, the resource object in request fixes the URL, and parameter
 * becomes the body. Each branch repeats the same build, execute and decode steps and differs only
 * in the method it sets. At most one request is made per call, and callback runs once the function
 * finishes without an exception.
 */
package app.network.request

import app.api.ApiClientManager
import com.pellafen.app.network.data.Message
import io.ktor.client.HttpClient
import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.resources.href
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends [parameter] to the messages endpoint with the HTTP method given by the first
 * annotation in [target] (GET when none of the known ones matches) and hands the
 * decoded reply to [callback] on the main thread.
 */
suspend fun sendMessageRequest(
    target: List<Annotation>?,
    authorization: HttpClient,
    request: Any?,
    callback: (Message?) -> Unit,
    parameter: Message?
) {
    // Stays null when target is null or empty, so no request is sent and callback receives null.
    var result: Message? = null

    // Later annotations are ignored; for example, a list holding CacheableRequest then
    // AuthRequired yields PUT, not POST.
    val interceptType = target?.firstOrNull()
    if (interceptType != null) {
        when {
            // Maps to POST; the branches below map CacheableRequest to PUT, ClientTag to DELETE
            // and NetworkRequired to PATCH.
            interceptType is ApiClientManager.AuthRequired -> {
                // The resources format comes from the same client that later executes the request.
                val requests = authorization.plugin(Resources)
                val httpRequest = HttpRequestBuilder()
                // Writes the resource path of request into the builder's URL; when request is null
                // or of another type the cast throws, so every branch needs a
                // MemberQuery.Fid.Messages.
                href(
                    requests.resourcesFormat,
                    request as MemberQuery.Fid.Messages,
                    httpRequest.url
                )
                httpRequest.setBody(parameter)
                httpRequest.method = HttpMethod.Post
                // Any failure while executing or decoding propagates out of this function, and
                // callback is then not invoked.
                val httpResponse = HttpStatement(httpRequest, authorization).execute()
                val call = httpResponse.call
                // Decodes the response body into a Message through the client's configured body
                // conversion.
                result = call.body<Message>()
            }
            interceptType is ApiClientManager.CacheableRequest -> {
                val requests = authorization.plugin(Resources)
                val httpRequest = HttpRequestBuilder()
                href(
                    requests.resourcesFormat,
                    request as MemberQuery.Fid.Messages,
                    httpRequest.url
                )
                httpRequest.setBody(parameter)
                httpRequest.method = HttpMethod.Put
                val httpResponse = HttpStatement(httpRequest, authorization).execute()
                val call = httpResponse.call
                result = call.body<Message>()
            }
            interceptType is ApiClientManager.ClientTag -> {
                val requests = authorization.plugin(Resources)
                val httpRequest = HttpRequestBuilder()
                href(
                    requests.resourcesFormat,
                    request as MemberQuery.Fid.Messages,
                    httpRequest.url
                )
                httpRequest.setBody(parameter)
                httpRequest.method = HttpMethod.Delete
                val httpResponse = HttpStatement(httpRequest, authorization).execute()
                val call = httpResponse.call
                result = call.body<Message>()
            }
            interceptType is ApiClientManager.NetworkRequired -> {
                val requests = authorization.plugin(Resources)
                val httpRequest = HttpRequestBuilder()
                href(
                    requests.resourcesFormat,
                    request as MemberQuery.Fid.Messages,
                    httpRequest.url
                )
                httpRequest.setBody(parameter)
                httpRequest.method = HttpMethod.Patch
                val httpResponse = HttpStatement(httpRequest, authorization).execute()
                val call = httpResponse.call
                result = call.body<Message>()
            }
            else -> {
                // Any other annotation is sent as GET
                val requests = authorization.plugin(Resources)
                val httpRequest = HttpRequestBuilder()
                href(
                    requests.resourcesFormat,
                    request as MemberQuery.Fid.Messages,
                    httpRequest.url
                )
                httpRequest.setBody(parameter)
                httpRequest.method = HttpMethod.Get
                val httpResponse = HttpStatement(httpRequest, authorization).execute()
                val call = httpResponse.call
                result = call.body<Message>()
            }
        }
    }

    // Runs only after the request has completed, so callback sees the decoded reply or null,
    // always on the main thread.
    withContext(Dispatchers.Main) {
        callback(result)
    }
}
