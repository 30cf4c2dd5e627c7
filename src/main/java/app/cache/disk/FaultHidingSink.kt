package app.cache.disk

import java.io.IOException
import okio.Buffer
import okio.Sink
import okio.Timeout

// A sink that transparently hides errors from the underlying Sink.
internal class FaultHidingSink(
    private val delegate: Sink,
    private val onError: (IOException) -> Unit,
) : Sink {
    /**
     * Set by any failing write, flush or close. Only write checks it; flush and close still reach the
     * delegate and report each new failure through onError.
     */
    var failed = false
    override fun write(source: Buffer, byteCount: Long) {
        if (failed) {
            source.skip(byteCount)
            return
        }
        try {
            delegate.write(source, byteCount)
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

    override fun timeout(): Timeout = delegate.timeout()

    override fun close() {
        try {
            delegate.close()
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }
}
