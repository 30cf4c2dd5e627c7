package app.flexible.member

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pellafen.app.R
import com.pellafen.app.network.data.OutingPicture

/**
 * The item id is the picture url as text.
 */
class PictureItem(val mOutingPicture: OutingPicture) : TitledItem<PictureItem.PictureViewHolder>(mOutingPicture.url.toString()) {

    override fun A(
        flexibleAdapter: an.b_2<dn.d_2<*>>,
        holder: PictureViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        val context = holder.imageView?.context
        // Without an image view, nothing is loaded or animated.
        if (context != null) {
            val request = t8.l_2.y(t8.m_2.a(
                t8.i_2.a_2(context).e(mOutingPicture)
                    , true).t(300)
            , holder.imageView!!).c()
            f8.c0_2.a(context).b(request)

            // The tilt animation restarts on every bind, including rebinds of the same item.
            val animation = AnimationUtils.loadAnimation(holder.itemView.context, R.anim.tilt_animation)
            holder.itemView.startAnimation(animation)
        }
    }

    override fun z(view: View, adapter: an.b_2<dn.d_2<RecyclerView.ViewHolder>>
    ): PictureViewHolder = PictureViewHolder (view, adapter)

    override fun l(): Int {
        return R.layout.item_picture
    }

    /**
     * Equality compares urls only, so two pictures with the same url are equal items.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is PictureItem) {
            mOutingPicture.url == other.mOutingPicture.url
        } else false
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + mOutingPicture.hashCode()
        return result
    }

    class PictureViewHolder (view: View, adapter: an.b_2<*>) :
        fn.d_2(view, adapter) {

        var imageView: ImageView? = itemView.findViewById(R.id.imageview)
    }

    companion object {
        /**
         * Makes one item per picture, in input order. An empty list gives an empty list.
         */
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
