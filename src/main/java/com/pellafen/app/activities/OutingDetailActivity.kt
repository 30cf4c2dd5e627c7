/*
 * Shows one outing in a three-tab pager (info, subscriptions, comments) and drives every
 * per-outing action from the toolbar menu: report, cancel, edit, share, calendar, favourite
 * reactions, comment push follows, and QR codes for checking in subscribers. onCreate reads the
 * outing and member extras, wires the pager and LiveData observers, then calls loadSubscriptions.
 * That call fetches the outing and pushes it into both view models, and the outingViewModel
 * observer then runs bindOuting to refresh the header, the follow state and the menu. Network
 * calls run in lifecycleScope through ApiClientManager and report back through callbacks that
 * mutate shared flags (subscribed, follow, reported, outingModified) and then invalidate the menu.
 * Creators scan a subscriber's QR code with CameraX and ML Kit, and the decoded Subscription is
 * marked validated on the server.
 */
package com.pellafen.app.activities

import app.member.ui.OutingPagerAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.api.ApiClientManager
import com.google.android.gms.ads.AdView
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.pellafen.app.R
import com.pellafen.app.network.data.Comment
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingFollow
import com.pellafen.app.network.data.OutingReaction
import com.pellafen.app.network.data.Reaction
import com.pellafen.app.network.data.Reported
import com.pellafen.app.network.data.Subscription
import com.pellafen.app.services.ChatNotificationListener
import com.pellafen.app.tools.Utils
import app.binding.OutingDetailBinding
import app.dialog.OutingReactionDialogFragment
import app.dialog.ShareOutingFragment
import app.comments.CommentsFragment
import app.comments.OutingCreatorMessageFragment
import app.comments.OutingSubscriptionsFragment
import app.media.AlertDialogBuilder
import app.media.DateFormatter
import app.media.AppRoutes
import app.media.ConversationCallbacks
import app.media.ShareDialog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import net.glxn.qrgen.android.QRCode
import net.glxn.qrgen.core.image.ImageType
import org.joda.time.DateTime
import app.fragments.base.QrCodeFragment
import app.network.request.cancelOuting
import app.network.request.delete
import app.network.request.getOuting
import app.network.request.getOutingFollow
import app.network.request.getReactions
import app.network.request.fetchSubscriptions
import app.network.request.reportOuting
import app.network.request.updateOutingFollow
import app.network.request.updateSubscription
import tabs.TabTitleProvider
import app.outing.OutingDetailViewModel
import app.outing.OutingDetailViewModelFactory

class OutingDetailActivity : BillingActivity(),
    OutingSubscriptionsFragment.SubscriptionsView,
    CommentsFragment.CommentCallbacks,
    ConversationCallbacks,
    ChatNotificationListener {
    /**
     * Outing passed in the intent; it may hold only an id when opened from a deeplink. It stays
     * the source of id, creator fallback, start and subscribed state even after the full outing is
     * loaded.
     */
    lateinit var mOutingBase: Outing
    /**
     * Comment push follow of the current member, set by loadFollow; null until that call answers,
     * which isPushOnComment treats as not following.
     */
    private var follow: OutingFollow? = null
    /**
     * Last outing handed to bindOuting; the send-message and in-app share actions only act once it
     * is set.
     */
    private var latestOuting: Outing? = null
    /**
     * Comment count from memberViewModel2, read by the comments tab title.
     */
    private var commentsCount = 0
    private var subscriptionCount = 0
    /**
     * Only initialised by startQrScanner, so onDestroy must tolerate it being unset.
     */
    private lateinit var cameraExecutor: ExecutorService

    val TAG: String = OutingDetailActivity::class.java.simpleName
    /**
     * Separate view-model instances are kept in sync by hand: every fetch or cancel result is set
     * on both outingViewModel and memberViewModel2.
     */
    val outingViewModel: OutingDetailViewModel by viewModels { OutingDetailViewModelFactory(latestOuting) }
    val memberViewModel2: OutingDetailViewModel by viewModels()
    /**
     * True when the member has a favourite reaction of type 0; decides whether add-favorite or
     * remove-favorite is shown.
     */
    private var subscribed = false
    /**
     * Set after a successful edit; on back press it makes the activity return RESULT_OK with the
     * outing id.
     */
    private var outingModified = false
    /**
     * Once a report succeeds, further report attempts only show a snackbar.
     */
    private var reported = false
    /**
     * Id of the loaded outing, or -1 before loading, returned by chatTypeAndId.
     */
    private var outingId = -1

    lateinit var dialog: OutingReactionDialogFragment
    private lateinit var editActivityResultLauncher: ActivityResultLauncher<Intent>
    var pagerAdapter: OutingPagerAdapter? = null

    /**
     * Tab to show after each bind; changed only by the EXTRA_CURRENT_PAGE extra.
     */
    private var currentPage = 0

    var binding: OutingDetailBinding? = null
        private set

    // Kotlin Serialization
    private val serializersModule = SerializersModule {
        // Lets Date fields of Subscription go through Utils.DateSerializer when a subscription is
        // turned into QR text and back.
        contextual(Date::class, Utils.DateSerializer)
    }
    private val json = Json {
        serializersModule = this@OutingDetailActivity.serializersModule
    }

    /**
     * Tab titles in the same order as newIntentFromDeeplink's page numbers: 0 info, 1
     * subscriptions, 2 comments. Index 1 dereferences pagerAdapter, which is only attached when a
     * reporter exists.
     */
    private val tabsAdapter: TabTitleProvider = object : TabTitleProvider {
        override fun getPageTitle(i: Int): CharSequence? {
            return when (i) {
                0 -> getString(R.string.outing_detail_tab_info)
                1 -> getString(R.string.outing_detail_tab_sub, pagerAdapter!!.subscriptionsCount, pagerAdapter!!.maxSubscriptions)
                // With commentsCount 0 the dedicated zero string is used; for other counts the
                // plural form is chosen and the count is also the format argument.
                2 -> getFormattedQuantityString(
                    R.plurals.outing_detail_tab_comments,
                    R.string.outing_detail_tab_comments_zero, commentsCount, commentsCount
                )
                else -> null
            }
        }
    }

    /**
     * Called by the subscriptions fragment after its counts change. The new state is written both
     * to mOutingBase and to the loaded outing so hasSubscribedState and menu checks agree; the
     * menu is then rebuilt.
     */
    override fun showCounts(state: Subscription.State?, subscriptionsCount: Int, count: Int) {
        mOutingBase.subscribedState = state
        if (outingViewModel.getOuting() != null) {
            outingViewModel.getOuting()?.subscribedState = state
        }
        pagerAdapter?.subscriptionsCount = subscriptionsCount
        subscriptionCount = count
        invalidateOptionsMenu()

        // The join button shows only while the member has no subscription, the subscription hour
        // window allows it, and the outing is not cancelled.
        binding?.btnOutingSub?.visibility =
            if (hasSubscribedState() || !canSubscribe() || Outing.State.CANCELLED == mOutingBase.state) View.GONE else View.VISIBLE
    }

    /**
     * Title and pager counters come from the loaded outing; counters fall back to 0 before it
     * arrives.
     */
    fun updateHeader() {
        title = outingViewModel.getOuting()?.title
        pagerAdapter?.commentsCount = outingViewModel.getOuting()?.commentsCount ?: 0
        pagerAdapter?.subscriptionsCount = outingViewModel.getOuting()?.subscriptionsCount ?: 0
    }

    /** Reporting Functions */
    fun showReportDialog() {
        // All outing report types are offered with the first one preselected; the chosen index
        // maps back into the same types array.
        if (!reported) {
            val types: Array<Reported.ReportType> = Reported.retrieveAllReportOuting()
            AlertDialog.Builder(this)
                .setTitle(R.string.dialog_report_outing_title)
                .setSingleChoiceItems(Reported.fromEnumToString(baseContext, types), 0, null)
                .setPositiveButton(R.string.action_publish) { di, _ ->
                    di.dismiss()
                    // The clicked dialog interface is cast back to AlertDialog to read the checked
                    // row of its list.
                    val alertDialog = di as AlertDialog
                    val index = alertDialog.listView.checkedItemPosition
                    reportOuting(types[index])
                }.setNegativeButton(android.R.string.cancel, null)
                .show()
        } else {
            showSnackbarFromResource(R.string.toast_reported_yet, iconRes = R.drawable.ic_flag_black_24dp)
        }
    }

    /**
     * Builds the report from the base outing and current member. Without an outing id nothing is
     * sent. Touch is re-enabled and the progress bar hidden in both callbacks.
     */
    fun reportOuting(type: Reported.ReportType) {
        val report = Reported()
        report.outing = mOutingBase
        report.reporter = reporter
        report.reportType = type
        val reportedOutingId = mOutingBase.id ?: return
        lifecycleScope.launch {
            Utils.resetActivity(this@OutingDetailActivity)
            progressBar?.visibility = View.VISIBLE
            ApiClientManager.reportOuting(
                reportedOutingId,
                report,
                TAG,
                {
                    // Only the first callback marks the outing reported and confirms it; the
                    // second just restores the UI.
                    reported = true
                    showSnackbarFromResource(R.string.toast_report_is_sent, iconRes = R.drawable.ic_flag_black_24dp)
                    Utils.enableTouch(this@OutingDetailActivity)
                    progressBar?.visibility = View.GONE
                },
                {
                    Utils.enableTouch(this@OutingDetailActivity)
                    progressBar?.visibility = View.GONE
                }
            )
        }
    }

    /** Reaction Functions */
    fun deleteReaction(reaction: OutingReaction) {
        // A reaction without a server id cannot be deleted, so the call is skipped.
        val reactionId = reaction.id ?: return
        lifecycleScope.launch {
            Utils.resetActivity(this@OutingDetailActivity)
            progressBar?.visibility = View.VISIBLE
            ApiClientManager.delete(
                reaction,
                TAG,
                {
                    // On success the favourite flag is cleared, the menu swaps back to
                    // add-favorite, and a result is queued for the caller.
                    showSnackbarFromResource(R.string.toast_outing_reaction_delete, iconRes = R.drawable.ic_notifications_black_24dp)
                    subscribed = false
                    invalidateMenu()
                    returnReactionResult()
                    Utils.enableTouch(this@OutingDetailActivity)
                    progressBar?.visibility = View.GONE
                },
                {
                    Utils.enableTouch(this@OutingDetailActivity)
                    progressBar?.visibility = View.GONE
                }
            )
        }
    }

    /**
     * Callback of the reaction dialog: a non-null reaction means it was saved. The member is then
     * also subscribed to comment pushes with isLike true, so no follow snackbar is shown. A null
     * reaction shows an error. Both paths dismiss the dialog set by addFavorite, so this must only
     * run after addFavorite.
     */
    fun onReactionResult(postReaction: OutingReaction?) {
        if (postReaction != null) {
            subscribed = true
            invalidateMenu()
            returnReactionResult()
            updatePushFollow(true, true, true)
            dialog.dismiss()
            showSnackbarFromResource(R.string.toast_outing_reaction_ok, iconRes = R.drawable.ic_notifications_black_24dp)
        } else {
            showErrorSnackbarRes(R.string.error_operation_failed)
            dialog.dismiss()
        }
    }

    /**
     * The current time is put in the result as a change marker; the caller receives it only when
     * this activity finishes.
     */
    fun returnReactionResult() {
        val returnIntent = Intent()
        returnIntent.putExtra("com.pellafen.app.EXTRA_REACTION", DateTime.now())
        setResult(RESULT_OK, returnIntent)
    }

    /**
     * After confirmation the cancelled outing from the server replaces the outing in both view
     * models, which rebinds the screen and hides cancel, edit and calendar items.
     */
    fun showCancelDialog() {
        val builder = AlertDialogBuilder.Builder(this, AlertDialogBuilder.DialogType.NORMAL)
        builder.setMessage(R.string.dialog_message_cancel_outing)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                lifecycleScope.launch {
                    Utils.resetActivity(this@OutingDetailActivity)
                    ApiClientManager.cancelOuting(mOutingBase, TAG) { outing ->
                        outingViewModel.setOuting(outing)
                        memberViewModel2.setOuting(outing)
                        Utils.enableTouch(this@OutingDetailActivity)
                    }
                }
            }
        builder.show()
    }

    /** Push Scoped Workers */
    fun isPushOnComment() = follow != null && follow!!.pushOnComment

    /**
     * Follow shortcut with pushOnComment false. When following, an existing follow that has
     * comment pushes off is left untouched.
     */
    fun setPushFollow(followed: Boolean) {
        updatePushFollow(followed, false, false)
    }

    /**
     * Sends a follow or unfollow for the current member. isLike only suppresses the
     * follow/unfollow snackbar. Example: a comment post calls (true, false, false); if follow
     * exists with pushOnComment false nothing is sent, otherwise a follow is sent and "followed"
     * is shown. The menu's follow item passes pushOnComment true, so it always proceeds.
     */
    fun updatePushFollow(followed: Boolean, pushOnComment: Boolean, isLike: Boolean) {
        // An existing follow without comment pushes means the member opted out
        if (!pushOnComment && followed) {
            val currentFollow = follow
            if (currentFollow != null && !currentFollow.pushOnComment) {
                return
            }
        }
        lifecycleScope.launch {
            progressBar?.visibility = View.VISIBLE
            val newFollow = if (followed) {
                OutingFollow.followPushOuting(reporter)
            } else {
                OutingFollow.unfollowPushOuting(reporter)
            }
            // The first callback only hides the progress bar; the second shows the snackbar and
            // reloads the follow so isPushOnComment and the menu reflect the server.
            ApiClientManager.updateOutingFollow(
                mOutingBase,
                newFollow,
                TAG,
                {
                    progressBar?.visibility = View.GONE
                },
                {
                    if (followed && !isLike) {
                        showSnackbarFromResource(
                            R.string.toast_outing_push_followed,
                            iconRes = R.drawable.ic_notifications_black_24dp
                        )
                    } else if (!isLike) {
                        showSnackbarFromResource(
                            R.string.toast_outing_push_unfollowed,
                            iconRes = R.drawable.ic_notifications_black_24dp
                        )
                    }
                    loadFollow()
                    progressBar?.visibility = View.GONE
                }
            )
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OutingDetailBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        // From API 33 the typed getSerializableExtra overload is used; older versions cast the
        // untyped result. Both the outing and member extras are required and the !! throws if
        // either is missing.
        val outingBase = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("com.pellafen.app.EXTRA_OUTING_BASE", Outing::class.java)
        } else {
            intent.getSerializableExtra("com.pellafen.app.EXTRA_OUTING_BASE") as? Outing
        }
        mOutingBase = outingBase!!
        val memberExtra = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER", Member::class.java)
        } else {
            intent.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER") as? Member
        }
        updateMember(memberExtra!!)
        progressBar = (binding!!.progressBar.progressBar)
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // memberViewModel2 supplies the chat id and the comments count used by the tab title.
        memberViewModel2.getOutingLiveData().observe(this) { outing ->
            outingId = outing?.id ?: -1
            commentsCount = outing?.commentsCount ?: 0
        }
        if (intent.hasExtra("com.pellafen.app.EXTRA_CURRENT_PAGE")) {
            currentPage = intent.getIntExtra("com.pellafen.app.EXTRA_CURRENT_PAGE", 0)
        }
        // Back order: first close the camera view, then pop the back stack of the first visible
        // fragment whose child stack is not empty, and only then leave the screen.
        onBackPressedDispatcher.addCallback(this) {
            if (binding?.viewFinder?.visibility == View.VISIBLE) {
                stopCamera()
            } else {
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment.isVisible) {
                        val childFragmentManager = fragment.childFragmentManager
                        if (childFragmentManager.backStackEntryCount > 0) {
                            childFragmentManager.popBackStack()
                            return@addCallback
                        }
                    }
                }
                // The edit flag is turned into a RESULT_OK carrying the outing id before the
                // activity leaves.
                if (outingModified) {
                    val returnIntent = Intent()
                    returnIntent.putExtra("com.pellafen.app.EXTRA_OUTING_ID", mOutingBase.id)
                    setResult(RESULT_OK, returnIntent)
                }
                // This callback is disabled for one dispatch so onBackPressed reaches the default
                // handling instead of looping back here, then it is enabled again.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
        // The create-from item clears the loaded outing's id before launching, so the id is
        // restored from mOutingBase whatever the result is.
        editActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            outingViewModel.getOuting()?.id = mOutingBase.id
            onScanResult(result)
        }

        // Initialize Sliding Tabs
        val member = reporter
        // Pager, tabs and the join button listener are set up only when a current member exists;
        // without one pagerAdapter stays null and every pagerAdapter?. call is skipped.
        if (member != null) {
            pagerAdapter = OutingPagerAdapter(this, supportFragmentManager, lifecycle, member, mOutingBase)
            // Keeps both neighbours of the current tab alive so all three tab fragments stay
            // created.
            binding!!.tabsViewpager.offscreenPageLimit = 2
            binding!!.detailTabs.setViewPager(binding!!.tabsViewpager, pagerAdapter!!, tabsAdapter)
            binding!!.tabsViewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // The join button is hidden on the comments tab (position 2) and under the same
                // conditions as in showCounts.
                override fun onPageSelected(position: Int) {
                    binding!!.btnOutingSub.visibility =
                        if (position != 2 && !hasSubscribedState() && canSubscribe()
                            && Outing.State.CANCELLED != mOutingBase.state
                        ) View.VISIBLE else View.GONE
                }
            })
        }
        binding!!.viewOuting.setListener { _ ->
            outingViewModel.getOuting()?.creator?.let { creator -> onMemberClick(creator) }
        }
        // The first visit only records a timestamp; later visits check whether ten days have
        // passed since it was stored.
        val sharedPref = getSharedPreferences("com.oxymob.oxygen.NAME_PREFS", Context.MODE_PRIVATE)
        val currentTime = System.currentTimeMillis()
        val lastReviewRequestTimestamp = sharedPref.getLong("last_review_request_timestamp", 0L)
        if (lastReviewRequestTimestamp == 0L) {
            sharedPref.edit().putLong("last_review_request_timestamp", currentTime).apply()
        } else if (currentTime - lastReviewRequestTimestamp >= 864000000) {
            // Ask for a store review at most once every ten days
            val manager = ReviewManagerFactory.create(this)
            val requestReviewFlow = manager.requestReviewFlow()
            requestReviewFlow.addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    manager.launchReviewFlow(this, request.result)
                        .addOnCompleteListener {
                            // The stored timestamp moves only after the review flow finishes; a
                            // failed request leaves it as is, so the next onCreate asks again.
                            val editor = sharedPref.edit()
                            editor.putLong("last_review_request_timestamp", currentTime)
                            editor.apply()
                        }
                }
            }
        }

        binding!!.btnOutingSub.setOnClickListener { onSubscribeClicked() }
        // Each outing pushed to outingViewModel is rebound; the !! assumes the LiveData never
        // carries null.
        outingViewModel.getOutingLiveData().observe(this) { outing -> bindOuting(outing!!) }
        // New comments or subscriptions refresh the tab strip so the counts in the titles are
        // redrawn.
        memberViewModel2.getCommentsLiveData().observe(this) {
            binding!!.detailTabs.getDataSetObserver()?.onChanged()
        }
        memberViewModel2.getSubscriptionsLiveData().observe(this) {
            binding!!.detailTabs.getDataSetObserver()?.onChanged()
        }
        // Starts the first fetch; the observers above turn its results into the bound screen.
        loadSubscriptions()
    }

    private fun onSubscribeClicked() {
        // Delegates joining to the info tab's fragment; nothing happens when that fragment is not
        // created.
        pagerAdapter?.pageOneFragment?.onJoin()
    }

    /**
     * Called for every outing the view model emits. It also reloads the follow state, and it moves
     * the pager back to currentPage each time, not just on the first load.
     */
    fun bindOuting(outing: Outing) {
        latestOuting = outing
        updateHeader()
        loadFollow()
        // Copies the creator's relation from the passed-in outing onto the loaded outing's
        // creator.
        if (mOutingBase.creator != null) {
            outingViewModel.getOuting()?.creator?.relation = mOutingBase.creator?.relation
        }
        binding?.viewOuting?.setOuting(outing)
        pagerAdapter?.maxSubscriptions = outing.maxSubscriptions
        pagerAdapter?.setOuting(outing)
        invalidateOptionsMenu()
        binding?.tabsViewpager?.currentItem = currentPage
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.outing_detail, menu)
        menu.findItem(R.id.action_share).isVisible = true
        return true
    }

    /**
     * cameraExecutor is lateinit and set only by startQrScanner; when the scanner never ran,
     * reading it throws and the catch swallows that.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            cameraExecutor.shutdown()
        } catch (e: Exception) {
        }
    }

    /**
     * Every branch falls through to super except Up navigation, which returns true after going to
     * the parent task.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_outing_cancel) {
            // Cancel is only offered when a network is available; otherwise the tap does nothing.
            if (ApiClientManager.isNetworkAvailable()) {
                showCancelDialog()
            }
        } else if (id == R.id.action_outing_edit) {
            editActivityResultLauncher.launch(OutingEditActivity.newIntent(this, outingViewModel.getOuting(), reporter))
        } else if (id == R.id.action_outing_create_from) {
            // Clearing the id before launching hands OutingEditActivity the outing as a template
            // without its id.
            outingViewModel.getOuting()?.id = null
            editActivityResultLauncher.launch(OutingEditActivity.newIntent(this, outingViewModel.getOuting(), reporter))
        } else if (id == R.id.action_outing_send_message) {
            if (latestOuting != null) {
                val commentDialog = OutingCreatorMessageFragment()
                val args = Bundle()
                args.putSerializable("com.pellafen.app.EXTRA_MEMBER", reporter)
                commentDialog.arguments = args
                commentDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoActionBarDialog)
                commentDialog.show(supportFragmentManager, "DialogCommentFragment")
            }
        } else if (id == R.id.action_share) {
            // The share text combines the outing title with the formatted meeting date, and the
            // link uses the outing id.
            val deeplink = ShareDialog.Builder(this)
            deeplink.setMessage(getString(R.string.share_link_message_outing, outingViewModel.getOuting()?.title, DateFormatter.format(outingViewModel.getOuting()?.rdvDate)))
                .setLink(getString(R.string.share_link_outing, outingViewModel.getOuting()?.id))
                .build()
                .show()
        } else if (id == R.id.action_share_outing_in_app) {
            if (latestOuting != null) {
                val publishDialog: DialogFragment = ShareOutingFragment()
                publishDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoActionBarDialog)
                publishDialog.show(supportFragmentManager, "ShareOutingFragment")
            }
        } else if (id == R.id.action_display_qr_code) {
            showQrCode()
        } else if (id == R.id.action_scanner_qr_code) {
            startQrScanner()
        } else if (id == R.id.action_calendar) {
            onCalendarClicked(outingViewModel.getOuting())
        } else if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            return true
        } else if (id == R.id.action_outing_follow) {
            updatePushFollow(true, true, false)
        } else if (id == R.id.action_outing_unfollow) {
            setPushFollow(false)
        } else if (id == R.id.action_add_favorite) {
            addFavorite()
        } else if (id == R.id.action_remove_favorite) {
            removeFavorite()
        } else if (id == R.id.action_report) {
            showReportDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returning false while no outing is loaded keeps the menu from showing; bindOuting
     * invalidates the menu once data arrives.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (outingViewModel.getOuting() == null) return false

        val cancelItem = menu.findItem(R.id.action_outing_cancel)
        val editItem = menu.findItem(R.id.action_outing_edit)
        val publishItem = menu.findItem(R.id.action_outing_send_message)
        val calendarItem = menu.findItem(R.id.action_calendar)
        val followItem = menu.findItem(R.id.action_outing_follow)
        val addFavoriteItem = menu.findItem(R.id.action_add_favorite)
        val removeFavoriteItem = menu.findItem(R.id.action_remove_favorite)
        val unfollowItem = menu.findItem(R.id.action_outing_unfollow)
        val reportItem = menu.findItem(R.id.action_report)
        val qrItem = menu.findItem(R.id.action_display_qr_code)
        val scannerItem = menu.findItem(R.id.action_scanner_qr_code)

        followItem.setVisible(false)
        addFavoriteItem.setVisible(!subscribed)
        removeFavoriteItem.setVisible(subscribed)
        // Creators, matched by alias, get the scanner and never their own QR code; others get the
        // QR code only when they hold a subscription state.
        if (isCreatorByAlias()) {
            scannerItem.setVisible(true)
            qrItem.setVisible(false)
        } else {
            scannerItem.setVisible(false)
            qrItem.setVisible(hasSubscribedState())
        }

        // Exactly one of follow and unfollow is shown, based on whether comment pushes are on.
        unfollowItem.setVisible(false)
        if (isPushOnComment()) {
            unfollowItem.setVisible(true)
        } else {
            followItem.setVisible(true)
        }
        reportItem.setVisible(!isCreator())
        calendarItem.isVisible = !mOutingBase.isOutingStarted && !isCancelled() && hasSubscribedState()
        cancelItem.isVisible = !mOutingBase.isOutingStarted && isCreator() && !isCancelled()
        editItem.isVisible = !mOutingBase.isOutingStarted && isCreator() && !isCancelled()
        // Sending a message needs more than one subscription, so with 1 subscriber the item stays
        // hidden, with 2 it shows, for a creator of an outing that is neither started nor
        // cancelled.
        publishItem.isVisible = outingViewModel.getOuting()!!.subscriptionsCount > 1 && !mOutingBase.isOutingStarted && isCreator() && !isCancelled()
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 10 is the one used by startQrScanner. Refusing the camera shows a toast and closes
        // the whole activity.
        if (requestCode == 10) {
            if (hasPermissions()) {
                startCamera()
            } else {
                Toast.makeText(this, "Permission refus\u00e9e.", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * The result of the edit launcher goes through the same handler with a fixed request code, so
     * in practice only the result code decides.
     */
    fun onScanResult(result: ActivityResult) {
        handleScanResult(2457, result.resultCode)
    }

    private fun handleScanResult(requestCode: Int, resultCode: Int) {
        // RESULT_OK reloads the outing and reactions and marks the outing as modified for the
        // back-press result.
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            loadSubscriptions()
            outingModified = true
        }
    }

    /**
     * Compares creator and member by id; before the outing loads, the creator side is null.
     */
    fun isCreator(): Boolean {
        return outingViewModel.getOuting()?.creator?.id == reporter?.id
    }

    /**
     * Falls back to the passed-in creator while the full outing is not loaded yet, so the scanner
     * menu choice works early.
     */
    fun isCreatorByAlias(): Boolean {
        return (outingViewModel.getOuting()?.creator ?: mOutingBase.creator)?.alias == reporter?.alias
    }

    private fun isCancelled(): Boolean {
        return outingViewModel.getOuting()?.state == Outing.State.CANCELLED
    }

    /**
     * False until the outing is loaded, and then only when its isSubHourOk flag is true.
     */
    fun canSubscribe(): Boolean {
        return outingViewModel.getOuting() != null && outingViewModel.getOuting()?.isSubHourOk == true
    }

    /**
     * Reads mOutingBase, which showCounts keeps up to date.
     */
    fun hasSubscribedState(): Boolean {
        return mOutingBase.subscribedState != null
    }

    fun hasPermissions(): Boolean {
        for (permission in CAMERA_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(baseContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Looks up one address for the outing's coordinates before opening the calendar. API 33 and
     * above use the asynchronous geocoder callback. Older versions run the blocking lookup on the
     * IO dispatcher, and an IOException there yields no location. Either way a missing address
     * still opens the calendar, only without a location.
     */
    fun onCalendarClicked(outing: Outing?) {
        if (outing != null) {
            val latitude = outing.latitude
            val geocoder = Geocoder(this, Locale.getDefault())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                geocoder.getFromLocation(latitude, outing.longitude, 1) { addresses ->
                    addToCalendar(outing, if (addresses.isNotEmpty()) formatAddress(addresses) else null)
                }
            } else {
                lifecycleScope.launch {
                    val addresses = withContext(Dispatchers.IO) {
                        try {
                            geocoder.getFromLocation(latitude, outing.longitude, 1)
                        } catch (e: IOException) {
                            null
                        }
                    }
                    addToCalendar(outing, if (!addresses.isNullOrEmpty()) formatAddress(addresses) else null)
                }
            }
        }
    }

    /**
     * Opens the calendar's insert screen. The event ends two hours after the meeting time: a
     * meeting at 18:00 ends at 20:00. Without a meeting date the begin time is null and the end is
     * -1.
     */
    fun addToCalendar(outing: Outing?, address: String?) {
        val intent = Intent(Intent.ACTION_INSERT)
        intent.setType("vnd.android.cursor.item/event")
        intent.putExtra(CalendarContract.Events.TITLE, outing?.title)
        if (address != null) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, address)
        }
        intent.putExtra(CalendarContract.Events.DESCRIPTION, outing?.description)
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, outing?.rdvDate?.time)
        intent.putExtra(
            CalendarContract.EXTRA_EVENT_END_TIME,
            outing?.rdvDate?.let { it.time + TimeUnit.HOURS.toMillis(2L) } ?: -1L
        )
        startActivity(intent)
    }

    /**
     * Uses only the first result, which is the only one requested: street number, street and town
     * separated by spaces.
     */
    fun formatAddress(addresses: List<Address>): String {
        return String.format(
            "%s %s %s",
            addresses[0].subThoroughfare,
            addresses[0].thoroughfare,
            addresses[0].locality
        )
    }

    /**
     * Resets memberViewModel2, then reloads the outing and the member's type-0 reactions. A
     * missing outing id is sent as -1. The outing result goes to both view models and triggers
     * bindOuting through the observer.
     */
    fun loadSubscriptions() {
        lifecycleScope.launch {
            memberViewModel2.resetData()
            Utils.resetActivity(this@OutingDetailActivity)
            ApiClientManager.getOuting(
                mOutingBase.id ?: -1,
                TAG,
                { outing ->
                    outingViewModel.setOuting(outing)
                    memberViewModel2.setOuting(outing)
                    Utils.enableTouch(this@OutingDetailActivity)
                }
            )

            // Reaction type 0 is the favourite type also built in buildReaction; any such reaction
            // makes subscribed true.
            ApiClientManager.getReactions(
                mOutingBase,
                listOf(0),
                TAG,
                { reactions ->
                    subscribed = !reactions.isNullOrEmpty()
                    invalidateMenu()
                }
            )
        }
    }

    /**
     * The reaction carries only ids: member, outing, and reaction type 0. It needs a current
     * member, otherwise the !! throws.
     */
    fun buildReaction(): OutingReaction {
        val reaction = OutingReaction()
        val type = Reaction()
        val outing = Outing()
        val member = Member()
        member.id = reporter!!.id
        outing.id = mOutingBase.id
        type.id = 0
        reaction.member = member
        reaction.reaction = type
        reaction.outing = outing
        return reaction
    }

    /**
     * The dialog is kept in the lateinit field so onReactionResult can dismiss it after the save.
     */
    fun addFavorite() {
        dialog = OutingReactionDialogFragment(buildReaction()) { outingReaction ->
            onReactionResult(outingReaction)
        }
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoActionBarDialog)
        dialog.show(supportFragmentManager, "OutingReactionDialogFragment")
    }

    /**
     * Fetches the member's favourite reactions and deletes the first. An empty or null list shows
     * an error instead. Touch is re-enabled either way.
     */
    fun removeFavorite() {
        lifecycleScope.launch {
            Utils.resetActivity(this@OutingDetailActivity)
            ApiClientManager.getReactions(
                mOutingBase,
                listOf(0),
                TAG,
                { reactions ->
                    if (!reactions.isNullOrEmpty()) {
                        deleteReaction(reactions.first())
                    } else {
                        showErrorSnackbarRes(R.string.error_operation_failed)
                    }
                    Utils.enableTouch(this@OutingDetailActivity)
                }
            )
        }
    }

    override fun onMessage(title: String, message: String, deeplink: String?) {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    /**
     * Finds this member's subscription by alias and replaces its member and outing with copies
     * holding only ids, alias and title. It then renders its JSON as a 600x600 PNG QR code at
     * error correction level Q. The image is passed as Base64 text to a QrCodeFragment placed in
     * frameLayout and added to the back stack.
     */
    fun showQrCode() {
        lifecycleScope.launch {
            var subscription: Subscription? = null
            progressBar?.visibility = View.VISIBLE
            ApiClientManager.fetchSubscriptions(
                mOutingBase,
                TAG,
                { subscriptions ->
                    subscription = subscriptions?.firstOrNull { it.member?.alias == reporter?.alias }

                    // Only the id and alias of the member are embedded in the QR code
                    val member = Member()
                    member.id = reporter?.id
                    member.alias = reporter?.alias
                    val outing = Outing()
                    outing.id = mOutingBase.id
                    outing.title = mOutingBase.title
                    subscription?.member = member
                    subscription?.outing = outing
                    val qrCode = QRCode.from(subscription?.let { serializeSubscription(it) })
                        .withCharset("UTF-8")
                        .withErrorCorrection(ErrorCorrectionLevel.Q)
                        .withSize(600, 600)
                        .to(ImageType.PNG)
                    val transaction = supportFragmentManager.beginTransaction()
                    val fragment = QrCodeFragment()
                    val args = Bundle()
                    val bitmap = qrCode.bitmap()
                    args.putString("myQrCode", encodeBitmap(bitmap))
                    fragment.arguments = args
                    transaction.addToBackStack("QRCode")
                    transaction.replace(R.id.frameLayout, fragment)
                    transaction.commit()
                    progressBar?.visibility = View.GONE
                }
            )
        }
    }

    /**
     * Subscribing or commenting turns on pushes, unless the member already has them; an opted-out
     * follow is kept because setPushFollow passes pushOnComment false.
     */
    override fun onSubscriptionUpdated(subscription: Subscription) {
        if (!isPushOnComment()) {
            setPushFollow(true)
        }
    }

    override fun onCommentPosted(comment: Comment?) {
        if (!isPushOnComment()) {
            setPushFollow(true)
        }
    }

    override fun onOutingClick(outing: Outing) {
    }

    override fun onMemberClick(memberBase: Member) {
        startActivity(MemberDetailActivity.newIntent(this, memberBase, reporter))
    }

    /**
     * The first callback only hides the progress bar; the second stores the follow and rebuilds
     * the menu so follow/unfollow match it.
     */
    fun loadFollow() {
        lifecycleScope.launch {
            progressBar?.visibility = View.VISIBLE
            ApiClientManager.getOutingFollow(
                mOutingBase,
                TAG,
                { progressBar?.visibility = View.GONE },
                { outingFollow ->
                    follow = outingFollow
                    invalidateOptionsMenu()
                    progressBar?.visibility = View.GONE
                }
            )
        }
    }

    /**
     * PNG is lossless, so the quality 100 has no effect. Base64.DEFAULT wraps the text in lines.
     */
    fun encodeBitmap(bitmap: Bitmap): String? {
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
        val bb: ByteArray = bos.toByteArray()
        return Base64.encodeToString(bb, Base64.DEFAULT)
    }

    /**
     * Uses the Json instance with the contextual Date serializer. Any failure is sent to
     * Crashlytics and gives null instead of throwing.
     */
    fun serializeSubscription(subscription: Subscription): String? {
        return try {
            json.encodeToString<Subscription?>(subscription)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    /**
     * Counterpart of serializeSubscription for scanned text; text that is not a Subscription
     * returns null.
     */
    fun deserializeSubscription(value: String): Subscription? {
        return try {
            json.decodeFromString<Subscription?>(value)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    /**
     * Handles a scan on the creator's side. The camera stops first so no further frames are
     * decoded, and a sound plays and is released when done. The code must belong to this outing
     * and must not be validated yet, meaning stateUpdate is null. It is then stamped with the
     * current time and sent as validated. Text that is not a subscription, or that lacks outing or
     * subscription ids, is dropped silently.
     */
    fun onQrCodeScanned(rawValue: String?) {
        stopCamera()
        val player = MediaPlayer.create(applicationContext, R.raw.ducky)
        player.start()
        player.setOnCompletionListener { mp -> mp.release() }
        if (rawValue != null) {
            val subscription = deserializeSubscription(rawValue) ?: return
            if (subscription.outing?.id == mOutingBase.id) {
                if (subscription.stateUpdate != null) {
                    showErrorSnackbar("Inscription d\u00e9j\u00e0 valid\u00e9e", 0)
                } else {
                    subscription.stateUpdate = Date()
                    val scannedOutingId = subscription.outing?.id ?: return
                    val subscriptionId = subscription.id ?: return
                    lifecycleScope.launch {
                        ApiClientManager.updateSubscription(
                            subscriptionId,
                            scannedOutingId,
                            true,
                            subscription,
                            TAG,
                            { showSnackbar("Inscription valid\u00e9e", 0) },
                            { showErrorSnackbarRes(R.string.error_operation_failed) }
                        )
                    }
                }
            } else {
                showErrorSnackbar("QR Code d'une autre sortie", 0)
            }
        }
    }

    /**
     * Unbinds every CameraX use case and hides the viewfinder, which the back callback uses to
     * know the scanner is open.
     */
    fun stopCamera() {
        try {
            ProcessCameraProvider.getInstance(this).get().unbindAll()
        } catch (e: Exception) {
        }
        binding?.viewFinder?.visibility = View.GONE
    }

    /**
     * A new single-thread executor is created on every call. The camera starts at once when
     * allowed; otherwise it waits for onRequestPermissionsResult with code 10.
     */
    fun startQrScanner() {
        cameraExecutor = Executors.newSingleThreadExecutor()
        if (hasPermissions()) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, 10)
        }
    }

    /**
     * The viewfinder is shown before the provider is ready. Once the future completes on the main
     * thread, preview and analysis are bound to the back camera for this activity's lifecycle.
     * Unbinding first clears any earlier binding, and a bind failure is only logged.
     */
    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        binding!!.viewFinder.visibility = View.VISIBLE
        cameraProviderFuture.addListener(
            {
                val cameraProvider = cameraProviderFuture.get()
                val preview = Preview.Builder().build().also {
                    it.setSurfaceProvider(binding!!.viewFinder.surfaceProvider)
                }
                val imageAnalyzer = ImageAnalysis.Builder().build().also {
                    // Frames are analysed on the main executor, so scan callbacks can touch views
                    // directly.
                    it.setAnalyzer(ContextCompat.getMainExecutor(this)) { imageProxy ->
                        processImage(imageProxy)
                    }
                }
                val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                try {
                    cameraProvider.unbindAll()
                    cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalyzer)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }, ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * Lets the chat notification service match notifications to this outing; the id is -1 until
     * the outing loads.
     */
    override fun chatTypeAndId(): Pair<ChatNotificationListener.ChatType, Int> {
        return Pair(ChatNotificationListener.ChatType.OUTING, outingId)
    }

    /**
     * Runs ML Kit barcode detection on one frame. URL and plain-text barcodes both go to
     * onQrCodeScanned; other types are ignored. Each barcode in a frame is handled.
     */
    fun processImage(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        if (mediaImage != null) {
            val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
            val scanner = BarcodeScanning.getClient()
            scanner.process(image)
                .addOnSuccessListener { barcodes ->
                    for (barcode in barcodes) {
                        val bounds = barcode.boundingBox
                        val corners = barcode.cornerPoints
                        val rawValue: String? = barcode.rawValue
                        FirebaseCrashlytics.getInstance().log("barcode processImage: $rawValue")
                        when (barcode.valueType) {
                            Barcode.TYPE_URL -> {
                                val title = barcode.url?.title
                                val url = barcode.url?.url
                                onQrCodeScanned(rawValue)
                            }
                            Barcode.TYPE_TEXT -> onQrCodeScanned(rawValue)
                        }
                    }
                }
                .addOnFailureListener { e ->
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                .addOnCompleteListener { imageProxy.close() }
        }
    }

    override val adView: AdView?
        get() = binding?.adView

    override fun onMemberUpdated(reporter: Member) {}

    companion object {
        /**
         * The only permission the scanner checks before starting the camera.
         */
        private val CAMERA_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA
        )

        /**
         * Intent for a fully known outing; both extras are required by onCreate.
         */
        @JvmStatic
        fun newIntent(context: Context?, outing: Outing?, member: Member?): Intent {
            val intent = Intent(context, OutingDetailActivity::class.java)
            intent.putExtra("com.pellafen.app.EXTRA_OUTING_BASE", outing)
            intent.putExtra("com.pellafen.app.EXTRA_MEMBER", member)
            return intent
        }

        /**
         * Builds an outing holding only the deeplink id and picks the start tab from the link
         * type: comments give 2, subscriptions give 1, anything else gives 0.
         */
        @JvmStatic
        fun newIntentFromDeeplink(context: Context?, extraDeeplink: AppRoutes.DeeplinkTarget, member: Member?): Intent {
            val intent = Intent(context, OutingDetailActivity::class.java)

            // Deeplinks only carry the outing id
            val outing = Outing()
            outing.id = extraDeeplink.id
            intent.putExtra("com.pellafen.app.EXTRA_OUTING_BASE", outing)
            intent.putExtra("com.pellafen.app.EXTRA_CURRENT_PAGE", when (extraDeeplink.type) {
                AppRoutes.DeeplinkType.OutingComments -> 2
                AppRoutes.DeeplinkType.OutingSubcriptions -> 1
                else -> 0
            })
            intent.putExtra("com.pellafen.app.EXTRA_MEMBER", member)
            return intent
        }
    }
}
