package app.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ErrorMessagesTest {
    /** The message follows the status, verb and path as a whole, whatever digits the path holds. */
    @Test fun messageForStatusVerbAndPath() {
        assertTrue(ErrorMessages.errorMessageFor("POST", "/outings/5/subscriptions", 412).contains("plusieurs"))
        assertTrue(ErrorMessages.errorMessageFor("PUT", "/outings/403/subscriptions/7", 412).contains("plusieurs"))
        assertTrue(ErrorMessages.errorMessageFor("GET", "/members/5", 503).contains("indisponible"))
        assertTrue(ErrorMessages.errorMessageFor("POST", "/members/fid/messages", 401).contains("conversations"))
        assertEquals("404GET/members/5", ErrorMessages.errorMessageFor("GET", "/members/5", 404))
    }
}
