package app.cache.disk

import java.io.IOException
import zq.e_2
import zq.h0_2
import zq.k0_2

// A sink that transparently hides errors from the underlying Sink.
internal class FaultHidingSink(
    private val delegate: h0_2,
    private val onError: (IOException) -> Unit,
) : h0_2 {
    /**
     * Set by any failing write, flush or close. Only s0 checks it; flush and close still reach the
     * delegate and report each new failure through onError.
     */
    var failed = false
    override fun s0(source: e_2, byteCount: Long) {
        if (failed) {
            source.f(byteCount)
            return
        }
        try {
            delegate.s0(source, byteCount)
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }

    override fun flush() {
        try {
            delegate.flush()
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }

    override fun l(): k0_2 = delegate.l()

    override fun close() {
        try {
            delegate.close()
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }
}
