// Stand-in for the StfalconImageViewer library (JitPack only, not served here): a full-screen pager of images with an
// overlay view, as BaseFragment's picture gallery builds it. Only the members the app calls.
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.stfalcon.imageviewer.listeners.OnImageChangeListener
import com.stfalcon.imageviewer.loader.ImageLoader

/**
 * Shows the images in a ViewPager2 inside a full-screen Dialog, one plain ImageView per page
 * filled by the builder's loader, with the overlay view laid over the pager; unlike the
 * StfalconImageViewer library, the images here cannot be pinch-zoomed and the viewer does not
 * close when an image is swiped away.
 */
class StfalconImageViewer<T> private constructor(private val builder: Builder<T>) {
    private val dialog = Dialog(builder.context,
        if (builder.hiddenStatusBar) android.R.style.Theme_Black_NoTitleBar_Fullscreen else android.R.style.Theme_Black_NoTitleBar)
    val pager = ViewPager2(builder.context)

    init {
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = builder.images.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    setPadding(builder.imageMargin, 0, builder.imageMargin, 0)
                }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                builder.imageLoader.loadImage(holder.itemView as ImageView, builder.images[position])
        }
        pager.setCurrentItem(builder.startPosition, false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) { builder.imageChangeListener?.onImageChange(position) }
        })
        val root = FrameLayout(builder.context).apply {
            setBackgroundColor(builder.backgroundColor)
            addView(pager, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            builder.overlayView?.let { (it.parent as? ViewGroup)?.removeView(it); addView(it) }
        }
        dialog.setContentView(root)
    }

    fun show(): StfalconImageViewer<T> = apply { dialog.show() }

    fun dismiss() = dialog.dismiss()

    class Builder<T>(internal val context: Context, internal val images: List<T>, internal val imageLoader: ImageLoader<T>) {
        internal var startPosition = 0
        internal var backgroundColor = -0x1000000
        internal var overlayView: android.view.View? = null
        internal var imageMargin = 0
        internal var hiddenStatusBar = true
        internal var imageChangeListener: OnImageChangeListener? = null

        fun withStartPosition(position: Int) = apply { startPosition = position }
        fun withBackgroundColor(@ColorInt color: Int) = apply { backgroundColor = color }
        fun withOverlayView(view: android.view.View?) = apply { overlayView = view }
        fun withImagesMargin(@DimenRes dimen: Int) = apply { imageMargin = context.resources.getDimensionPixelSize(dimen) }
        fun withHiddenStatusBar(value: Boolean) = apply { hiddenStatusBar = value }
        fun withImageChangeListener(listener: OnImageChangeListener) = apply { imageChangeListener = listener }
        fun build() = StfalconImageViewer(this)
        fun show() = build().show()
    }
}
