/*
 * Shows one member award as a badge tile in a FlexibleAdapter grid. The background tier comes from
 * comparing the member's score with the award's gold and silver thresholds. The picture is loaded
 * by Coil as an SVG from a key built from the award id, with a bundled badge drawable as
 * placeholder and error image. Tapping the glow layer opens a dialog with the current picture, the
 * award title and its description. fromAwards wraps a list of MemberAward in items, one per award,
 * in order; equality follows the MemberAward id through TitledItem.
 */
package app.flexible.member

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.binding.DialogViewBadgeBinding
import com.pellafen.app.R
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.MemberAward
import com.pellafen.app.tools.Utils
import java.io.Serializable
import java.util.Locale
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target
import coil3.svg.SvgDecoder
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class FlexAwardItem(val memberAward: MemberAward) : TitledItem<FlexAwardItem.ViewHolder>(memberAward.id.toString()), Serializable {

    /**
     * Local fallback images indexed by award id; the 21 entries cover ids 0 to 20, and any other
     * id falls back to badge_default.
     */
    private var badgeDrawables: MutableList<Int> = mutableListOf(R.drawable.badge_0, R.drawable.badge_1, R.drawable.badge_2,
            R.drawable.badge_3, R.drawable.badge_4, R.drawable.badge_5, R.drawable.badge_6, R.drawable.badge_7, R.drawable.badge_8, R.drawable.badge_9,
            R.drawable.badge_10, R.drawable.badge_11, R.drawable.badge_12, R.drawable.badge_13, R.drawable.badge_14,
            R.drawable.badge_15, R.drawable.badge_16, R.drawable.badge_17, R.drawable.badge_18, R.drawable.badge_19,
            R.drawable.badge_20)

    init {
        setSelectable(true)
        setDraggable(true)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: ViewHolder?, position: Int, p: MutableList<Any>?) {
        val context = holder?.itemView?.context
        //check if abnormal
        val awardId = memberAward.award?.id ?: 9999
        val abnormal = awardId > badgeDrawables.size - 1

        var bg = R.drawable.badge_bg_regular
        // Gold is tested first, so a score meeting both thresholds gets gold, and missing values
        // count as 0. A null scoreGold with a non-negative score therefore yields gold. Example:
        // silver 50, gold 100, score 70 gives silver; score 40 keeps regular.
        if ((memberAward.award?.scoreGold ?: 0) <= (memberAward.score ?: 0)) {
            bg = R.drawable.badge_bg_gold
        } else if ((memberAward.award?.scoreSilver ?: 0) <= (memberAward.score ?: 0)) {
            bg = R.drawable.badge_bg_silver
        }

        holder?.bgView?.setImageResource(bg)

        // The listener is reattached on every bind, so the dialog shows the award bound last. It
        // reuses picView's drawable at tap time, which may still be the placeholder if loading has
        // not finished.
        holder?.glowView?.setOnClickListener {
            val builder: AlertDialog.Builder? = if (context != null) AlertDialog.Builder(context) else null
            val binding = DialogViewBadgeBinding.inflate(LayoutInflater.from(context))
            binding.image.setImageDrawable(holder?.picView?.drawable)
            val s = memberAward.award?.title
            binding.text.setText(Utils.htmlToSpanned("<b>" + s + "</b><br><br>" + memberAward.award?.description))
            builder?.setView(binding.root)
            builder?.setNegativeButton(R.string.close, null)
                    ?.show()
        }

        val picView = holder?.picView
        if (picView != null) {
            // The remote key is MemberBaseView.BADGE_IMAGE_FORMAT filled with the award id under
            // the device locale; a missing award uses 9999 here too.
            val finalKey = String.format(Locale.getDefault(), MemberBaseView.BADGE_IMAGE_FORMAT, awardId)
            val imageLoader = SingletonImageLoader.get(picView.context)
            val request = ImageRequest.Builder(picView.context).data(finalKey)
            request.target(picView)
            // Every response is decoded as SVG, and the request size of 200 pixels bounds the
            // decoded image.
            request.decoderFactory { result, options, _ -> SvgDecoder(result.source, options) }
            request.size(200)

            // The same local drawable serves while loading and on failure, e.g. award id 3 shows
            // badge_3 and id 25 shows badge_default.
            val drawableRes = if (!abnormal) badgeDrawables.get(awardId) else R.drawable.badge_default
            request.placeholder(drawableRes)
            request.error(drawableRes)
            imageLoader.enqueue(request.build())
        }
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_badge_layout
    }

    override fun toString(): String {
        return "FlexItemAward[" + super.toString() + "]"
    }

    class ViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?) : FlexibleViewHolder(view, adapter) {
        var glowView: ImageButton?
        var picView: ImageView?
        var bgView: ImageView?
        var context: Context

        init {
            this.glowView = itemView.findViewById(R.id.badge_glow)
            this.picView = itemView.findViewById(R.id.badge_pic)
            this.bgView = itemView.findViewById(R.id.badge_bg)
            // Holder creation requires a non-null view; a null view throws here.
            this.context = view?.context!!
        }
    }

    companion object {
        val SPAN_COUNT = 8
        fun fromAwards(list: List<MemberAward>): List<FlexAwardItem> {
            val resItems: MutableList<FlexAwardItem> = ArrayList()
            for (ma in list)
                resItems.add(FlexAwardItem(ma))
            return resItems
        }
    }
}
