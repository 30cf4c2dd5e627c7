package opensource.ui

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.aboutlibraries.R
import kk.b_2
import lk.c_2
import ok.j_2

/**
 * Each list row shows one library's name and opens its license when tapped.
 */
class OpenSourceItem(
    val library: c_2, private val libsBuilder: b_2,
) :
    sk.a_2<OpenSourceItem.OpenSourceViewHolder>() {
    override val type: Int
        get() = R.id.library_simple_item_id

    override fun l(): Int {
        return R.layout.listitem_minimal_opensource
    }

    override fun g(holder: OpenSourceViewHolder, payloads: List<Any>) {
        super.g(holder, payloads)

        val ctx = holder.itemView.context

        holder.titleView.text = library.f()

        // A row is tappable only when the library has a license that has either a non-empty d() or
        // a builder whose r() is set.
        if (j_2.b(library) != null && (j_2.b(library)?.d()
                ?.isNotEmpty() == true
                    || libsBuilder.r())
        ) {
            // Rows are recycled, so the listener is always set or cleared here and never keeps a
            // previous library's action.
            holder.itemView.setOnClickListener {
                kk.c_2.a.b()

                showLicense(ctx, libsBuilder, library)
            }
        } else holder.itemView.setOnClickListener(null)
    }

    override fun m(v: View): OpenSourceViewHolder {
        return OpenSourceViewHolder(v)
    }

    private fun showLicense(ctx: Context, libsBuilder: b_2, library: c_2) {
        // Any failure, such as no activity able to open the link, is swallowed and the tap does
        // nothing.
        try {
            // Shows the license text in a dialog only when r() is set and b() is non-empty.
            // Otherwise it opens d() as a link.
            if (libsBuilder.r() && j_2.b(library) != null && j_2.b(library)?.b()
                    ?.isNotEmpty() == true
            ) {
                val d = ue.b_2(ctx)
                d.A(
                    b5.b_2.a(
                        (j_2.b(library)?.let { j_2.a(it) }) ?: "",
                        0
                    )
                )
                d.a().show()
            } else ctx.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        (j_2.b(
                            library
                        )?.d())
                    )
                )
            )
        } catch (ignored: Exception) {

        }
    }

    class OpenSourceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView
        private fun applyTitleColor(ta: TypedArray) {
            titleView.setTextColor(ta.getColorStateList(R.styleable.AboutLibraries_aboutLibrariesOpenSourceTitle))
        }

        init {

            // The item layout's root must be a TextView, or this cast throws.
            titleView = view as TextView
            ok.p.p(view.context) { ta -> applyTitleColor(ta) }
        }
    }
}
