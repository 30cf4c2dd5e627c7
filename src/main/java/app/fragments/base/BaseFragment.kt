/*
 * Base fragment that ties each screen to its host BaseActivity: onAttach stores the host, and most
 * helpers forward to it, doing nothing when no host is stored. Typed values such as the connected
 * member, outing and explore filter are read from the fragment's arguments bundle. A one-shot
 * refresh runs through pendingRefresh, the private refreshed flag and onStart, and subclasses
 * override refreshData to load their data. The activity title is captured on the first change and
 * put back in onDestroy. createPictureGallery opens a full-screen viewer with an OutingPictureView
 * overlay, and the companion helpers load each image with Coil and rebind the overlay on swipe.
 */
package app.fragments.base

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.placeholder
import coil3.request.target
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.stfalcon.imageviewer.StfalconImageViewer
import com.pellafen.app.R
import com.pellafen.app.activities.BaseActivity
import com.pellafen.app.activities.BillingActivity
import com.pellafen.app.fragments.home.ExploreFilter
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingPicture
import com.pellafen.app.tools.Utils
import app.api.ApiClientManager
import app.media.AlertDialogBuilder
import app.outing.ui.OutingPictureView

abstract class BaseFragment : Fragment() {

    interface ActionListener {
        fun onAction()
    }

    /**
     * Host stored in onAttach; it is not cleared in this class, so the null checks below only
     * cover the time before attachment.
     */
    @JvmField
    var activity: BaseActivity? = null
    private var refreshed = false
    /**
     * Set from outside; onStart refreshes only while this is true and no refresh has run yet.
     */
    var pendingRefresh = false
    private var savedTitle: String? = null

    fun getBaseActivity(): BaseActivity? {
        return getActivity() as BaseActivity?
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that is not a BaseActivity fails attachment at once, with the context named in
        // the message.
        activity = try {
            context as BaseActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must extends BaseActivity")
        }
    }

    override fun onDestroy() {
        // savedTitle is only set by setToolbarTitle, so a fragment that never changed the title
        // leaves it alone here.
        if (!TextUtils.isEmpty(savedTitle)) {
            activity!!.title = savedTitle
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Because refreshData sets refreshed, this runs at most once per instance, and only if the
        // subclass override calls super.
        if (pendingRefresh && isStale()) {
            refreshData(null)
        }
    }

    override fun onStop() {
        super.onStop()
        hideProgress()
    }

    protected fun hasConnectedMember(): Boolean {
        return getConnectedMember() != null
    }

    /**
     * Returns true if data has not been refreshed yet.
     */
    protected fun isStale(): Boolean {
        return !refreshed
    }

    /**
     * Overrides should call super so that isStale turns false; onStart passes null data and the
     * default isRefresh of true.
     */
    open fun refreshData(data: Bundle?, isRefresh: Boolean? = true) {
        refreshed = true
    }

    protected fun showLoading() {
        // Forwards to the host's updateStoredUser; nothing happens when detached.
        activity?.updateStoredUser()
    }

    protected fun showBasicSnackbar(
        @StringRes messageRes: Int,
        duration: Int = -1,
        @DrawableRes iconRes: Int? = R.drawable.ic_logo_top
    ) {
        activity?.showSnackbarFromResource(messageRes, duration, iconRes)
    }

    protected fun showBasicSnackbar(
        message: String,
        duration: Int = -1,
        @DrawableRes iconRes: Int? = R.drawable.ic_logo_top
    ) {
        activity?.showSnackbar(message, duration, iconRes)
    }

    protected fun showErrorSnackbar(
        @StringRes messageRes: Int,
        duration: Int = -1,
        @DrawableRes iconRes: Int? = R.drawable.ic_attention
    ) {
        activity?.showErrorSnackbarRes(messageRes, duration, iconRes)
    }

    protected fun showErrorSnackbar(
        message: String,
        duration: Int = -1,
        @DrawableRes iconRes: Int? = R.drawable.ic_attention
    ) {
        activity?.showErrorSnackbar(message, duration, iconRes)
    }

    protected fun hideLoading() {
        // Forwards to the host's showProgressBar.
        activity?.showProgressBar()
    }

    protected fun disableViews(vararg views: View?) {
        // Calls hideLoading, which shows the progress bar, and then disables every non-null view
        // given.
        hideLoading()
        setViewsEnabled(false, *views)
    }

    protected fun showSnackBarAndAction(
        @StringRes messageRes: Int,
        duration: Int = -1,
        @DrawableRes iconRes: Int? = R.drawable.ic_logo_top,
        action: AppUpdateManager
    ) {
        activity?.showSnackBarResAndAction(messageRes, duration, iconRes, appUpdateManager = action)
    }

    protected fun setTitleRes(@StringRes titleId: Int) {
        setToolbarTitle(getString(titleId))
    }

    protected fun setToolbarTitle(title: String?) {
        if (activity == null) {
            return
        }
        // Only the first title is kept, so several calls still let onDestroy restore the title
        // that was there before this fragment changed it.
        if (TextUtils.isEmpty(savedTitle)) {
            savedTitle = activity!!.title.toString()
        }
        activity?.title = title
    }

    protected fun isActivityReady(): Boolean {
        // Answers true when there is no host, otherwise whatever ensureEmailVerified returns.
        return activity?.ensureEmailVerified() ?: true
    }

    protected open fun replaceFragment(
        fragment: Fragment?,
        container: Int,
        tag: String?,
        addToBackStack: Boolean
    ) {
        // Uses the child fragment manager, so container must be a view inside this fragment's own
        // layout.
        val ft = childFragmentManager.beginTransaction()
        if (addToBackStack) {
            ft.addToBackStack(tag)
        }
        // A null fragment throws NullPointerException here, before anything is committed.
        ft.replace(container, fragment!!, tag)
        ft.commit()
    }

    protected fun hideKeyboard() {
        // Forwards to the host's popBackStackIfPossible.
        activity?.popBackStackIfPossible()
    }

    protected fun hideSoftKeyboard() {
        activity?.hideKeyboard()
    }

    protected fun hideProgress() {
        activity?.hideProgressBar()
    }

    protected fun getRootView(): View? {
        // Returns the host's progress bar view, or null when detached.
        return activity?.progressBar
    }

    /**
     * The dialog is shown only while this fragment has a context; the positive button opens the
     * purchase flow through openSupportChat.
     */
    protected fun showSupportDialog(member: Member, activity: Activity, from: String) {
        context?.let {
            AlertDialogBuilder.Builder(it, AlertDialogBuilder.DialogType.SUPPORT)
                .setTitle(R.string.support_info_header)
                .setMessage(R.string.support_info)
                .setPositiveButton(R.string.support_us) { _, _ -> openSupportChat(member, activity, from) }
                .setNegativeButton(R.string.cancel_popup, null)
                .create()
                .show()
        }
    }

    protected fun openSupportChat(member: Member, activity: Activity, from: String) {
        Utils.startPurchase(activity, member, from)
    }

    private fun setViewsEnabled(enabled: Boolean, vararg views: View?) {
        for (v in views) {
            v?.isEnabled = enabled
        }
    }

    protected fun enableViews(vararg views: View?) {
        // Hides the progress bar and then enables every non-null view given.
        hideProgress()
        setViewsEnabled(true, *views)
    }

    protected fun createPictureGallery(
        list: List<OutingPicture>,
        selected: Int,
        onPictureEventListener: OutingPictureView.OnPictureEventListener?,
        onOutingClickListener: OutingPictureView.OnOutingClickListener?
    ): StfalconImageViewer<*>? {

        // pictureView is null when the fragment has no activity, and each configuration call below
        // is then skipped.
        val pictureView = getActivity()?.let {
            OutingPictureView(it, getConnectedMember(), hasPurchase("abo.mois.pub"))
        }
        pictureView?.setOnClickOnOutingListener(onOutingClickListener)
        pictureView?.setOnEventListener(onPictureEventListener)
        // The delete button appears only when an event listener is supplied, and outing details
        // only when an outing click listener is supplied.
        pictureView?.setWithDeleteButton(onPictureEventListener != null)
        pictureView?.setWithOutingDetails(onOutingClickListener != null)
        // The overlay is bound up front only for an index inside the list; with selected = -1 and
        // 5 pictures it stays unbound, while the viewer below still opens at index 4.
        if (selected in 0 until list.size) {
            pictureView?.bind(list[selected])
        }

        // An empty list makes the modulo below throw ArithmeticException. That and any other
        // failure while building the gallery is caught: it is recorded in Crashlytics, its message is shown
        // as a snackbar when it has one, and null is returned.
        return try {
            // requireContext throws when detached, and that failure is handled by the catch below
            // like any other.
            StfalconImageViewer.Builder(
                requireContext(),
                list
            ) { view, picture -> loadPicture(view, picture) }
                .withHiddenStatusBar(false)
                .withImagesMargin(R.dimen.padding_medium)
                .withOverlayView(pictureView)
                .withBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.pellafen_background
                    )
                )
                .withImageChangeListener { onPictureSelected(pictureView, list, it) }
                // floor modulo keeps the start position inside the list for negative values
                .withStartPosition(selected.mod(list.size))
                .show()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.localizedMessage?.let { showBasicSnackbar(it) }
            null
        }
    }

    protected fun hasPurchase(purchaseRef: String): Boolean {
        // False when there is no host or the host is not a BillingActivity.
        return (activity as? BillingActivity)?.hasPremiumAccess(purchaseRef) ?: false
    }

    fun getConnectedMember(): Member? {
        val bundle = arguments ?: return null
        // From API 33 the typed getter returns null for a value of the wrong class; older versions
        // use the untyped getter with a safe cast that gives the same null result.
        return if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", Member::class.java)
        } else {
            bundle.getSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER") as? Member
        }
    }

    fun getMemberBase(): Member? {
        val bundle = arguments ?: return null
        return if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable("com.oxymob.oxygen.ARGS_MEMBER_BASE", Member::class.java)
        } else {
            bundle.getSerializable("com.oxymob.oxygen.ARGS_MEMBER_BASE") as? Member
        }
    }

    fun getMember(): Member? {
        val bundle = arguments ?: return null
        return if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable("com.oxymob.oxygen.ARGS_MEMBER", Member::class.java)
        } else {
            bundle.getSerializable("com.oxymob.oxygen.ARGS_MEMBER") as? Member
        }
    }

    fun getFilter(): ExploreFilter? {
        val bundle = arguments ?: return null
        return if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable("com.oxymob.oxygen.ARGS_FILTER", ExploreFilter::class.java)
        } else {
            // Unlike the other getters, this cast is not a safe cast, so a Parcelable of another
            // type under this key throws ClassCastException instead of giving null.
            bundle.getParcelable<Parcelable>("com.oxymob.oxygen.ARGS_FILTER") as ExploreFilter?
        }
    }

    fun getOuting(): Outing? {
        val bundle = arguments ?: return null
        return if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable("com.oxymob.oxygen.ARGS_OUTING", Outing::class.java)
        } else {
            bundle.getSerializable("com.oxymob.oxygen.ARGS_OUTING") as? Outing
        }
    }

    protected fun getStringWithArgs(
        @StringRes stringId: Int,
        isQuantity: Boolean,
        vararg args: Any?
    ): String? {
        // Null when detached; isQuantity and the arguments are passed unchanged to the host.
        return activity?.getFormattedString(stringId, isQuantity, *args)
    }

    protected fun formatString(
        @StringRes id: Int,
        quantity: Int,
        args: Int,
        vararg formatArgs: Any?
    ): String? {
        // Null when detached; id, quantity, args and formatArgs are passed unchanged to
        // getFormattedQuantityString.
        return activity?.getFormattedQuantityString(id, quantity, args, *formatArgs)
    }

    protected fun openAppDetailsSettings() {
        activity?.openAppDetailsSettings()
    }

    companion object {

        // Loads a gallery picture from the remote pictures folder
        private fun loadPicture(imageView: ImageView, picture: OutingPicture) {
            // The fourth component of the picture is appended to the base path, and the result is
            // passed through ApiClientManager.local before loading.
            val url =
                ApiClientManager.local("https://media.example/pictures/" + picture.component4())
            val imageLoader = SingletonImageLoader.get(imageView.context)
            val builder = ImageRequest.Builder(imageView.context).data(url).target(
                imageView
            )
            builder.placeholder(R.drawable.progress_animation)
            // enqueue is asynchronous: the placeholder animation stays in the view until Coil
            // delivers the image into it.
            imageLoader.enqueue(builder.build())
        }

        private fun onPictureSelected(
            outingPictureView: OutingPictureView?,
            list: List<OutingPicture>,
            position: Int
        ) {
            // Called on every swipe with the new position, so the overlay's details follow the
            // picture on screen.
            outingPictureView?.bind(list[position])
        }
    }
}
