/*
 * Shows one Outing in exactly one of three inflated view bindings, chosen by displayMode. It
 * refills that binding whenever the outing, the connected member or the mode changes. Changing the
 * mode drops the old views and inflates the new layout, and refresh then writes the outing into
 * whichever binding is non-null. Draft outings force the draft layout, and the earlier mode
 * returns for the next non-draft outing. Both listeners are kept in fields, so they reach the
 * views of each newly inflated layout.
 */
package com.pellafen.app.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.binding.OutingBaseViewAgendaBinding
import app.binding.OutingBaseViewDraftBinding
import app.binding.OutingBaseViewNormalBinding
import app.media.DateFormatter
import app.media.TimeProvider
import app.member.ui.ReactionListener
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingTheme
import com.pellafen.app.network.data.Reaction
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One outing as a card, in the custom_outingbase_view_* layout of its display mode (the
 * OutingBasePreview styleable's outingview_style, or displayMode). The creator's avatar calls the
 * listener; the favourite icon toggles the connected member's FAV reaction through the reaction
 * listener. applyalpha dims cancelled outings; hideifnecessary hides the view while no outing is set.
 */
class OutingBaseView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    enum class DisplayMode { Normal, Agenda, Draft }

    private var normal: OutingBaseViewNormalBinding? = null
    private var agenda: OutingBaseViewAgendaBinding? = null
    private var draft: OutingBaseViewDraftBinding? = null
    private val applyAlpha: Boolean
    private val hideIfNecessary: Boolean
    private var outing: Outing? = null
    /**
     * Holds the mode to return to after a draft. It is null outside the draft layout and also when
     * the view was styled as Draft from the start.
     */
    private var modeBeforeDraft: DisplayMode? = null
    private var connectedMember: Member? = null
    private var listener: OnClickListener? = null
    private var reactionListener: ReactionListener? = null

    var displayMode: DisplayMode = DisplayMode.Normal
        set(value) {
            // Assigning the same mode again does nothing once a layout exists. The childCount
            // check lets the first assignment in init inflate even the default Normal mode,
            // because the property initialiser sets the field without running this setter.
            if (value == field && childCount > 0) return
            field = value
            removeAllViews()
            val inflater = LayoutInflater.from(context)
            // Exactly one binding is kept and the other two become null, so refresh and
            // setListener only touch the current layout.
            normal = if (value == DisplayMode.Normal) OutingBaseViewNormalBinding.inflate(inflater, this, true) else null
            agenda = if (value == DisplayMode.Agenda) OutingBaseViewAgendaBinding.inflate(inflater, this, true) else null
            draft = if (value == DisplayMode.Draft) OutingBaseViewDraftBinding.inflate(inflater, this, true) else null
            // The new views are empty, so they are filled at once from the stored outing.
            refresh()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.OutingBasePreview)
        applyAlpha = a.getBoolean(R.styleable.OutingBasePreview_applyalpha, false)
        hideIfNecessary = a.getBoolean(R.styleable.OutingBasePreview_hideifnecessary, false)
        // This is assigned after both flags are read, because the setter calls refresh, which uses
        // them. The attribute is an index into DisplayMode: 0 is Normal, 1 is Agenda and 2 is
        // Draft.
        displayMode = DisplayMode.entries[a.getInt(R.styleable.OutingBasePreview_outingview_style, 0)]
        a.recycle()
    }

    /** A draft outing always shows in the draft layout. */
    fun setOutingBase(outing: Outing?) {
        this.outing = outing
        if (outing?.state == Outing.State.DRAFT) {
            // The mode is remembered only when leaving a non-draft mode, so consecutive drafts
            // keep the original one. For example, Agenda, then two drafts, then a published outing
            // brings back Agenda.
            if (displayMode != DisplayMode.Draft) modeBeforeDraft = displayMode
            displayMode = DisplayMode.Draft
        } else if (displayMode == DisplayMode.Draft) {
            // With no remembered mode, the view stays in Draft even for a non-draft outing.
            modeBeforeDraft?.let { displayMode = it }
            modeBeforeDraft = null
        }
        refresh()
    }

    fun setConnectedMember(member: Member?) {
        connectedMember = member
        refresh()
    }

    fun setListener(listener: OnClickListener?) {
        this.listener = listener
        // Only the creator views of the current layout get the listener here. refresh applies it
        // again after a mode switch.
        normal?.member?.setOnClickListener(listener)
        agenda?.member?.setOnClickListener(listener)
    }

    fun setOnReactionListener(listener: ReactionListener?) {
        reactionListener = listener
    }

    /** Fills the layout again from the outing. */
    fun refresh() {
        val o = outing
        // Visibility is set before the null return, so with hideifnecessary the view turns GONE as
        // soon as the outing is cleared.
        if (hideIfNecessary) visibility = if (o == null) GONE else VISIBLE
        if (o == null) return
        // Alpha goes back to 1 for every other outing, so a reused view does not stay dimmed.
        alpha = if (applyAlpha && o.state == Outing.State.CANCELLED) 0.5f else 1f
        val theme = OutingTheme.ThemeConfig.fromTheme(o.primaryTheme)
        // Shows subscriptions taken over the maximum, e.g. 3 of 10 gives 3/10. Both the normal and
        // the agenda layout use it.
        val count = "${o.subscriptionsCount}/${o.maxSubscriptions}"
        normal?.run {
            name.text = o.title
            this.theme.text = o.primaryTheme?.name
            typeText.text = o.primaryTheme?.name
            typeIcon.setImageResource(theme.icon)
            picto.setImageResource(theme.picto)
            pictoColor.setColorFilter(ContextCompat.getColor(context, theme.color))
            catColor.setBackgroundColor(ContextCompat.getColor(context, theme.color))
            image.load(o) {
                placeholder(theme.duck)
                error(theme.duck)
            }
            member.setMember(o.creator)
            member.setOnClickListener(listener)
            numberCommentText.text = o.commentsCount.toString()
            numberSubscriptionText.text = count
            progress.max = o.maxSubscriptions
            progress.progress = o.subscriptionsCount
            o.rdvDate?.let {
                day.text = SimpleDateFormat("d", Locale.FRANCE).format(it)
                dayOfWeek.text = SimpleDateFormat("EEE", Locale.FRANCE).format(it)
                hour.text = SimpleDateFormat("HH:mm", Locale.FRANCE).format(it)
            }
            localisation.text = o.locationName
            soon.visibility = if (DateFormatter.isUpcoming(o.rdvDate) &&
                DateFormatter.daysBetween(TimeProvider.getInstance().now(), o.rdvDate) < 1) VISIBLE else GONE
            subscribed.visibility = if (o.subscribedState != null) VISIBLE else GONE
            newIndicator.visibility =
                if (DateFormatter.daysBetween(TimeProvider.getInstance().now(), o.dateCreation) > -7) VISIBLE else GONE
            cancelled.visibility = if (o.state == Outing.State.CANCELLED) VISIBLE else GONE
            val fav = isFavorite(o)
            favoriteIcon.isActivated = fav
            favoriteIcon.alpha = if (fav) 1f else 0.4f
            // The click sends the opposite of the favourite state computed during this refresh,
            // and an outing without an id is reported with id 0. The icon changes only when
            // refresh runs again, and nothing is sent while no reaction listener is set.
            favoriteIcon.setOnClickListener {
                reactionListener?.onReactionChanged(o.id ?: 0, Reaction.ReactionType.FAV, !fav)
            }
        }
        agenda?.run {
            o.rdvDate?.let { dateView.setDate(it) }
            indicators.setOutingBase(o)
            member.setMember(o.creator)
            member.setOnClickListener(listener)
            name.text = o.title
            this.theme.text = o.primaryTheme?.name
            commentText.text = o.commentsCount.toString()
            subscriptionText.text = count
        }
        draft?.run {
            name.text = o.title
            this.theme.text = o.primaryTheme?.name
            creationDate.text = context.getString(R.string.outing_creation_date, DateFormatter.format(o.dateCreation))
        }
    }

    /** The connected member has put a FAV reaction on the outing. */
    private fun isFavorite(o: Outing) = o.reactions.orEmpty().any {
        // A null reaction list counts as empty, so an outing without reactions is never shown as a
        // favourite.
        it.member?.id == connectedMember?.id && it.reaction?.id == Reaction.ReactionType.FAV.id
    }
}
