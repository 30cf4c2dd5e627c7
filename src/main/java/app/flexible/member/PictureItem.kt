/*
 * Shows an OutingPicture as an image tile whose identity is its URL. The URL string is the
 * TitledItem id, and equals and hashCode compare only that URL, so two items with the same URL
 * count as one. Each bind asks the shared Coil loader to put the picture into the tile's ImageView
 * and plays a tilt animation. createItems makes one item for each picture, in list order.
 */
package app.flexible.member

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pellafen.app.R
import com.pellafen.app.network.data.OutingPicture
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.target
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class PictureItem(val mOutingPicture: OutingPicture) : TitledItem<PictureItem.PictureViewHolder>(mOutingPicture.url.toString()) {

    override fun bindViewHolder(
        flexibleAdapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: PictureViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val context = holder.imageView?.context
        // When the layout has no imageview, the tile gets neither an image nor the animation.
        if (context != null) {
            val request = ImageRequest.Builder(context).data(mOutingPicture)
                    .crossfade(true).size(300)
            .target(holder.imageView!!).build()
            SingletonImageLoader.get(context).enqueue(request)

            val animation = AnimationUtils.loadAnimation(holder.itemView.context, R.anim.tilt_animation)
            // The animation starts again on every bind, including rebinds of a row that is already
            // on screen.
            holder.itemView.startAnimation(animation)
        }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): PictureViewHolder = PictureViewHolder (view, adapter)

    override fun getLayoutRes(): Int {
        return R.layout.item_picture
    }

    override fun equals(other: Any?): Boolean {
        return if (other is PictureItem) {
            mOutingPicture.url == other.mOutingPicture.url
        } else false
    }

    override fun hashCode(): Int {
        // Built from the same URL that equals compares, so items that are equal also get the same
        // hash.
        val result = mOutingPicture.url.hashCode()
        return result
    }

    class PictureViewHolder (view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {

        /**
         * Nullable, so a layout without this id still yields a holder.
         */
        var imageView: ImageView? = itemView.findViewById(R.id.imageview)
    }

    companion object {
        fun createItems(pictureList: List<OutingPicture>): List<PictureItem> {
            val pictureItems = ArrayList<PictureItem>()

            for (picture in pictureList) {
                val item = PictureItem(picture)
                pictureItems.add(item)
            }
            return pictureItems
        }
    }
}
