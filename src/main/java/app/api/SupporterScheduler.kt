package app.api

import android.os.Handler
import android.os.Looper
import app.events.QueryPurchaseListEvent
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * When the member's supporter date passes, the open billing screens check premium access again
 * (QueryPurchaseListEvent), so the ads come back. One date is kept: scheduling replaces it.
 */
object SupporterScheduler {
    private val handler = Handler(Looper.getMainLooper())
    private val expire = Runnable { EventBus.getDefault().post(QueryPurchaseListEvent(emptyList())) }

    fun schedule(date: Date) {
        handler.removeCallbacks(expire)
        val delay = date.time - System.currentTimeMillis()
        if (delay > 0) handler.postDelayed(expire, delay)
    }
}
