/*
 * Step of the member-editing flow that lets the user pick, show and remove a picture, kept on the
 * member as a URI string. Tapping the picture asks for media-read and camera permissions and opens
 * the picker once all of them are granted. The picker's result is stored on the member and
 * displayed through Coil. The delete button appears only after an image loads successfully, and
 * confirming a deletion clears the URI and reloads. onViewCreated must create the picker and
 * register its launchers before any click can launch it.
 */
package app.memberedit

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import coil3.SingletonImageLoader
import app.binding.MemberEditPictureBinding
import permissions.PermissionRequest
import permissions.PermissionResult
import coil3.request.CachePolicy
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.target
import vm.BaseMemberFragment
import app.media.AlertDialogBuilder
import app.media.MediaPicker

class PictureFragment : BaseMemberFragment<Member>(), MediaPicker.ResultListener {

    private var _binding: MemberEditPictureBinding? = null
    /**
     * Created and registered in onViewCreated. The permission callback asserts it is non-null.
     */
    private var pictureLoader: MediaPicker? = null

    private val binding: MemberEditPictureBinding
        get() = _binding!!

    private fun requestPicturePermission() {
        // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES, while older versions ask for
        // READ_EXTERNAL_STORAGE.
        val picturePermission: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // requireActivity would throw on a detached fragment, so the request is skipped instead.
        if (null == activity) return
        PermissionRequest.with(requireActivity())
            .permissions(
                picturePermission,
                Manifest.permission.CAMERA
            )
            .onRationale { _, permissionToken ->
                permissionToken.continueRequest()
            }
            .onResult { permissions: List<PermissionResult> ->
                if (!permissions.isNullOrEmpty()) {
                    // Starts true and is ANDed with each result, so a single denial keeps the
                    // picker closed. An empty result list never reaches this loop, so nothing
                    // opens either.
                    var granted = true
                    for (permission in permissions) {
                        granted = granted and permission.isGranted
                    }
                    if (granted) {
                        pictureLoader!!.launchPicker()
                    }
                }
            }
            .request()
    }

    private fun loadPicture() {
        val context = context ?: return

        val member: Member? = getMember()
        // Both caches are disabled, so each load reads the image from the URI again instead of
        // reusing an earlier bitmap.
        val builder = ImageRequest.Builder(context)
            .data(member?.uriOfLocalPicture)
            .diskCachePolicy(CachePolicy.DISABLED)
            .memoryCachePolicy(CachePolicy.DISABLED)
            .target(binding.editPicture)
            .listener(object : ImageRequest.Listener {

                override fun onStart(request: ImageRequest) {
                    // The delete button is hidden on start, cancel and error and shown only on
                    // success, so it appears only while a loaded picture is on screen.
                    binding.deletePicture.visibility = View.GONE
                }

                override fun onCancel(request: ImageRequest) {
                    binding.deletePicture.visibility = View.GONE
                }

                override fun onError(request: ImageRequest, result: ErrorResult) {
                    binding.deletePicture.visibility = View.GONE
                }

                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    binding.deletePicture.visibility = View.VISIBLE
                }
            })
        val request = builder.build()
        SingletonImageLoader.get(context).enqueue(request)
    }

    private fun confirmDeletePicture() {
        val context = context ?: return
        val builder = AlertDialogBuilder.Builder(context, AlertDialogBuilder.DialogType.NORMAL)
        builder.setMessage(R.string.dialog_message_delete_picture)
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setPositiveButton(android.R.string.ok) { _: DialogInterface?, _: Int ->
            getMember()?.uriOfLocalPicture = null
            _binding?.deletePicture?.visibility = View.GONE
            loadPicture()
        }
        val dialog = builder.create()
        dialog.show()
    }

    override fun onContentReady() {
        super.onContentReady()
        clearErrors()
    }


    override fun onResult(uri: Uri?) {
        // A null uri clears the stored picture as well.
        getMember()?.uriOfLocalPicture = uri?.toString()
        loadPicture()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = MemberEditPictureBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding?.editPicture?.setOnClickListener { requestPicturePermission() }
        _binding?.deletePicture?.setOnClickListener { confirmDeletePicture() }
        pictureLoader = MediaPicker(this, this)
        // Registration happens during view creation, before any click listener can call
        // launchPicker.
        pictureLoader!!.registerLaunchers()
        // Shows the member's existing picture, if any, as soon as the view is ready.
        loadPicture()
    }

    companion object
}
