/*
 * Shows an outing's comment list with a text box for posting new ones, and lets the user copy,
 * report or delete comments. Every load goes through refreshData. It is triggered by outing
 * updates from the activity-scoped OutingDetailViewModel, by swipe-to-refresh, by push messages
 * naming this outing's comments, and by the end of each send. It fetches comments through
 * ApiClientManager, stores them in the view model and ContextCache, and fills CommentAdapter,
 * while isLoading stops these triggers from starting overlapping fetches. The push listener is
 * added in onViewCreated and removed in onDestroyView, and binding is non-null only between
 * onCreateView and onDestroyView.
 */
package app.comments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiClientManager
import app.api.ContextCache
import app.binding.ListSendBinding
import app.dialog.ActionSheetDialog
import app.fragments.base.BaseOutingFragment
import app.media.AlertDialogBuilder
import app.media.ConversationCallbacks
import app.media.FieldTextWatcher
import app.media.RemoteConfig
import app.member.ui.CommentAdapter
import app.member.ui.MemberClickListener
import app.network.request.deleteDraft
import app.network.request.loadDraftComments
import app.network.request.proceedWithDeletion
import app.outing.OutingDetailViewModel
import com.pellafen.app.R
import com.pellafen.app.activities.MemberReportActivity
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Comment
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.services.ChatNotificationListener
import com.pellafen.app.services.ChatNotificationListener.ChatType
import com.pellafen.app.services.PushMessageService
import com.pellafen.app.tools.LinearLayoutManagerWrapper
import com.pellafen.app.tools.Utils
import kotlinx.coroutines.launch

class CommentsFragment : BaseOutingFragment<CommentsFragment.CommentCallbacks>(),
    MemberClickListener,
    ChatNotificationListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; every later access uses safe calls, so
     * callbacks that finish after the view is gone change nothing.
     */
    private var binding: ListSendBinding? = null
    private var adapter: CommentAdapter? = null
    /**
     * True while a fetch started by refreshData is running; refreshData returns early while it is
     * set, and both its load callback and its no-outing branch clear it.
     */
    private var isLoading = false
    /**
     * Outing id reported to the push service through chatTypeAndId; stays 0 until updateOuting
     * runs, and an outing with a null id also gives 0.
     */
    private var outingId = 0
    /**
     * Kept in a field so the sheet's own click handler can dismiss it after acting on the chosen
     * option.
     */
    private var actionSheet: ActionSheetDialog? = null
    override fun chatTypeAndId(): Pair<ChatType, Int> = Pair(ChatType.COMMENT, outingId)
    private val viewModel by activityViewModels<OutingDetailViewModel>()

    override fun onMemberClick(memberBase: Member) {
        callback?.onMemberClick(memberBase)
    }

    // OUTING COMMENTS
    private fun sendComment() {
        // When isActivityReady() is false nothing is sent and the text box keeps its text.
        if (isActivityReady()) {
            val c = Comment().also {
                it.content = "${binding?.etContent?.text}"
            }
            lifecycleScope.launch {
                // Both outcomes clear isLoading and reload the list; only onSave clears the text
                // box and, when it delivers a non-null comment, passes it to the host through
                // onCommentPosted.
                ApiClientManager.deleteDraft(
                    getOuting()!!,
                    c, "BaseFragment", onSave = {
                        it?.let { comment -> callback?.onCommentPosted(comment) }
                        binding?.etContent?.setText("")
                        isLoading = false
                        refreshData(null)
                    }, onError = {
                        isLoading = false
                        refreshData(null)
                    })
            }
        }
    }

    fun showDeleteDialog(c: Comment, index: Int) {
        context?.let { ctx ->
            AlertDialogBuilder.Builder(ctx, AlertDialogBuilder.DialogType.NORMAL)
                .setMessage(R.string.dialog_message_delete_comment)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes) { _, _ ->
                    c.content = ""
                    lifecycleScope.launch {
                        // Before the request the root view is shown and resetFragmentActivity is
                        // called; onSave and onError both call enableFragmentTouch and hide the
                        // root view again, so this state ends whether the deletion succeeds or
                        // fails.
                        getRootView()?.visibility = View.VISIBLE
                        Utils.resetFragmentActivity(this@CommentsFragment)
                        val comment = Comment().also { ct ->
                            ct.id = c.id
                            ct.content = c.content
                        }
                        ApiClientManager.proceedWithDeletion(getOuting()!!,
                            comment,
                            "BaseFragment",
                            onSave = {
                                adapter?.getComment(index)?.content = ""
                                adapter?.notifyItemChanged(index)
                                Utils.enableFragmentTouch(this@CommentsFragment)
                                getRootView()?.visibility = View.GONE
                            }, onError = {
                                Utils.enableFragmentTouch(this@CommentsFragment)
                                getRootView()?.visibility = View.GONE
                            })
                    }
                }
                .create()
                .show()
        }
    }

    override fun onMessage(title: String, message: String, data: String?) {
        // Payloads are matched by substring: for outing id 42 any data containing "42/comments"
        // triggers a reload, and with no outing the pattern becomes "null/comments"; null data
        // never matches.
        if (data?.contains("${getOuting()?.id}/comments") == true) {
            // Posting to the view queues the reload on the main thread; if the view is already
            // gone, nothing is queued.
            view?.post {
                refreshData(null)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListSendBinding.inflate(inflater, container, false)
        return binding!!.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addListener in onViewCreated, so push messages stop reaching a fragment that
        // has no views.
        PushMessageService.removeListener(this)
        binding = null
    }

    override fun onItemClick(
        parent: AdapterView<*>?, view: View?, position: Int, id: Long
    ) {
        actionSheet = ActionSheetDialog { v ->
            val comment = adapter!!.pojos[position]
            comment.outing = getOuting()
            if (v.tag == "COPY") {
                copyToClipboard(comment.content!!, R.string.copy_comment_tag, R.string.copy_comment_toast)
            } else if (v.tag == "REPORT") {
                (activity as? MemberReportActivity)?.showReportDialog(comment.author!!)
            }
            actionSheet?.dismiss()
        }
        actionSheet?.show(parentFragmentManager, "ModalBottomSheetDialog")
    }

    override fun onItemLongClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ): Boolean {
        val comment = adapter!!.pojos[position].content
        copyToClipboard(comment!!, R.string.copy_comment_tag, R.string.copy_comment_toast)
        // Returning true reports the long press as handled.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set text hints.
        val commentHint = RemoteConfig.getConfigString("MESSAGES_HASHTAGS_HINT")
        // The remote value is split on commas and one entry is picked at random, e.g. "a,b,c"
        // gives one of a, b or c; when the pick is null or empty the layout's own hint stays.
        val commentHintFinal = Utils.pickRandom(commentHint.split(",").toTypedArray())
        if (commentHintFinal?.isNotEmpty() == true) {
            binding?.etContent?.hint = commentHintFinal
        }

        val lm = LinearLayoutManagerWrapper(context)
        lm.setOrientation(LinearLayoutManager.VERTICAL)
        // Reverse layout and stack-from-end are set together here, and refreshData reverses the
        // fetched comments before handing them over, so both decide the order on screen.
        lm.setReverseLayout(true)
        lm.setStackFromEnd(true)
        binding?.list?.layoutManager = lm
        // Starts disabled because the box is empty; the watcher enables it once the text trimmed
        // of every character up to ' ' is non-empty, so "  \n" keeps it disabled.
        binding?.btnSend?.isEnabled = false

        binding?.etContent?.addTextChangedListener(object : FieldTextWatcher(binding?.etContent) {
            override fun onTextChanged(textView: TextView, text: String) {
                binding?.btnSend?.isEnabled = text.trim { it <= ' ' }.isNotEmpty()
            }
        })

        // List adapter.
        adapter =
            CommentAdapter(
                mutableListOf(),
                getConnectedMember(), this, this, this,
                deleteListener = { c, i ->
                    showDeleteDialog(c, i)
                }
            )
        binding?.list?.adapter = adapter
        binding?.btnSend?.setOnClickListener {
            sendComment()
        }

        PushMessageService.addListener(this)

        // Outing updates.
        viewModel.getOutingLiveData().observe(viewLifecycleOwner) {
            it?.let { updateOuting(it) }
            refreshData(null)
        }

        binding?.swipeRefreshLayout?.setOnRefreshListener {
            refreshData(null)
        }
    }

    override fun refreshData(savedInstanceState: Bundle?, useCache: Boolean?) {
        // When cached() is true only the swipe spinner is stopped and no fetch happens.
        if (cached()) {
            binding?.swipeRefreshLayout?.isRefreshing = false
            return
        }
        super.refreshData(savedInstanceState, useCache)

        // This guard comes after super.refreshData, so the base class runs on every call even
        // while a fetch is running.
        if (isLoading) {
            return
        }

        getOuting()?.let { outing ->
            view?.findViewById<View>(R.id.layout_network_error)?.visibility =
                View.GONE
            view?.findViewById<View>(R.id.layout_placeholder_comments)?.visibility =
                View.GONE
            isLoading = true
            binding?.shimmerLayoutOutingMessage?.visibility = View.VISIBLE
            binding?.shimmerLayoutOutingMessage?.startShimmer()
            hideLoading()
            // The list is emptied before the fetch, so only the shimmer shows while loading.
            adapter?.clear()

            lifecycleScope.launch {
                // Fetches at most 1000 comments from offset 0, newest first; the view model
                // receives the raw result, null included.
                ApiClientManager.loadDraftComments(outing, BasePojo.Order.DESC, 0, 1000, "BaseFragment", onLoad = { c ->
                    viewModel.setComments(c)
                    isLoading = false
                    val comments = mutableListOf<Comment>().also { cl ->
                        c?.let { cl.addAll(it) }
                    }
                    if (comments.isNullOrEmpty()) {
                        // A null result was copied into an empty list, so it shows the placeholder
                        // just like an empty response.
                        adapter?.clear()
                        view?.findViewById<View>(R.id.layout_placeholder_comments)?.visibility =
                            View.VISIBLE
                    } else {
                        // Turns the newest-first response into oldest-first, e.g. ids 9, 7, 4
                        // become 4, 7, 9, before the list is cached for this outing and given to
                        // the adapter.
                        comments.reverse()
                        ContextCache.getInstance(this@CommentsFragment)
                            .persistComments(comments, outing)
                        adapter?.updateData(comments, true)
                        view?.findViewById<View>(R.id.layout_placeholder_comments)?.visibility =
                            View.GONE
                    }
                    binding?.shimmerLayoutOutingMessage?.stopShimmer()
                    binding?.shimmerLayoutOutingMessage?.visibility = View.GONE
                    binding?.swipeRefreshLayout?.isRefreshing = false
                    hideProgress()
                })
            }
        } ?: run {
            // No outing: stop the loading UI and show the empty placeholder.
            isLoading = false
            // Loading UI started by an earlier call with an outing is stopped here too, so the
            // placeholder is not left under a shimmer.
            binding?.shimmerLayoutOutingMessage?.stopShimmer()
            binding?.shimmerLayoutOutingMessage?.visibility = View.GONE
            binding?.swipeRefreshLayout?.isRefreshing = false
            view?.findViewById<View>(R.id.layout_placeholder_comments)?.visibility =
                View.VISIBLE
            hideProgress()
        }
    }

    fun updateOuting(o: Outing) {
        // Stores the outing in arguments under the same key newInstance uses, then reloads.
        outingId = o.id ?: 0
        arguments?.putSerializable("com.oxymob.oxygen.ARGS_OUTING", o)
        refreshData(null)
    }

    companion object {

        /**
         * Both values may be null; they travel in the arguments bundle, which Android keeps when
         * it recreates the fragment.
         */
        fun newInstance(connectedMember: Member?, outing: Outing?): CommentsFragment {
            val fragment = CommentsFragment()
            val args = Bundle().also {
                it.putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", connectedMember)
                it.putSerializable("com.oxymob.oxygen.ARGS_OUTING", outing)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * sendComment calls onCommentPosted only with a non-null comment from a successful send.
     */
    interface CommentCallbacks : ConversationCallbacks {
        fun onCommentPosted(s: Comment?)
    }
}
