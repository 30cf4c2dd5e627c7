package app.ui.pager

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.pellafen.app.R

/**
 * Supplies a right-to-left page transformer when RTL is enabled in the resources.
 * Otherwise no page transformer is used.
 */
object RtlPageTransformerFactory {

    fun createTransformer(context: Context): ViewPager.PageTransformer? {
        val isRtlEnabled = context.resources.getBoolean(R.bool.ms_rtlEnabled)

        // A null transformer leaves the ViewPager paging normally, so callers must accept null.
        if (!isRtlEnabled) {
            return null
        }

        return RtlPageTransformer()
    }
}
