package app.ui.pager

import android.view.View
import androidx.viewpager.widget.ViewPager

class RtlPageTransformer : ViewPager.PageTransformer {
    /**
     * Example: position 0.5 on a 400px-wide page gives translationX -400.
     */
    override fun transformPage(view: View, position: Float) {
        // Mirrors the page movement for right-to-left layouts.
        view.translationX = -2 * position * view.width
    }
}
