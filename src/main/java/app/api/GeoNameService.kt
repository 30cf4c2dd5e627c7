/*
 * Fetches postal code data from api.geonames.org, either for a given postal code or around a
 * latitude/longitude point, and delivers the result through caller-supplied callbacks. Both
 * functions follow the same path: start a Firebase Performance trace, build a typed request
 * resource, create a new HTTPS client, run the GET on the IO dispatcher, then switch to the Main
 * dispatcher to call onSuccess or onError. The client is closed after its single request, so calls
 * share no client state. Each handled failure type is mapped the same way: a non-null onError
 * receives the exception, otherwise onSuccess gets null and the exception is logged.
 */
package app.api

import android.util.Log
import com.pellafen.app.network.data.geo.PostalCodes
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.resources.get
import io.ktor.http.URLProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.firebase.perf.FirebasePerformance

/**
 * The interface declares no members of its own; its companion object GeoNameSearcher holds both
 * functions, so callers reach them as GeoNameService.searchByName(...) without an instance.
 */
interface GeoNameService {
    companion object GeoNameSearcher {
        /**
         * Suspends until the request and the chosen callback have both finished; the functions
         * return Unit, so results reach the caller only through onSuccess or onError.
         */
        suspend fun searchByName(
            username: String,
            postalCode: String,
            onSuccess: (PostalCodes?) -> Unit,
            onError: ((Throwable) -> Unit)?
        ) {
            // Started before the client is built, so the measured span covers client creation, the
            // request, decoding and the callback, up to trace.stop() at the end.
            val trace =
                FirebasePerformance.startTrace("geoNamePostCodeSearch")
            val search = PostalCodeSearch(country = username, postalcode = postalCode)
            // A new client is created on every call because use below closes it once the request
            // completes.
            val apiClient = ApiClientManager.createClient("api.geonames.org", "/", URLProtocol.HTTPS)
            //start api call
            withContext(Dispatchers.IO) {
                try {
                    // body<PostalCodes>() decodes the response; use closes the client whether
                    // decoding succeeds or throws, and a body that cannot be converted raises
                    // NoTransformationFoundException, handled below.
                    val postalCodes = apiClient.use { it.get(search).body<PostalCodes>() }
                    // Switches back to the Main dispatcher so onSuccess never runs on the IO
                    // thread.
                    withContext(Dispatchers.Main) { onSuccess(postalCodes) }
                } catch (clientRequestException: ClientRequestException) {
                    withContext(Dispatchers.Main) {
                        // Ktor raises ClientRequestException for 4xx responses. With onError set,
                        // only onError runs; without it, onSuccess(null) runs and the error is
                        // logged. For example, a 404 with onError == null gives onSuccess(null)
                        // plus an error log under the PellafenService tag.
                        if (onError != null) onError(clientRequestException)
                        else {
                            onSuccess(null)
                            Log.e(
                                "PellafenService",
                                clientRequestException.localizedMessage,
                                clientRequestException
                            )
                        }
                    }
                } catch (serverResponseException: ServerResponseException) {
                    withContext(Dispatchers.Main) {
                        // Same mapping for 5xx responses, which Ktor reports as
                        // ServerResponseException.
                        if (onError != null) onError(serverResponseException)
                        else {
                            onSuccess(null)
                            Log.e(
                                "PellafenService",
                                serverResponseException.localizedMessage,
                                serverResponseException
                            )
                        }
                    }
                } catch (redirectResponseException: RedirectResponseException) {
                    withContext(Dispatchers.Main) {
                        // Same mapping for 3xx responses that surface as
                        // RedirectResponseException.
                        if (onError != null) onError(redirectResponseException)
                        else {
                            onSuccess(null)
                            Log.e(
                                "PellafenService",
                                redirectResponseException.localizedMessage,
                                redirectResponseException
                            )
                        }
                    }
                } catch (timeout: HttpRequestTimeoutException) {
                    withContext(Dispatchers.Main) {
                        // The whole request exceeded its timeout; it is handled like the response
                        // errors above.
                        if (onError != null) onError(timeout)
                        else {
                            onSuccess(null)
                            Log.e(
                                "PellafenService",
                                timeout.localizedMessage,
                                timeout
                            )
                        }
                    }
                } catch (noTransformation: NoTransformationFoundException) {
                    // A body that cannot be converted to PostalCodes is reported as a null success
                    // and never through onError. Like the other callbacks, this one runs on the
                    // Main dispatcher.
                    withContext(Dispatchers.Main) { onSuccess(null) }
                } catch (connectTimeout: ConnectTimeoutException) {
                    withContext(Dispatchers.Main) {
                        // The connection could not be opened in time; it gets the same onError or
                        // null-plus-log handling.
                        if (onError != null) onError(connectTimeout)
                        else {
                            onSuccess(null)
                            Log.e(
                                "PellafenService",
                                connectTimeout.localizedMessage,
                                connectTimeout
                            )
                        }
                    }
                }
            } //end api call
            // Reached after the IO block returns, either with a decoded body or after one of the
            // caught exceptions has been handled.
            trace.stop()
        }

        /**
         * Same flow as searchByName, but the request is a RadiusSearch built from coordinates and
         * the trace is recorded under its own name.
         */
        suspend fun searchByRadius(
            latitude: Double,
            longitude: Double,
            onSuccess: (PostalCodes?) -> Unit,
            onError: ((Throwable) -> Unit)?
        ) {
            val trace =
                FirebasePerformance.startTrace("geoNameRadiusSearch")
            // Latitude and longitude are passed unchanged into the resource that the GET below
            // serializes into the request.
            val search = RadiusSearch(lat = latitude, lng = longitude)
            val apiClient = ApiClientManager.createClient("api.geonames.org", "/", URLProtocol.HTTPS)
            //start api call
            withContext(Dispatchers.IO) {
                try {
                    // Identical to searchByName: decoding happens inside use, so the client is
                    // closed before any callback runs.
                    val postalCodes = apiClient.use { it.get(search).body<PostalCodes>() }
                    withContext(Dispatchers.Main) { onSuccess(postalCodes) }
                } catch (clientRequestException: ClientRequestException) {
                    withContext(Dispatchers.Main) {
                        // 4xx responses: a non-null onError receives the exception; otherwise
                        // onSuccess(null) is called and the exception is logged.
                        if (onError != null) onError(clientRequestException)
                        else {
                            onSuccess(null)
                            Log.e(
                                "PellafenService",
                                clientRequestException.localizedMessage, clientRequestException
                            )
                        }
                    }
                } catch (serverResponseException: ServerResponseException) {
                    withContext(Dispatchers.Main) {
                        // 5xx responses follow the same onError or null-plus-log rule.
                        if (onError != null) onError(serverResponseException)
                        else {
                            onSuccess(null)
                            Log.e(
                                "PellafenService",
                                serverResponseException.localizedMessage,
                                serverResponseException
                            )
                        }
                    }
                } catch (redirectResponseException: RedirectResponseException) {
                    withContext(Dispatchers.Main) {
                        // 3xx responses surfacing as RedirectResponseException are handled the
                        // same way.
                        if (onError != null) onError(redirectResponseException)
                        else {
                            onSuccess(null)
                            Log.e(
                                "PellafenService",
                                redirectResponseException.localizedMessage,
                                redirectResponseException
                            )
                        }
                    }
                } catch (timeout: HttpRequestTimeoutException) {
                    withContext(Dispatchers.Main) {
                        // A request timeout is reported exactly like the response errors above.
                        if (onError != null) onError(timeout)
                        else {
                            onSuccess(null)
                            Log.e(
                                "PellafenService",
                                timeout.localizedMessage,
                                timeout
                            )
                        }
                    }
                } catch (noTransformation: NoTransformationFoundException) {
                    // As in searchByName, an unconvertible body becomes onSuccess(null) on the Main
                    // dispatcher, with no onError call and no log.
                    withContext(Dispatchers.Main) { onSuccess(null) }
                } catch (connectTimeout: ConnectTimeoutException) {
                    withContext(Dispatchers.Main) {
                        // A connect timeout goes to onError when one is given; otherwise it
                        // becomes onSuccess(null) with a log entry.
                        if (onError != null) onError(connectTimeout)
                        else {
                            onSuccess(null)
                            Log.e(
                                "PellafenService",
                                connectTimeout.localizedMessage, connectTimeout
                            )
                        }
                    }
                }
            } //end api call
            // Ends the radius trace once the request and its callback on the Main dispatcher have
            // finished.
            trace.stop()
        }
    }
}
