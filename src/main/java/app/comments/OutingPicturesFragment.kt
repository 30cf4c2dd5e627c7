/*
 * Shows an outing's pictures as a count and up to three thumbnails, and lets permitted members add
 * or delete pictures. Loading goes loadPictures → getOutingPictures → onPicturesLoaded or
 * onLoadFailed, and failures reach retryWithBackoff, which calls loadPictures again. Adding goes
 * checkAddPermission → requestMediaPermissions → MediaPicker → onResult → uploadPicture. Deleting
 * goes onPictureEvent → onDeleteConfirmed. After every upload or delete, picturesCount holds the
 * count the server should now return, so a reload that shows a different size is retried.
 * listenerInformation is set in onViewCreated and must be set before showBenefitDialog runs.
 */
package app.comments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import app.binding.OutingPicturesBinding
import app.dialog.ConfirmDialogFragment
import app.fragments.base.BaseListFragment
import app.media.AlertDialogBuilder
import app.media.ConversationCallbacks
import app.media.MediaPicker
import app.network.request.getOutingPictures
import app.network.request.sendOutingPicture
import app.outing.ui.OutingPictureView
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingPicture
import com.pellafen.app.network.data.Subscription
import com.pellafen.app.tools.Utils
import com.stfalcon.imageviewer.StfalconImageViewer
import id.zelory.compressor.Compressor
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import permissions.PermissionRequest
import permissions.PermissionResult

/**
 * Acts as its own listener for picked media, thumbnail taps, outing taps, picture delete events
 * and the settings confirmation dialog.
 */
class OutingPicturesFragment : BaseListFragment<ConversationCallbacks>(), MediaPicker.ResultListener,
    View.OnClickListener, OutingPictureView.OnOutingClickListener,
    OutingPictureView.OnPictureEventListener, ConfirmDialogFragment.ConfirmListener {
    /**
     * Count the next load must match; null until the first successful load, and while null any
     * list size is accepted.
     */
    private var picturesCount: Int? = null

    /**
     * Media picker presenter.

     */
    private var presenter: MediaPicker? = null

    /**
     * The binding.
     */
    private var binding: OutingPicturesBinding? = null

    /**
     * The pictures.
     */
    private var pictures: List<OutingPicture>? = null
    /**
     * Viewer opened from a thumbnail tap; onDeleteSucceeded dismisses it, so a delete is expected
     * to start from an open viewer.
     */
    private var pictureMenu: StfalconImageViewer<*>? = null

    /**
     * @param uri the uri of the selected image
     */
    override fun onResult(uri: Uri?) {
        // Perform in a coroutine.
        lifecycleScope.launch(Dispatchers.IO) {
            // A null uri or a uri with no path is ignored with no feedback to the user.
            if (uri != null && uri.path != null) {
                try {
                    // Get the file.
                    val file = File(uri.path!!)

                    // Check the file.
                    if (file.exists()) {
                        // Compress the picture and send it.
                        val picture = Compressor.compress(
                            requireContext(),
                            file
                        )
                        // uploadPicture launches on lifecycleScope, which runs on the main thread,
                        // so the loader and snackbar work leaves the IO dispatcher.
                        uploadPicture(picture.readBytes())
                    }
                } catch (exception: IOException) {
                    // Only IOException is caught and recorded; the loader has not been shown yet,
                    // so nothing needs hiding.
                    FirebaseCrashlytics.getInstance().recordException(exception)
                }
            }
        }
    }

    /**
     * Passes the tap to the host callback, which may be null.
     */
    override fun onOutingClick(outingBase: Outing) {
        callback?.onOutingClick(outingBase)
    }

    override fun onCancel() {
        // informationAuthorizationFragment is assigned only in showBenefitDialog, so this runs
        // only after that dialog has been shown.
        informationAuthorizationFragment.dismiss()
    }

    override fun onConfirm() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package" scheme with this app's package name makes the settings screen open on this
        // app's details page, where the user can grant the denied permissions.
        val uri = Uri.fromParts("package", context?.packageName, null)
        intent.data = uri
        startActivity(intent)
        informationAuthorizationFragment.dismiss()
    }

    fun requestMediaPermissions() {
        val permission: String
        // From API 33, READ_EXTERNAL_STORAGE no longer gives access to images, so the media
        // permission for images is requested there instead.
        permission = if (Build.VERSION.SDK_INT >= 33) {
            android.Manifest.permission.READ_MEDIA_IMAGES
        } else {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        }

        // Get the activity.
        val activity = activity ?: return

        // Ask for the permissions.
        PermissionRequest.with(activity)
            .permissions(
                permission,
                android.Manifest.permission.CAMERA)
            .onRationale { _, token ->
                // Continue the request after the rationale.
                token.continueRequest()
            }
            .onResult { permissions -> handlePermissionResult(permissions) }.request()
    }

    /**
     * An empty result list does nothing. If all permissions are granted, the picker opens. If any
     * permission is permanently denied, the settings dialog is shown. A plain denial shows
     * nothing.
     */
    private fun handlePermissionResult(permissions: List<PermissionResult>) {
        if (permissions.isEmpty()) {
            return
        }
        var allGranted = true
        var permanentlyDenied = false
        for (status in permissions) {
            // One denied permission makes allGranted false. Example: storage granted and camera
            // denied gives false.
            allGranted = allGranted and status.isGranted
            permanentlyDenied = permanentlyDenied or status.isPermanentlyDenied
        }
        if (allGranted) {
            // presenter is created in onAttach, so it is non-null while the fragment is attached.
            presenter!!.launchPicker()
        } else if (permanentlyDenied) {
            // Explain how to grant the permissions from the settings.
            showBenefitDialog()
        }
    }

    /**
     * @param context the activity context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Create the presenter.
        presenter = MediaPicker(this, this)
        // Created in onAttach so it already exists when onViewCreated sets the crop mode.
        presenter?.registerLaunchers()
    }

    override fun onClick(view: View) {
        // The tag is the thumbnail's index (0, 1 or 2), set in onViewCreated. With no pictures
        // loaded, pictureMenu becomes null.
        pictureMenu = pictures?.let {
            createPictureGallery(it, view.tag as Int, this, null)
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?,
                              bundle: Bundle?): View? {
        // Inflate the layout for this fragment and create the binding.
        binding = OutingPicturesBinding.inflate(layoutInflater, viewGroup, false)
        return binding?.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * @param view the view to bind
     * @param bundle the optional state
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Must be set before showBenefitDialog, which reads this lateinit field.
        listenerInformation = this
        // Do not crop pictures from this fragment.
        presenter?.setSquareCrop(false)

        // Load the pictures initially.
        loadPictures(0)

        // Set the listeners.
        binding?.firstPicture?.setOnClickListener(this)
        binding?.secondPicture?.setOnClickListener(this)
        binding?.thirdPicture?.setOnClickListener(this)
        // These tags are how onClick knows which picture was tapped; they must stay in the same
        // order as the thumbnails filled in onPicturesLoaded.
        binding?.firstPicture?.setTag(0)
        binding?.secondPicture?.setTag(1)
        binding?.thirdPicture?.setTag(2)
        // The lambda's view is passed on, but only the permission rules in checkAddPermission
        // decide what happens.
        binding?.addPictureButton?.setOnClickListener { view -> checkAddPermission(view) }
    }

    /**
     * The outing's creator may always add pictures. A member whose subscription state is OK may
     * add only once the outing has started. Anyone else gets a snackbar that explains why instead
     * of a permission prompt.
     */
    fun checkAddPermission(view : View){
        // Check if the user is the creator.
        if(getConnectedMember() != null && getConnectedMember() == getOuting()?.creator) {
            requestMediaPermissions()
        }else{
            // Calling equals on the constant makes a null subscribedState compare false, so the
            // else branch is taken.
            if(Subscription.State.OK.equals(getOuting()?.subscribedState)){
                // Compared with true so that a null outing or a null flag counts as not started.
                if(getOuting()?.isOutingStarted == true) {
                    requestMediaPermissions()
                }else{
                    showBasicSnackbar(R.string.toast_message_pictures_add_subscribed,
                        0,
                        R.drawable.ic_photo_camera)
                }
            }else {
                showBasicSnackbar(R.string.toast_message_pictures_add, 0, R.drawable.ic_photo_camera)
            }
        }
    }

    /**
     * Each failure in onLoadFailed or a count mismatch calls this with attempt + 1, and this calls
     * loadPictures with attempt + 1 again. Example: loadPictures(0) fails → wait 1000 ms →
     * loadPictures(2) fails → wait 4000 ms → loadPictures(4) fails → retryWithBackoff(5) stops.
     */
    suspend fun retryWithBackoff(attempt: Int) {
        if (attempt >= 4) {
            showErrorSnackbar(R.string.error_operation_failed)
            // Resetting the expected count lets the next load accept whatever size the server
            // returns.
            picturesCount = null
            return
        }
        // Delay is 500 ms × 2^attempt, so attempt 1 gives 1000 ms and attempt 3 gives 4000 ms.
        val delayMillis = 500 * Math.pow(2.0, attempt.toDouble())
        delay(delayMillis.toLong())
        loadPictures(attempt + 1)
    }

    fun uploadPicture(bytes: ByteArray) {
        // Requires an outing; getOuting()!! throws if there is none.
        lifecycleScope.launch {
            // Show the activity loader.
            getRootView()?.setVisibility(View.VISIBLE)

            // Calls the REST to send the picture.
            val updatedOuting = getOuting()!!

            // This call takes the success callback before the error callback, while
            // getOutingPictures and deleteRequest take the error callback first.
            ApiClientManager.sendOutingPicture(
                updatedOuting, bytes,
                "OutingPicturesFragment",
                { onSendSucceeded() },
                { error -> onSendFailed(error) })
        }
    }

    private fun onSendSucceeded() {
        // Show the confirmation toast.
        showBasicSnackbar(
            R.string.toast_picture_send,
            iconRes = R.drawable.ic_photo_camera
        )

        // Reload the pictures after adding a new one.
        picturesCount = picturesCount?.plus(1)
        // Starts a new count check at attempt 0, expecting one more picture than before.
        loadPictures(0)
        getRootView()?.visibility = View.GONE
    }

    private fun onSendFailed(error: Throwable) {
        // Show the error.
        showErrorSnackbar(R.string.error_operation_failed)

        // Hide the loader.
        getRootView()?.setVisibility(View.GONE)
    }

    override fun onPictureEvent(outingPicture: OutingPicture) {
        if (activity != null) {
            // The dialog is not cancelable, so the user must pick cancel or OK; only OK deletes.
            AlertDialogBuilder.Builder(activity!!, AlertDialogBuilder.DialogType.NORMAL)
                .setCancelable(false)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.dialog_message_delete_picture)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { dialogInterface: DialogInterface, i: Int ->
                    onDeleteConfirmed(
                        outingPicture,
                        dialogInterface, i
                    )
                }
                .show()
        }
    }

    /**
     * Assigned only in showBenefitDialog; onCancel and onConfirm read it.
     */
    lateinit var informationAuthorizationFragment: ConfirmDialogFragment

    /**
     * Set to this fragment in onViewCreated.
     */
    lateinit var listenerInformation: ConfirmDialogFragment.ConfirmListener

    fun showBenefitDialog() {
        // Builds a new dialog on each call and shows it on the child fragment manager, so it stays
        // tied to this fragment.
        informationAuthorizationFragment =
            ConfirmDialogFragment(listenerInformation)
        informationAuthorizationFragment.setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.NoActionBarDialog
        )
        informationAuthorizationFragment.show(
            childFragmentManager,
            "DialogBenefitFragment"
        )
    }

    /**
     * @param dialogInterface the dialog interface
     * @param i the button used
     */
    private fun onDeleteConfirmed(
        outingPicture: OutingPicture,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        // The picture's url must be non-null; it is also the address the delete request uses.
        lifecycleScope.launch {
            // Show the loader.
            getRootView()?.setVisibility(View.VISIBLE)
            // Both delete callbacks call Utils.enableFragmentTouch, which pairs with this reset.
            Utils.resetFragmentActivity(this@OutingPicturesFragment)
            // Call the REST.
            ApiClientManager.deleteRequest(
                outingPicture.url!!,
                { error: Throwable -> onDeleteFailed(error) },
                { onDeleteSucceeded() })
        }
    }

    private fun onDeleteFailed(error: Throwable) {
        // Show the error.
        showErrorSnackbar(R.string.error_operation_failed)

        Utils.enableFragmentTouch(this)
        getRootView()?.setVisibility(View.GONE)
    }

    private fun onDeleteSucceeded() {
        // Reload the pictures after deleting one.
        picturesCount = picturesCount?.minus(1)
        // Expects the gallery opened from onClick to still be showing.
        pictureMenu!!.dismiss()
        // Reloads with the lowered expected count, so a stale list that still has the deleted
        // picture is retried.
        loadPictures(0)

        // Show the confirmation toast.
        showBasicSnackbar(
            R.string.toast_picture_deleted,
            iconRes = R.drawable.ic_photo_camera
        )

        // Enable the fragment touch.
        Utils.enableFragmentTouch(this)
        // Hide the loader.
        getRootView()?.setVisibility(View.GONE)
    }

    fun loadPictures(attempt: Int) {
        // Thumbnails stay hidden unless the load returns at least one picture.
        binding?.picturesThumbnails?.visibility = View.GONE

        // With no outing, nothing is requested and the loader is not shown.
        val updatedOuting = getOuting() ?: return

        lifecycleScope.launch {
            // onPicturesLoaded and onLoadFailed both call Utils.enableFragmentTouch, which pairs
            // with this reset.
            Utils.resetFragmentActivity(this@OutingPicturesFragment)

            // Show the activity loader.
            getRootView()?.visibility = View.VISIBLE

            // Calls the REST to get the pictures.
            ApiClientManager.getOutingPictures(
                updatedOuting,
                "OutingPicturesFragment",
                { error -> onLoadFailed(attempt, error) },
                { result -> onPicturesLoaded(attempt, result) }
            )
        }
    }

    /**
     * The loader is hidden before the backoff delay, so nothing shows a retry is pending.
     */
    private fun onLoadFailed(attempt: Int, error: Throwable) {
        // Unlock the fragment.
        Utils.enableFragmentTouch(this)

        // Hide the loader.
        getRootView()?.setVisibility(View.GONE)

        // Start the retry.
        lifecycleScope.launch { retryWithBackoff(attempt + 1) }
    }

    private fun onPicturesLoaded(
        attempt: Int,
        list: List<OutingPicture>?
    ) {
        // A size mismatch means the server does not yet show the last upload or delete. Example:
        // expected 4 after an upload, received 3 → retry. An expected count of null skips this
        // check.
        if (picturesCount != null && picturesCount != list?.size) {
            // With a delay, retry getting the pictures.
            Utils.enableFragmentTouch(this)
            getRootView()?.setVisibility(View.GONE)
            lifecycleScope.launch { retryWithBackoff(attempt + 1) }
        } else {
            // Save the pictures and update the count.
            pictures = list
            // A null list sets the count back to null, so the next load accepts any size.
            picturesCount = list?.size
            // Check if we have pictures.
            if ((pictures?.size ?: 0) > 0) {
                binding?.picturesThumbnails?.visibility = View.VISIBLE
                // Clears old thumbnails before loading, so a slot shows no stale picture while the
                // new one loads.
                binding?.firstPicture?.setImageResource(0)
                binding?.secondPicture?.setImageResource(0)
                binding?.thirdPicture?.setImageResource(0)

                // Digits are formatted for the user's locale.
                binding?.pictureNumber?.text = String.format(
                    Locale.getDefault(),
                    "%d",
                    pictures!!.size
                )

                binding?.firstPicture?.let {
                    // The picture's url is placed into the media path with width 300, the same
                    // size the request asks for.
                    val url = ApiClientManager.local("https://media.example/pictures/${pictures!![0].url}?width=300")

                    val loader = it.context.imageLoader

                    // Shows the placeholder while loading and if the load fails; the request is
                    // tied to this view as its target.
                    val request = ImageRequest.Builder(it.context)
                        .data(url)
                        .target(it)
                        .placeholder(R.drawable.ic_pellafen_placeholder)
                        .size(300)
                        .error(R.drawable.ic_pellafen_placeholder)
                        .build()

                    loader.enqueue(request)
                }

                // The second and third slots are filled only when there are that many pictures.
                // Example: 2 pictures fill slots 0 and 1, and slot 2 stays cleared.
                if ((pictures?.size ?: 0) > 1) {
                    binding?.secondPicture?.let {
                        val url = ApiClientManager.local("https://media.example/pictures/${pictures!![1].url}?width=300")

                        val loader = it.context.imageLoader

                        val request = ImageRequest.Builder(it.context)
                            .data(url)
                            .target(it)
                            .placeholder(R.drawable.ic_pellafen_placeholder)
                            .size(300)
                            .error(R.drawable.ic_pellafen_placeholder)
                            .build()

                        loader.enqueue(request)
                    }
                }

                if ((pictures?.size ?: 0) > 2) {
                    binding?.thirdPicture?.let {
                        val url = ApiClientManager.local("https://media.example/pictures/${pictures!![2].url}?width=300")

                        val loader = it.context.imageLoader

                        val request = ImageRequest.Builder(it.context)
                            .data(url)
                            .target(it)
                            .placeholder(R.drawable.ic_pellafen_placeholder)
                            .error(R.drawable.ic_pellafen_placeholder)
                            .size(300)
                            .build()

                        loader.enqueue(request)
                    }
                }
            }

            // Hide the loader.
            getRootView()?.setVisibility(View.GONE)
            Utils.enableFragmentTouch(this)
        }
    }

    companion object {
        /**
         * Stores the member (which may be null) and the outing as serializable arguments, so they
         * are restored when the fragment is recreated.
         */
        fun newInstance(
            connectedMember: Member?,
            outingBase: Outing
        ): OutingPicturesFragment {
            val fragment = OutingPicturesFragment()
            val args = Bundle()

            // These key strings are the only link to whatever reads the arguments back, so they
            // must not be changed on one side only.
            args.putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", connectedMember)
            args.putSerializable("com.oxymob.oxygen.ARGS_OUTING", outingBase)
            fragment.arguments = args

            return fragment
        }
    }
}
