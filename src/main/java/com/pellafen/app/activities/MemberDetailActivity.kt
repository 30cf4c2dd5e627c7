/*
 * Shows one member's profile to the connected member and lets them act on the relation between the
 * two. onCreate reads both members from the intent, shows the passed member at once, and replaces
 * it with the server's full copy when getMember answers. show() is where the member is stored and
 * pushed to the view model, the header and the note badge, and it rebuilds the menu. Every menu
 * action and every note dialog callback goes through saveRelation. That method posts a
 * MemberRelation and, on a non-null reply, writes it into the member and calls show() again.
 */
package com.pellafen.app.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import app.binding.MemberDetailBinding
import app.dialog.RelationCommentDialog
import app.media.AppRoutes
import app.media.ConversationCallbacks
import app.member.ui.MemberPagerAdapter
import app.member2.MemberChatSheet
import app.network.request.getMember
import app.network.request.postRelation
import com.google.android.gms.ads.AdView
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import com.pellafen.app.network.data.Outing
import kotlinx.coroutines.launch
import tabs.TabTitleProvider

/**
 * A member's profile: the header, the tabs (info, next subscriptions, last participations), follow
 * or ignore, the relation note, report, and the conversation sheet (the fab, or a messages link).
 */
class MemberDetailActivity : BillingActivity(), ConversationCallbacks, RelationCommentDialog.RelationListener {
    private var binding: MemberDetailBinding? = null
    private var member: Member? = null
    private var connectedMember: Member? = null
    private var optionsFragment: Fragment? = null

    override val adView: AdView?
        get() = binding?.adView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = MemberDetailBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        progressBar = binding.progress.progressBar
        // The member extra must be present; this cast fails when it is missing.
        val member = intent.getSerializableExtra(EXTRA_MEMBER) as Member
        // Without a connected member extra, the shown member counts as the connected one, so the
        // ids match and the fab and the actions on another member stay hidden.
        val connected = intent.getSerializableExtra(EXTRA_CONNECTED_MEMBER) as? Member ?: member
        connectedMember = connected
        reportViewModel.setMember(connected)
        memberViewModel.setConnectedMember(connected)
        show(member)
        binding.tabsViewpager.adapter = MemberPagerAdapter(supportFragmentManager, lifecycle, member, connected).also {
            binding.detailTabs.setViewPager(binding.tabsViewpager, it, object : TabTitleProvider {
                override fun getPageTitle(position: Int) = it.getPageTitle(this@MemberDetailActivity, position)
            })
        }
        // The fab shows only when the ids differ: ids 7 and 7 hide it, and so do two null ids.
        binding.fab.isVisible = member.id != connected.id
        binding.fab.setOnClickListener { openChat() }
        // A deep link passes a Member holding only its id, so this fetch fills in the profile; a
        // null reply leaves the current display as it is.
        member.id?.let { id ->
            lifecycleScope.launch { ApiClientManager.getMember(id, TAG) { full -> full?.let { show(it) } } }
        }
        // The sheet opens only on first creation, so recreating the activity does not open it a
        // second time.
        if (intent.getBooleanExtra(EXTRA_OPEN_CHAT, false) && savedInstanceState == null) openChat()
    }

    private fun show(member: Member) {
        this.member = member
        // The chat sheet reads the member it talks with from memberViewModel, so it follows the
        // latest member given here.
        memberViewModel.setMember(member)
        title = member.alias
        binding?.viewMember?.setMember(member)
        binding?.badge?.text = member.relation?.comment
        binding?.badge?.isVisible = !member.relation?.comment.isNullOrEmpty()
        // onPrepareOptionsMenu runs again, so follow and ignore match the new relation.
        invalidateOptionsMenu()
    }

    private fun openChat() {
        // The sheet gets the connected member; the other member comes from memberViewModel.
        MemberChatSheet.newInstance(connectedMember).also {
            setOptionsFragment(it)
            it.show(supportFragmentManager, "MemberChatSheet")
        }
    }

    /** The sheet open over the profile, or null once it is dismissed. */
    fun setOptionsFragment(fragment: Fragment?) {
        optionsFragment = fragment
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.member_detail, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The two ids are compared, and two null ids count as the same member.
        val other = member?.id != connectedMember?.id
        val relation = member?.relation?.relation
        // Each pair of items is exclusive. For example, a relation of IGNORE shows follow and
        // unignore and hides unfollow and ignore.
        menu.findItem(R.id.action_follow)?.isVisible = other && relation != MemberRelation.RelationType.FOLLOW
        menu.findItem(R.id.action_unfollow)?.isVisible = other && relation == MemberRelation.RelationType.FOLLOW
        menu.findItem(R.id.action_ignore)?.isVisible = other && relation != MemberRelation.RelationType.IGNORE
        menu.findItem(R.id.action_unignore)?.isVisible = other && relation == MemberRelation.RelationType.IGNORE
        menu.findItem(R.id.action_comment)?.isVisible = other
        menu.findItem(R.id.action_report)?.isVisible = other
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When no member is stored, every item goes to the superclass.
        val member = member ?: return super.onOptionsItemSelected(item)
        when (item.itemId) {
            // Menu actions pass the current note so it survives the change, and toast 0 so no
            // toast appears.
            R.id.action_follow -> saveRelation(MemberRelation.RelationType.FOLLOW, member.relation?.comment, 0)
            R.id.action_ignore -> saveRelation(MemberRelation.RelationType.IGNORE, member.relation?.comment, 0)
            // Undoing either relation sends NONE and still keeps the note.
            R.id.action_unfollow, R.id.action_unignore -> saveRelation(MemberRelation.RelationType.NONE, member.relation?.comment, 0)
            // With no relation yet, the dialog gets a new MemberRelation between the connected
            // member and this one.
            R.id.action_comment -> RelationCommentDialog(this, member.relation ?: MemberRelation(connectedMember, member))
                .show(supportFragmentManager, "RelationCommentDialog")
            R.id.action_report -> showReportDialog(member)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** Saves the relation with its note; a non-zero toast tells the note's change once saved. */
    private fun saveRelation(type: MemberRelation.RelationType?, comment: String?, toastRes: Int) {
        // Without a member or its id, nothing is sent.
        val member = member ?: return
        val id = member.id ?: return
        lifecycleScope.launch {
            // Only the type and the note go in the body; the id selects the other member.
            ApiClientManager.postRelation(id, MemberRelation(relation = type, comment = comment), TAG, { saved ->
                if (saved != null) {
                    // The reply is written into the stored member object, and show() then redraws
                    // from it.
                    member.relation = saved
                    show(member)
                    if (toastRes != 0) showToast(toastRes, icon = R.drawable.ic_logo_top)
                }
            }, { showErrorSnackbarRes(R.string.error_network_error) })
        }
    }

    /**
     * The relation type is kept, or NONE when there is none. The toast depends on the previous
     * note: none gives the "added" toast, an existing one gives the "updated" toast.
     */
    override fun onRelationSave(text: String, relation: MemberRelation?) {
        dismissNote()
        saveRelation(relation?.relation ?: MemberRelation.RelationType.NONE, text,
            if (relation?.comment.isNullOrEmpty()) R.string.toast_add_note_ok else R.string.toast_updated_note)
    }

    override fun onRelationCancel() {
        // Cancelling only closes the dialog; nothing is sent.
        dismissNote()
        showToast(R.string.toast_empty_note, icon = R.drawable.ic_logo_top)
    }

    override fun onRelationDelete(relation: MemberRelation?) {
        dismissNote()
        // A delete is sent only when a note existed; sending a null comment clears it.
        if (!relation?.comment.isNullOrEmpty())
            saveRelation(relation?.relation ?: MemberRelation.RelationType.NONE, null, R.string.toast_delete_note_ok)
    }

    /**
     * The dialog is found by the tag used when it was shown.
     */
    private fun dismissNote() {
        (supportFragmentManager.findFragmentByTag("RelationCommentDialog") as? RelationCommentDialog)?.dismiss()
    }

    override fun onOutingClick(outing: Outing) {
        startActivity(OutingDetailActivity.newIntent(this, outing, connectedMember))
    }

    override fun onMemberClick(member: Member) {
        // Another member opens as a new profile on top of this one, with the same connected
        // member.
        startActivity(newIntent(this, member, connectedMember))
    }

    override fun onMemberUpdated(reporter: Member) {}

    companion object {
        private const val TAG = "MemberDetailActivity"
        private const val EXTRA_MEMBER = "com.pellafen.app.EXTRA_MEMBER"
        private const val EXTRA_CONNECTED_MEMBER = "com.pellafen.app.EXTRA_CONNECTED_MEMBER"
        private const val EXTRA_OPEN_CHAT = "com.pellafen.app.EXTRA_OPEN_CHAT"

        /**
         * Both members travel as Serializable extras under the keys read in onCreate.
         */
        fun newIntent(context: Context?, member: Member, connectedMember: Member?): Intent =
            Intent(context, MemberDetailActivity::class.java)
                .putExtra(EXTRA_MEMBER, member)
                .putExtra(EXTRA_CONNECTED_MEMBER, connectedMember)

        /** The profile a member link opens (its conversation for a messages link); null for an outing link. */
        fun createIntent(context: Context, target: AppRoutes.DeeplinkTarget, connectedMember: Member): Intent? =
            when (target.type) {
                // Both link types open the profile of the member with the link's id, and a
                // messages link also sets the extra that opens the chat. Any other type gives
                // null, and MainActivity then builds an outing intent.
                AppRoutes.DeeplinkType.MemberDetails, AppRoutes.DeeplinkType.MemberMessages ->
                    newIntent(context, Member().apply { id = target.id }, connectedMember)
                        .putExtra(EXTRA_OPEN_CHAT, target.type == AppRoutes.DeeplinkType.MemberMessages)
                else -> null
            }
    }
}
