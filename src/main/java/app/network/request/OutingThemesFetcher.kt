/*
 * Fetches the list of outing themes from the resource path built from ThemeQuery and hands the
 * decoded list, or null, to the callback. The request runs on the IO dispatcher, and its HTTP verb
 * is chosen from the first matching ApiClientManager annotation that
 * Utils.getCallingMethodAnnotation returns. The callback is invoked on the Main dispatcher. Ktor
 * and network failures are turned into a status code and passed, with the verb label and request
 * path, to ErrorLogger or ErrorReportCoroutine, which are handed the callback. A performance trace
 * opened at the start is stopped in the finally block, whichever way the function exits.
 */
package app.network.request

import com.pellafen.app.network.data.OutingTheme
import com.pellafen.app.tools.Utils
import com.google.firebase.perf.FirebasePerformance
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.resources.delete
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.patch
import io.ktor.client.plugins.resources.post
import io.ktor.client.plugins.resources.put
import io.ktor.http.URLBuilder
import io.ktor.http.fullPath
import io.ktor.resources.href
import io.ktor.resources.serialization.ResourcesFormat
import java.nio.channels.UnresolvedAddressException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.api.ApiClientManager
import app.api.ErrorLogger
import app.api.ErrorReportCoroutine
import com.google.firebase.crashlytics.FirebaseCrashlytics

@ApiClientManager.ApiEndpoint
suspend fun fetchOutingThemes(
    networkValidator: ApiClientManager.ClientFactory,
    requestUrl: String,
    callback: ((List<OutingTheme>?) -> Unit),
) {
    // The trace is opened before the network check, so the outer finally must stay in place to
    // stop it when the early return below is taken.
    val mutex = FirebasePerformance.startTrace("outingThemes")
    try {
        val query = ThemeQuery()
        // Without a network the function returns silently, and the callback is never invoked, not
        // even with null.
        if (!networkValidator.isNetworkAvailable()) return
        val resourcesFormat = ResourcesFormat()
        val urlBuilder = URLBuilder()
        href(resourcesFormat, query, urlBuilder)
        // The path comes from the same ThemeQuery resource that the request uses, so error reports
        // name the exact path, for example the value href produced for the query's route.
        val http = urlBuilder.build().fullPath
        // This label is passed to every error handler below; it stays null, and is sent as an
        // empty string, when the failure happens before an annotation is matched.
        var clientTagUsedToRequest: String? = null
        try {
            val clientManager = networkValidator.clientManager
            var themesList: List<OutingTheme>? = null
            val client = clientManager.getClient(requestUrl)
            // The HTTP method is taken from the annotation on the calling function.
            val clientTags = Utils.getCallingMethodAnnotation(Thread.currentThread())?.filter {
                (it is ApiClientManager.AuthRequired ||
                    it is ApiClientManager.CacheableRequest ||
                    it is ApiClientManager.ClientTag ||
                    it is ApiClientManager.NetworkRequired ||
                    it is ApiClientManager.ApiEndpoint)
            }
            clientTags?.size
            withContext(Dispatchers.IO) {
                // Only the first matching annotation is used, so if AuthRequired and ClientTag
                // both appear, the one listed first decides the verb.
                val clientTag = clientTags?.firstOrNull()
                if (clientTag != null) {
                    clientTagUsedToRequest = clientTag.javaClass.name
                    // AuthRequired maps to POST, CacheableRequest to PUT, ClientTag to DELETE and
                    // NetworkRequired to PATCH; ApiEndpoint and anything else falls through to
                    // GET. When no annotation matches, themesList stays null and the callback
                    // receives null.
                    themesList = when (clientTag) {
                        is ApiClientManager.AuthRequired -> {
                            clientTagUsedToRequest = "POST"
                            client.post(query).body<List<OutingTheme>>()
                        }

                        is ApiClientManager.CacheableRequest -> {
                            clientTagUsedToRequest = "PUT"
                            client.put(query).body<List<OutingTheme>>()
                        }

                        is ApiClientManager.ClientTag -> {
                            clientTagUsedToRequest = "DELETE"
                            client.delete(query).body<List<OutingTheme>>()
                        }

                        is ApiClientManager.NetworkRequired -> {
                            clientTagUsedToRequest = "PATCH"
                            client.patch(query).body<List<OutingTheme>>()
                        }

                        else -> client.get(query).body<List<OutingTheme>>()
                    }
                }
                // The switch to Main happens inside the IO block, so the callback runs on the main
                // thread once the request and the body decoding have finished.
                withContext(Dispatchers.Main) {
                    callback(themesList)
                }
            }
        } catch (quotaError: NoTransformationFoundException) {
            // A body that cannot be decoded into List<OutingTheme> gives null to the callback
            // directly, with no error report and no switch to Main.
            callback(null)
        } catch (clientError: ClientRequestException) {
            withContext(Dispatchers.Main) {
                // Client-error responses use the real HTTP status, for example 404, and reach the
                // caller through onFallback, which always delivers null.
                ErrorLogger(clientError.response.status.value,
                            clientTagUsedToRequest ?: "",
                            http,
                            null,
                            error = clientError,
                            onFallback = { callback(null) }).log()
            }
        } catch (serverErr: ServerResponseException) {
            withContext(Dispatchers.Main) {
                // Server and redirect responses pass the response's own status code, and the
                // callback itself is handed over as onSuccess.
                ErrorReportCoroutine(this, serverErr.response.status.value,
                                     clientTagUsedToRequest ?: "",
                                     http,
                                     null,
                                     exception = serverErr,
                                     onSuccess = callback).report()
            }
        } catch (redirects: RedirectResponseException) {
            withContext(Dispatchers.Main) {
                ErrorReportCoroutine(this, redirects.response.status.value,
                                      clientTagUsedToRequest ?: "",
                                      http,
                                      null,
                                      exception = redirects,
                                      onSuccess = callback).report()
            }
        } catch (timeout: HttpRequestTimeoutException) {
            withContext(Dispatchers.Main) {
                // Both the request timeout and the connect timeout are reported as 408, because
                // neither of them carries an HTTP response.
                ErrorReportCoroutine(this, 408,
                                      clientTagUsedToRequest ?: "",
                                      http,
                                      null,
                                      exception = timeout,
                                      onSuccess = callback).report()
            }
        } catch (timeout: ConnectTimeoutException) {
            withContext(Dispatchers.Main) {
                ErrorReportCoroutine(this, 408,
                                      clientTagUsedToRequest ?: "",
                                      http,
                                      null,
                                      exception = timeout,
                                      onSuccess = callback).report()
            }
        } catch (unresolved: UnresolvedAddressException) {
            withContext(Dispatchers.Main) {
                // Failures to resolve the host have no HTTP status, so 0 is reported for both the
                // NIO and the java.net variants.
                ErrorReportCoroutine(this, 0,
                                      clientTagUsedToRequest ?: "",
                                      http,
                                      null,
                                      exception = unresolved,
                                      onSuccess = callback).report()
            }
        } catch (unknownHost: UnknownHostException) {
            withContext(Dispatchers.Main) {
                ErrorReportCoroutine(this, 0,
                                      clientTagUsedToRequest ?: "",
                                      http,
                                      null,
                                      exception = unknownHost,
                                      onSuccess = callback).report()
            }
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown so the coroutine stops normally; without this catch placed
            // ahead of the generic Exception handler, a cancelled fetch would be reported as an
            // error.
            throw cancelled
        } catch (e: Exception) {
            // Only unexpected exceptions are recorded with FirebaseCrashlytics. This catch must stay
            // last, or it would swallow the specific handlers above.
            FirebaseCrashlytics.getInstance().recordException(e)
            withContext(Dispatchers.Main) {
                ErrorReportCoroutine(this, 0,
                                      clientTagUsedToRequest ?: "",
                                      http,
                                      null,
                                      exception = e,
                                      onSuccess = callback).report()
            }
        }
    } finally {
        // Stopping here covers the early return, every catch branch and a rethrown cancellation
        // alike.
        mutex.stop()
    }
}
