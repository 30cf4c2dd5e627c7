/*
 * Binds one open-source library as a single-line row in a FastAdapter list, built from
 * AboutLibraries' Library and LibsBuilder. bindView sets the name and, depending on the license
 * data and the builder flag, attaches a tap handler. That handler calls showLicense, which either
 * shows the license HTML in a dialog or opens the license url with an ACTION_VIEW intent. The view
 * holder uses the row's root view as the title and colours it from the AboutLibraries theme
 * attribute. The file-level suppression allows references to AboutLibraries members that are not
 * normally visible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package opensource.ui

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mikepenz.aboutlibraries.LibsBuilder
import com.mikepenz.aboutlibraries.LibsConfiguration
import com.mikepenz.aboutlibraries.R
import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.util.htmlReadyLicenseContent
import com.mikepenz.aboutlibraries.util.license
import com.mikepenz.aboutlibraries.util.resolveStyledValue
import com.mikepenz.fastadapter.items.AbstractItem

class OpenSourceItem(
    val library: Library, private val libsBuilder: LibsBuilder,
) :
    AbstractItem<OpenSourceItem.OpenSourceViewHolder>() {
    /**
     * FastAdapter uses this id to tell item kinds apart and to match rows with view holders.
     */
    override val type: Int
        get() = R.id.library_simple_item_id

    override val layoutRes: Int
        get() = R.layout.listitem_minimal_opensource

    override fun bindView(holder: OpenSourceViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        val ctx = holder.itemView.context

        holder.titleView.text = library.name

        // A row is tappable only when the library has a license that has either a non-empty url or
        // a builder whose showLicenseDialog is set.
        if (library.license != null && (library.license?.url
                ?.isNotEmpty() == true
                    || libsBuilder.showLicenseDialog)
        ) {
            // The captured context and library belong to this bind, and they are replaced when the
            // holder is bound again.
            holder.itemView.setOnClickListener {
                LibsConfiguration.listener

                showLicense(ctx, libsBuilder, library)
            }
        } else holder.itemView.setOnClickListener(null)
    }

    override fun getViewHolder(v: View): OpenSourceViewHolder {
        return OpenSourceViewHolder(v)
    }

    private fun showLicense(ctx: Context, libsBuilder: LibsBuilder, library: Library) {
        // For example, with showLicenseDialog set but empty license content, it falls through to
        // the url intent. Any exception thrown there, such as no app to view the link, is
        // swallowed so a tap cannot crash the list.
        try {
            // Shows the license text in a dialog only when showLicenseDialog is set and the license
            // content is non-empty. Otherwise it opens the license url as a link.
            if (libsBuilder.showLicenseDialog && library.license != null && library.license?.licenseContent
                    ?.isNotEmpty() == true
            ) {
                val d = MaterialAlertDialogBuilder(ctx)
                d.setMessage(
                    HtmlCompat.fromHtml(
                        (library.license?.let { it.htmlReadyLicenseContent }) ?: "",
                        0
                    )
                )
                d.create().show()
            } else ctx.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        (library.license?.url)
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

            // The row layout's root must be a TextView, or this cast throws ClassCastException.
            titleView = view as TextView
            // The title colour is set once when the holder is created, not on each bind.
            view.context.resolveStyledValue { ta -> applyTitleColor(ta) }
        }
    }
}
