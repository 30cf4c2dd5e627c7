/*
 * Shows each item of a list as a page in a zoomable image view and hands the item to the supplied
 * loader when the page is bound. Every holder that is created is kept, so resetZoomAt and
 * isZoomedAt can find the holder last bound to a position. A position with no matching holder
 * counts as not zoomed, and resetting it does nothing. The dragEnabled flag enables or disables
 * every view.
 */
package app.imageviewer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import eb.OnViewDragListener
import eb.ZoomableImageView
import hl.ZoomHelper
import ll.BaseAdapter
import nl.ImageLoader

class ImagePagerAdapter<T>(private val context: Context, private var images: List<T>, private val imageLoader: ImageLoader<T>, private val dragEnabled: Boolean) :
    BaseAdapter<ImagePagerAdapter<T>.PageHolder>() {

    /**
     * Holders are only ever added, never removed. A recycled holder answers only for the position
     * it was most recently bound to.
     */
    private val holders = mutableListOf<PageHolder>()

    override fun getItemCount() = images.size

    override fun onBindViewHolder(
        holder: PageHolder, position: Int
    ) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): PageHolder {
        val view = ZoomableImageView(context)
        view.isEnabled = dragEnabled
        view.setOnViewDragListener(DragListener(view))
        return PageHolder(view).also { holders.add(it) }
    }

    inner class PageHolder(itemView: View) : BaseHolder(itemView) {

        val imageView = itemView as ZoomableImageView

        fun bind(position: Int) {
            setPosition(position)
            imageLoader.load(imageView, images[position])
        }

        /**
         * Only a scale above 1.0 counts as zoomed, so a scale of exactly 1.0 reports false.
         */
        fun isZoomed() = imageView.scale > 1.0f

        fun resetZoom() = ZoomHelper.resetZoom(imageView, true)
    }

    // Lets the parent pager take over edge swipes only while the image is not zoomed.
    class DragListener(val view: ZoomableImageView) : OnViewDragListener {
        override fun onDrag(dx: Float, dy: Float) {
            view.setAllowParentInterceptOnEdge(view.scale == 1.0f)
        }
    }

    fun resetZoomAt(position: Int) = holders.firstOrNull { it.getPosition() == position }?.resetZoom()

    fun isZoomedAt(position: Int): Boolean {
        return holders.firstOrNull { it.getPosition() == position }?.isZoomed() ?: false
    }
}
