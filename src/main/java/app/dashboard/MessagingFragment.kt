/*
 * Shows the connected member's message threads in a list and reloads them from the server on
 * start, on pull-to-refresh and on each change of the chat view model's unread count. Two switches
 * narrow the list, and their states persist in shared preferences. Each load stores the full list,
 * derives the visible subset through filterMessages, updates the invitation switch, the mark-read
 * button and the unread count, then hands the subset to the adapter. Tapping a thread passes its
 * other party to the Listener. The adapter's member-selection callback offers archiving, and the
 * mark-read button patches every visible thread's first recipient and then reloads.
 */
package app.dashboard

import app.member.ui.MessageThreadAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClientManager
import app.fragments.base.BaseOutingFragment
import app.binding.HomeMessagingBinding
import com.pellafen.app.R
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Message
import com.pellafen.app.network.data.MessageArchive
import com.pellafen.app.tools.LinearLayoutManagerWrapper
import com.pellafen.app.tools.Utils
import kotlinx.coroutines.launch
import app.flexible.member.MemberSelectionListener
import app.network.request.getListMessages
import app.network.request.patchMessageRecipients
import app.network.request.postArchive
import app.outing.ChatViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Date

/**
 * Serves as its own item-click and member-selection listener, so the adapter reports both kinds of
 * event back here.
 */
class MessagingFragment : BaseOutingFragment<MessagingFragment.Listener>(), AdapterView.OnItemClickListener, MemberSelectionListener {
    interface Listener {
        fun onMemberSelected(member: Member)
        fun onUnreadCountChanged(count: Int)
    }

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every access below goes
     * through a safe call.
     */
    var binding: HomeMessagingBinding? = null
        private set
    private var messageAdapter: MessageThreadAdapter? = null
    /**
     * When true, threads that are already read stay visible; when false, only unread ones are
     * kept.
     */
    private var filterRead = true
    /**
     * When true, threads tied to an outing stay visible; when false they are dropped.
     */
    private var filterInvited = true
    /**
     * Full list from the last load; the unread count is computed over this list, not over the
     * filtered one.
     */
    private var allMessages: List<Message> = ArrayList()
    /**
     * Subset currently given to the adapter; the mark-read button takes its ids from this list.
     */
    private var visibleMessages: List<Message> = ArrayList()
    private val chatViewModel: ChatViewModel by activityViewModels()

    companion object {
        fun newInstance(member: Member?): MessagingFragment {
            val fragment = MessagingFragment()
            val args = Bundle()

            // putSerializable requires Member to be Serializable; a null member is stored as null.
            args.putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", member)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onItemClick(adapter: AdapterView<*>?, parent: View?, position: Int, i: Long) {
        // Only the first recipient entry is read: the other party is whichever of its from and to
        // members is not the connected user, and a missing message or recipient ends the tap
        // without a callback.
        val message = messageAdapter?.getItem(position) ?: return
        val toMember = message.recipients?.get(0)?.let {
            if (isCurrentUser(it.fromMember)) it.toMember else it.fromMember
        } ?: return

        callback?.onMemberSelected(toMember)
    }

    override fun onMemberSelected(position: Int, member: Member) {
        // The dialog has a single entry, so any choice in it archives the thread at the given
        // adapter position.
        val items = arrayOf(
                getString(R.string.dialog_message_archive_thread)
        )
        val dialogBlocked = context?.let { AlertDialog.Builder(it) }

        dialogBlocked?.setItems(items) { _, which ->
            archiveMessage(position, member)
        }

        val dialog = dialogBlocked?.create()

        dialog?.show()
    }

    private fun archiveMessage(position: Int, member: Member) {
        val archive = MessageArchive(null, member)

        // The root view is shown for the duration of the request and hidden again in both the
        // success and the error callback, with touch re-enabled in each.
        lifecycleScope.launch {
            getRootView()?.visibility = View.VISIBLE
            Utils.resetFragmentActivity(this@MessagingFragment)

            ApiClientManager.postArchive(archive, "BaseFragment", {
                // The row leaves the adapter only on success, and allMessages keeps the thread
                // until the next load.
                messageAdapter?.removeItem(position)

                Utils.enableFragmentTouch(this@MessagingFragment)

                getRootView()?.visibility = View.GONE
            }) {
                Utils.enableFragmentTouch(this@MessagingFragment)

                getRootView()?.visibility = View.GONE
            }
        }
    }

    private fun updateUnreadCount() {
        // A thread counts when its first recipient has no read date and the member in that
        // recipient's fourth component is not the connected user; threads without recipients never
        // count. For example, three threads where only one has a null dateRead from another member
        // give 1.
        val count = allMessages.count { message ->
            val recipient = message.recipients?.get(0)
            if (recipient != null) {
                val (dateRead, _, _, member) = recipient
                isUnread(member, dateRead)
            } else {
                false
            }
        }

        callback?.onUnreadCountChanged(count)
    }

    private fun filterMessages(): List<Message> {
        val messages =
            when {
                // With both switches on, only archived threads are hidden; threads without
                // recipients stay, since a null status is not ARCHIVED.
                filterRead && filterInvited -> {
                    allMessages.filter { message ->
                        (message.recipients?.get(0)?.status != Message.Status.ARCHIVED)
                    }.toList()
                }
                else -> {
                    // Otherwise a thread needs a first recipient, must not be archived, must be
                    // unread unless read threads are shown, and must have no outing unless
                    // invitations are shown. For example, with read off and invitations on, an
                    // unread outing thread stays and a read plain thread goes.
                    allMessages.filter { message ->
                        val recipient = message.recipients?.get(0) ?: return@filter false
                        val isUnread = isUnread(recipient.fromMember, recipient.dateRead)
                        val isOuting = (message.outing != null)

                        (recipient.status != Message.Status.ARCHIVED) && (filterRead || isUnread) &&
                                (filterInvited || !isOuting)
                    }.toList()
                }
            }

        // Every call also sets the generic placeholder's visibility from whether the result is
        // empty.
        binding?.placeholderGeneric?.root?.visibility =
            if (messages.isEmpty()) View.VISIBLE else View.GONE

        return messages
    }

    private fun isUnread(member: Member?, dateRead: Date?): Boolean {
        val isCurrentUser: Boolean = isCurrentUser(member)

        // A null member is not the current user, so with a null read date it counts as unread.
        return (dateRead == null) && !isCurrentUser
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeMessagingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view hierarchy is not held after destruction; callbacks that arrive later
        // see null and do nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManagerWrapper(context)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        val prefs = activity?.getSharedPreferences("com.oxymob.oxygen.NAME_PREFS", Context.MODE_PRIVATE)
        val editor = prefs?.edit()

        // Both filters default to true when nothing is saved or no activity is attached.
        filterRead = prefs?.getBoolean("FILTER_MESSAGES_READ", true) ?: true
        filterInvited = prefs?.getBoolean("FILTER_MESSAGES_INVITED", true) ?: true
        binding?.switchShowRead?.isChecked = filterRead
        binding?.switchShowInvitations?.isChecked = filterInvited

        binding?.messageReadButton?.setOnClickListener {
            // Ids come from the first recipient of each visible thread; a thread without
            // recipients contributes 0.
            val ids = visibleMessages.map {
                it.recipients?.get(0)?.id ?: 0
            }.toList()
            getRootView()?.visibility = View.VISIBLE

            lifecycleScope.launch {
                // On success the list reloads, so read states and the unread count update; on
                // failure only the root view is hidden.
                ApiClientManager.patchMessageRecipients(ids, "BaseFragment", {
                    refreshData(null)
                    getRootView()?.visibility = View.GONE
                }, {
                    getRootView()?.visibility = View.GONE
                })
            }
        }

        // Runs while visibleMessages is still empty, so the mark-read button starts hidden.
        updateEmptyView()

        binding?.list?.layoutManager = layoutManager

        // The adapter exists only when a connected member is available; otherwise messageAdapter
        // stays null and every later adapter call here is skipped.
        messageAdapter =
            getConnectedMember()?.let { me ->
                MessageThreadAdapter(
                    ArrayList(),
                    me,
                    this,
                    messageListener = this
                )
            }

        // Each switch recomputes the visible list from allMessages without a network call, saves
        // its own state, then updates the mark-read button.
        binding?.switchShowRead?.setOnClickListener {
            filterRead = (it as SwitchCompat).isChecked
            visibleMessages = filterMessages()
            messageAdapter?.setItems(visibleMessages, false)
            editor?.putBoolean("FILTER_MESSAGES_READ", filterRead)?.apply()

            updateEmptyView()
        }
        binding?.switchShowInvitations?.setOnClickListener {
            filterInvited = (it as SwitchCompat).isChecked
            visibleMessages = filterMessages()
            messageAdapter?.setItems(visibleMessages, false)
            editor?.putBoolean("FILTER_MESSAGES_INVITED", filterInvited)?.apply()

            updateEmptyView()
        }

        messageAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onChanged() {
                // Scroll back to the top when the data changes
                binding?.list?.scrollToPosition(0)
            }
        })

        binding?.list?.adapter = messageAdapter
        binding?.swipeRefreshLayout?.setOnRefreshListener { refreshData(null) }
        // Initial load, which runs through the same path as the swipe listener above and the
        // observer below.
        refreshData(null)
        // A conversation read in the chat sheet reloads the threads, their read state and the unread count.
        chatViewModel.unreadCount.observe(viewLifecycleOwner) { refreshData(null) }
    }

    private fun isCurrentUser(member: Member?): Boolean {
        // Compares ids, so a separate Member object for the same user still matches; a null member
        // is never the current user.
        return member != null && getConnectedMember()?.id == member.id
    }

    private fun updateEmptyView() {
        binding?.messageReadButton?.visibility =
            if (visibleMessages.isNotEmpty() && !filterRead)
                View.VISIBLE
            else
                View.GONE
    }

    private fun setMessages(messages: List<Message>): List<Message> {
        allMessages = messages
        visibleMessages = filterMessages()
        // Disable invitation filter if no invitations
        val isInvitations = messages.any { message -> message.outing != null }

        // Without any outing threads the invitation switch is shown off and disabled, but
        // filterInvited keeps its saved value, so filtering still uses that value and it is
        // restored once invitations return.
        if (!isInvitations) {
            binding?.switchShowInvitations?.isChecked = false
            binding?.switchShowInvitations?.isEnabled = false
        } else {
            binding?.switchShowInvitations?.isEnabled = true
            binding?.switchShowInvitations?.isChecked = filterInvited
        }

        // Must run after visibleMessages is replaced, so the mark-read button reflects the new
        // list.
        updateEmptyView()

        updateUnreadCount()

        val filteredMessages = filterMessages()

        return filteredMessages
    }

    override fun refreshData(args: Bundle?, isDirty: Boolean?) {
        // When cached() is true no request is made, and only the refresh spinner is stopped.
        if (cached()) {
            binding?.swipeRefreshLayout?.isRefreshing = false
            return
        }
        super.refreshData(args, isDirty)

        try {
            lifecycleScope.launch {
                hideLoading()

                binding?.shimmerLayout?.visibility = View.VISIBLE
                binding?.shimmerLayout?.startShimmer()

                // Clearing before the request keeps stale rows from showing while the shimmer
                // runs.
                messageAdapter?.clear()

                // On error the shimmer stops, the throwable goes to Crashlytics and the network
                // error layout appears; the adapter stays empty after the clear above.
                ApiClientManager.getListMessages(BasePojo.Order.DESC, 0, 500, "HomeMessagingFragment",
                    errorCallback = { throwable ->
                        binding?.shimmerLayout?.stopShimmer()
                        binding?.shimmerLayout?.visibility = View.GONE
                        FirebaseCrashlytics.getInstance().recordException(throwable)

                        binding?.root?.findViewById<View>(R.id.layout_network_error)?.visibility = View.VISIBLE
                        binding?.swipeRefreshLayout?.isRefreshing = false

                        hideProgress()
                    }) {
                    // A non-empty reply goes through setMessages, which also updates the switches,
                    // the mark-read button and the unread count.
                    if (it?.isNotEmpty() == true) {
                        binding?.root?.findViewById<View>(R.id.layout_placeholder_generic)
                            ?.visibility = View.GONE
                        binding?.root?.findViewById<View>(R.id.layout_network_error)?.visibility = View.GONE

                        setMessages(it)
                    } else {
                        // An empty or null reply clears both lists so the adapter below is emptied
                        // and the unread count drops to zero.
                        allMessages = ArrayList()
                        visibleMessages = ArrayList()
                        updateUnreadCount()

                        binding?.root?.findViewById<View>(R.id.layout_placeholder_generic)
                            ?.visibility = View.VISIBLE
                    }

                    // Both branches end here, so the adapter receives whatever visibleMessages now
                    // holds.
                    messageAdapter?.setItems(visibleMessages, false)

                    binding?.shimmerLayout?.stopShimmer()
                    binding?.shimmerLayout?.visibility = View.GONE

                    binding?.swipeRefreshLayout?.isRefreshing = false
                    hideProgress()
                }
            }
        } catch (e: NullPointerException) {
            // A NullPointerException raised while launching the coroutine is logged, not rethrown.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
