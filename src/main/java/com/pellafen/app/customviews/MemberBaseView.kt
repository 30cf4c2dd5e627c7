/*
 * Stacks a circular avatar over a one-line name in a vertical, horizontally centred layout, sized
 * by a style read once at construction. setMember stores the member, and refresh redraws both
 * views from that stored value, so calling refresh again shows the member's current data.
 */
package com.pellafen.app.customviews

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.pellafen.app.R
import com.pellafen.app.network.data.Member

/**
 * A member's round avatar above the member's alias. The avatar goes through the app's image
 * loader, whose Mapper turns the Member into its picture URL; memberbaseview_style picks the size.
 */
open class MemberBaseView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    enum class Style { Normal, Small }

    val avatar = ImageView(context)
    val name = TextView(context)
    protected var current: Member? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.MemberBaseView)
        // The attribute is an index into Style, where 0 gives Normal and 1 gives Small. Any other
        // value throws.
        val style = Style.entries[a.getInt(R.styleable.MemberBaseView_memberbaseview_style, 0)]
        a.recycle()
        // Converts dp to pixels: 56 or 32 dp times the screen density, truncated. For example, 56
        // at density 2.0 gives 112 px.
        val size = ((if (style == Style.Small) 32 else 56) * resources.displayMetrics.density).toInt()
        avatar.scaleType = ImageView.ScaleType.CENTER_CROP
        // The outline is an oval over the avatar's current bounds, and clipToOutline crops the
        // image to it. Because the avatar is square, the result is a circle.
        avatar.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: android.graphics.Outline) =
                outline.setOval(0, 0, view.width, view.height)
        }
        avatar.clipToOutline = true
        addView(avatar, LayoutParams(size, size))
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (style == Style.Small) 11f else 14f)
        name.maxLines = 1
        // Long names are cut to one line with an ellipsis at the end.
        name.ellipsize = TextUtils.TruncateAt.END
        addView(name, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setMember(member: Member?) {
        current = member
        refresh()
    }

    /** Shows the member again: alias (else first name) and avatar; none gives the placeholder. */
    fun refresh() {
        // If there is no member, or both fields are null, the name becomes empty.
        name.text = current?.alias ?: current?.firstName
        avatar.load(current) {
            placeholder(R.drawable.ic_pellafen_placeholder)
            error(R.drawable.ic_pellafen_placeholder)
        }
    }

    companion object {
        const val PICTURE_URL_FORMAT = "https://www.social-app.example/SocialApp/members/%d/picture?width=200"
        const val AVATAR_URL_FORMAT = "https://www.social-app.example/SocialApp/members/%d/picture?width=300"
        const val BADGE_IMAGE_FORMAT = "https://www.social-app.example/SocialApp/awards/%d/picture?width=200"
    }
}
