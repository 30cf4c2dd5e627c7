/*
 * Shows a one-to-one message thread between the connected member and one other member: it loads
 * the newest page of messages, sends new ones and marks unread ones as read. The member to show
 * comes from the activity-scoped ChatViewModel. Each change is stored in the fragment arguments
 * and forces a reset load through loadMessages, which also runs on pull-to-refresh, after a
 * successful send and when a push notification names that member. loadMessages rebuilds the
 * adapter on reset, cancels any earlier fetch, lists messages in descending order, reorders them
 * and passes unread recipient ids to markMessagesRead. Tapping a message opens a copy/report
 * sheet, and a long press copies the message directly.
 */
package app.member2

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.member.ui.MemberClickListener
import app.member.ui.MessageAdapter
import app.member.ui.OutingClickListener
import app.api.ApiClientManager
import app.fragments.base.BaseOutingFragment
import com.pellafen.app.R
import com.pellafen.app.activities.MemberReportActivity
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Message
import com.pellafen.app.network.data.MessageRecipient
import com.pellafen.app.network.data.Outing
import com.pellafen.app.services.ChatNotificationListener
import com.pellafen.app.services.PushMessageService
import com.pellafen.app.tools.LinearLayoutManagerWrapper
import com.pellafen.app.tools.Utils
import app.media.ConversationCallbacks
import app.media.RemoteConfig
import app.binding.ListSendBinding
import app.dialog.ActionSheetDialog
import helpers.AdapterDefaults
import helpers.MessageOrdering
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.network.request.listMessagesWithMember
import app.network.request.patchMessageRecipients
import app.network.request.postMessage
import app.outing.ChatViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * The fragment is its own listener for adapter member and outing clicks, list item clicks and chat
 * notifications, so all of these land in the methods below.
 */
class MemberConversationFragment : BaseOutingFragment<ConversationCallbacks>(), MemberClickListener,
  OutingClickListener, ChatNotificationListener, AdapterView.OnItemClickListener,
  AdapterView.OnItemLongClickListener {

  companion object {
    /**
     * Both members go into the argument bundle as Serializable values. setMemberAndReload later
     * overwrites the second key, so the bundle holds the current member rather than a field.
     */
    fun newInstance(
      connectedMember: Member?,
      member: Member?
    ): MemberConversationFragment {
      val fragment: MemberConversationFragment = MemberConversationFragment()
      val bundle: Bundle = Bundle()
      bundle.putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", connectedMember)
      bundle.putSerializable("com.oxymob.oxygen.ARGS_MEMBER", member)
      fragment.setArguments(bundle)
      return fragment
    }
  }

  /**
   * The ViewModel is scoped to the host activity, so member, connectedMember and the unread count
   * are shared with the activity's other fragments.
   */
  private val viewModel: ChatViewModel by activityViewModels()
  private var bottomSheetDialog: ActionSheetDialog? = null
  /**
   * loadMessages checks this job's isActive flag and cancels the job before it launches a new
   * fetch.
   */
  private var loadJob: Job? = null
  private var binding: ListSendBinding? = null
  /**
   * This is read once when the fragment is created. It sets how many messages the single fetch
   * requests from offset 0, so only the newest page is ever loaded.
   */
  private val pageSize: Int = RemoteConfig.getInt("MESSAGES_PER_PAGE")
  private var adapter: MessageAdapter? = null
  /**
   * This stays false until a load returns a non-empty list. sendMessage shows the interstitial
   * only while it is false.
   */
  private var hasMessages: Boolean = false
  /**
   * This stays uninitialized if loading fails or is skipped, which is why showInterstitialAd
   * checks isInitialized.
   */
  private lateinit var mInterstitialAd: InterstitialAd

  // Identifies the conversation partner so that matching notifications are routed here
  override fun chatTypeAndId(): Pair<ChatNotificationListener.ChatType, Int> {
    // The id is -1 while the ViewModel has no member yet.
    return Pair(ChatNotificationListener.ChatType.MESSAGE, viewModel.member.value?.id ?: -1)
  }

  public override fun onOutingClick(outingBase: Outing) {
    callback?.onOutingClick(outingBase)
  }

  public override fun onMemberClick(memberBase: Member) {
    callback?.onMemberClick(memberBase)
  }

  public override fun onMessage(
    title: String,
    message: String,
    targetIds: String?
  ) {
    // Reload only when the notification concerns the member shown here
    if (targetIds != null && targetIds.contains(getMember()?.id.toString())) {
      val view: View? = view
      if (view != null) {
        // Posting to the view runs the reload on the UI thread. Nothing happens once the view is
        // gone and view is null.
        view.post { loadMessages(null, true) }
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    viewGroup: ViewGroup?,
    bundle: Bundle?
  ): View {
    binding = ListSendBinding.inflate(inflater, viewGroup, false)
    // The binding is nullable because onDestroyView clears it. Code that can run later uses safe
    // calls.
    return binding!!.rootView
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // This pairs with addListener in onViewCreated, so notifications stop reaching this fragment
    // once its views are destroyed.
    PushMessageService.removeListener(this)
    binding = null
  }

  override fun onItemClick(
    adapterView: AdapterView<*>?,
    view: View?,
    position: Int,
    j2: Long
  ) {
    // A new sheet is built per tap, and position is captured so the chosen action applies to the
    // tapped message. The reference is kept so onMessageMenuClick can dismiss the sheet.
    bottomSheetDialog = ActionSheetDialog(View.OnClickListener { view2: View ->
      onMessageMenuClick(
        position,
        view2
      )
    })
    bottomSheetDialog?.show(parentFragmentManager, "ModalBottomSheetDialog")
  }

  override fun onItemLongClick(
    adapterView: AdapterView<*>?,
    view: View?,
    position: Int,
    j2: Long
  ): Boolean {
    copyToClipboard(
      adapter!!.messages[position].body!!,
      R.string.copy_message_tag,
      R.string.copy_message_toast
    )
    // Returning true consumes the long press, so onItemClick does not also open the sheet.
    return true
  }

  override fun onViewCreated(
    view: View,
    bundle: Bundle?
  ) {
    super.onViewCreated(view, bundle)
    // The hint is one entry picked at random from a comma-separated config value; for "a,b,c" it
    // is one of three. When the pick is empty, the layout's own hint stays.
    val pickRandom = Utils.pickRandom(
      RemoteConfig.getConfigString(
        "MESSAGES_HASHTAGS_HINT"
      ).split(",")
        .toTypedArray()
    )
    if (!TextUtils.isEmpty(pickRandom)) {
      binding?.etContent?.hint = pickRandom
    }
    context?.let {
      getMember()?.let { member -> Utils.getMemberColor(member, true) }
        ?.let { it2 ->
          binding?.list?.setBackgroundColor(
            it2
          )
        }
    }
    // An alpha of 50 out of 255 keeps the member-colour background faint behind the messages.
    binding?.list?.background?.alpha = 50
    val member: Member? = viewModel.connectedMember.value
    // The adapter exists only when the connected member is known. Otherwise the list stays empty
    // until a reset load builds one.
    adapter = member?.let {
      MessageAdapter(
        AdapterDefaults.create(),
        it,
        this,
        this,
        this,
        this
      )
    }
    binding?.list?.adapter = adapter
    binding?.list?.layoutManager = LinearLayoutManagerWrapper(
      context
    ).apply {
      // Orientation 1 is vertical. Reverse layout with stack-from-end draws adapter item 0 at the
      // bottom and fills upward.
      setOrientation(1)
      this.setReverseLayout(true)
      this.setStackFromEnd(true)
    }
    binding?.swipeRefreshLayout?.setOnRefreshListener { loadMessages(null, true) }
    binding?.btnSend?.setOnClickListener { sendMessage() }
    // The interstitial is requested only when hasPurchase returns false for this product id.
    if (!hasPurchase("abo.mois.pub")) {
      loadInterstitialAd()
    }
    // If the ViewModel already holds a member, the observer fires once the view lifecycle starts,
    // which triggers the first reset load.
    viewModel.member.observe(viewLifecycleOwner) { member1 -> setMemberAndReload(member1) }
    PushMessageService.addListener(this)
    // The send button starts disabled. The watcher enables it only when the trimmed text is
    // non-empty, so whitespace alone keeps it off.
    binding?.btnSend?.isEnabled = false
    binding?.etContent?.addTextChangedListener(object : TextWatcher {
      public override fun afterTextChanged(editable: Editable?) {
        binding?.btnSend?.isEnabled = !TextUtils.isEmpty(editable.toString().trim())
      }

      public override fun beforeTextChanged(
        charSequence: CharSequence?,
        i2: Int,
        i3: Int,
        i4: Int
      ) {
      }

      public override fun onTextChanged(
        charSequence: CharSequence?,
        i2: Int,
        i3: Int,
        i4: Int
      ) {
      }
    })
  }

  private fun onMessageMenuClick(
    position: Int,
    view: View
  ) {
    // The sheet's option views are told apart by their tags. Any other tag only dismisses the
    // sheet.
    if (view.tag == "COPY") {
      copyToClipboard(
        adapter!!.messages[position].body!!,
        R.string.copy_message_tag,
        R.string.copy_message_toast
      )
    } else if (view.tag == "REPORT") {
      getMember()?.let {
        val activity: Activity? = activity
        var memberReportActivity: MemberReportActivity? = null
        // Reporting works only when the host activity is a MemberReportActivity; otherwise the tap
        // does nothing but close the sheet.
        if (activity is MemberReportActivity) {
          memberReportActivity = activity
        }
        memberReportActivity?.showReportDialog(it)
      }
    }
    val actionSheetDialog = bottomSheetDialog
    if (actionSheetDialog != null) {
      actionSheetDialog.dismiss()
    }
  }

  /**
   * On failure the callback does nothing and mInterstitialAd stays unset. A success replaces any
   * earlier ad.
   */
  fun loadInterstitialAd() {
    InterstitialAd.load(
      requireActivity(),
      getString(R.string.ads_interstitial_id),
      AdRequest.Builder().build(),
      object : InterstitialAdLoadCallback() {
        public override fun onAdLoaded(interstitialAd: InterstitialAd) {
          mInterstitialAd = interstitialAd
          mInterstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {})
        }

        public override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
      }
    )
  }

  fun sendMessage() {
    val message: Message = Message()
    message.body = binding?.etContent?.text.toString()
    // This length check uses the untrimmed text, so spaces pass here. The watcher above already
    // keeps the button disabled for them.
    if (message.body!!.length == 0) {
      showBasicSnackbar(R.string.no_empty_message, -1, R.drawable.ic_logo_top)
      return
    }
    // The button stays disabled during the request. On failure only touch is restored, and the
    // button comes back when the watcher sees the text change again.
    binding?.btnSend?.isEnabled = false
    val recipientIds: ArrayList<Int> = ArrayList<Int>()
    // The recipient list holds at most the one displayed member and is empty when there is none.
    getMember()?.id?.let { recipientIds.add(it) }
    lifecycleScope.launch {
      // Both outcome callbacks call enableFragmentTouch, which balances this call before the
      // request.
      Utils.resetFragmentActivity(this@MemberConversationFragment)
      ApiClientManager.postMessage(
        recipientIds,
        message,
        Message.Type.NEW_MESSAGE,
        "MemberConversationFragment",
        {
          if (!hasMessages) {
            showInterstitialAd()
          }
          binding?.etContent?.setText("")
          binding?.btnSend?.isEnabled = true
          // After a successful send, the input is cleared and the thread is reloaded from scratch,
          // so the new message comes from the server list.
          loadMessages(null, true)
          Utils.enableFragmentTouch(this@MemberConversationFragment)
        },
        {
          Utils.enableFragmentTouch(this@MemberConversationFragment)
        }
      )
    }
  }

  fun markMessagesRead(recipientIds: List<Int>) {
    lifecycleScope.launch {
      // The root view is shown for the duration of the patch, and both callbacks hide it again.
      getRootView()?.visibility = View.VISIBLE
      ApiClientManager.patchMessageRecipients(
        recipientIds,
        "MemberConversationFragment",
        {
          // The shared unread count is reset only when the server accepts the read update.
          viewModel.setUnreadCount(0)
          getRootView()?.visibility = View.GONE
        },
        {
          getRootView()?.visibility = View.GONE
        }
      )
    }
  }

  fun loadMessages(
    bundle: Bundle?,
    reset: Boolean
  ) {
    // The disabled-conversation placeholder is hidden at the start of every call, including
    // throttled ones.
    binding?.layoutPlaceholderConversationDisabled?.rootView?.visibility = View.GONE
    // A load still running is restarted only by a reset
    if (reset || !(loadJob?.isActive ?: false)) {
      // A throttled call only stops the refresh spinner and returns before anything below runs,
      // so neither the adapter nor the loading state changes.
      if (cached()) {
        binding?.swipeRefreshLayout?.isRefreshing = false
        return
      }
      refreshData(bundle, reset)
      binding?.etContent?.isEnabled = true
      // On reset, the list is detached and a fresh adapter is attached, so old items disappear
      // before the new page arrives.
      if (reset) {
        binding?.list?.adapter = null
        adapter = getConnectedMember()?.let {
          MessageAdapter(
            AdapterDefaults.create(),
            it,
            this,
            this,
            this,
            this
          )
        }
        binding?.list?.adapter = adapter
      }
      // The root view stays visible until one of the result, error or no-member paths hides it.
      getRootView()?.visibility = View.VISIBLE
      val id: Int? = getMember()?.id
      if (id != null) {
        // Cancelling first keeps at most one fetch in loadJob. A reset during a running fetch
        // replaces it.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
          binding?.shimmerLayoutMemberMessage?.visibility = View.VISIBLE
          binding?.shimmerLayoutMemberMessage?.startShimmer()
          ApiClientManager.listMessagesWithMember(
            id,
            BasePojo.Order.DESC,
            0,
            pageSize,
            "MemberConversationFragment",
            { result ->
              if (result != null) {
                // MessageOrdering.reorder gets a mutable copy of the server result, and that copy
                // is what the adapter receives.
                val messages = result.toMutableList()
                MessageOrdering.reorder(messages)
                val messageIdsToRead: ArrayList<Int> = ArrayList()
                hasMessages = !messages.isEmpty()
                if (!hasMessages) {
                  activity?.findViewById<View>(R.id.layout_placeholder_conversation)?.visibility =
                    View.VISIBLE
                }
                // Collect unread messages addressed to the connected member
                messages.forEach { message ->
                  if (message.recipients?.get(0)?.dateRead == null &&
                    message.recipients?.get(0)?.toMember?.id == getConnectedMember()?.id
                  ) {
                    val recipient: MessageRecipient? = message.recipients?.get(0)
                    if (recipient != null && recipient.id != null) {
                      messageIdsToRead.add(recipient.id!!)
                    }
                  }
                }
                // When nothing is unread, the count is zeroed locally without a server call.
                if (messageIdsToRead.size > 0) {
                  markMessagesRead(messageIdsToRead)
                } else {
                  viewModel.setUnreadCount(0)
                }
                binding?.shimmerLayoutMemberMessage?.visibility = View.GONE
                binding?.shimmerLayoutMemberMessage?.stopShimmer()
                binding?.swipeRefreshLayout?.isRefreshing = false
                adapter?.setItems(messages, true)
                getRootView()?.visibility = View.GONE
              }
            },
            {
              // A failed request shows the activity's network-error layout and stops both loading
              // indicators.
              activity?.findViewById<View>(R.id.layout_network_error)?.visibility = View.VISIBLE
              binding?.swipeRefreshLayout?.isRefreshing = false
              binding?.shimmerLayoutMemberMessage?.visibility = View.GONE
              binding?.shimmerLayoutMemberMessage?.stopShimmer()
              getRootView()?.visibility = View.GONE
            }
          )
        }
      } else {
        // Without a member id no request is made, and the same error layout is shown.
        getRootView()?.visibility = View.GONE
        binding?.swipeRefreshLayout?.isRefreshing = false
        activity?.findViewById<View>(R.id.layout_network_error)?.visibility = View.VISIBLE
      }
    }
  }

  fun setMemberAndReload(member: Member?) {
    // The new member is written under the same argument key newInstance uses before a forced reset
    // load.
    requireArguments().putSerializable("com.oxymob.oxygen.ARGS_MEMBER", member)
    loadMessages(null, true)
  }

  fun showInterstitialAd() {
    // The isInitialized check prevents a crash when no ad finished loading.
    if (this::mInterstitialAd.isInitialized) {
      mInterstitialAd.show(requireActivity())
    }
  }
}
