/*
 * Each click toggles the content between gone and visible and swaps the indicator's left icon
 * between expand-more and expand-less.
 */
package com.pellafen.app.customviews

import android.view.View
import android.widget.TextView
import com.pellafen.app.R

class ExpandToggleListener(val content: View, val indicator: TextView) :
    View.OnClickListener {
    var isExpanded = false

    override fun onClick(view: View) {
        content.visibility = if (isExpanded) View.GONE else View.VISIBLE
        indicator.setCompoundDrawablesWithIntrinsicBounds(
            if (isExpanded) R.drawable.ic_expand_more_black_24dp else R.drawable.ic_expand_less_black_24dp, 0, 0, 0
        )
        // Flipped last, so the checks above use the state from before this click; it starts
        // collapsed.
        isExpanded = !isExpanded
    }
}
