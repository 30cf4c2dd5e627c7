/*
 * Lets an activity or fragment pick one image, optionally crop it, and hand the resulting Uri to a
 * ResultListener. registerLaunchers must run first to create the result launchers on whichever
 * host is set. launchPicker then opens the system photo picker when the device offers it, and
 * otherwise the esafirm image picker. Each pick goes through handleUri into a UCrop session, whose
 * result returns through handleCropResult to the listener.
 */
package app.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.registerImagePicker
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio
import com.pellafen.app.R
import java.io.File

/**
 * One host is expected: this constructor takes an activity, and the secondary one takes a fragment
 * and passes a null activity.
 */
class MediaPicker(private val activity: ComponentActivity?,
                  private val listener: ResultListener) {
    private var fragment: Fragment? = null

    constructor(fragment: Fragment?, listener: ResultListener) : this(null as ComponentActivity?, listener) {
        this.fragment = fragment
    }

    /**
     * The fragment's activity takes precedence, so a fragment-based picker has a context only once
     * the fragment is attached.
     */
    private val context: Context?
        get() = fragment?.activity ?: activity

    private var photoLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var pickerLauncher: ImagePickerLauncher? = null
    private var cropActivityLauncher: ActivityResultLauncher<Intent>? = null
    private var cropFragmentLauncher: ActivityResultLauncher<Intent>? = null
    private var croppedPath: String? = null
    private var cropEnabled = true
    private var squareCrop = true

    // True when the system photo picker can be used
    private val hasPermission: Boolean
        get() = context?.let { ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(it) } ?: false

    /**
     * Must be called before the host reaches STARTED, because the Activity Result API rejects
     * later registration. launchPicker and startCrop do nothing while their launchers are null.
     */
    fun registerLaunchers() {
        if (hasPermission) {
            photoLauncher = activity?.registerForActivityResult(
                ActivityResultContracts.PickVisualMedia()) { uri ->
                if (uri != null) {
                    handleUri(uri)
                }
            } ?: fragment?.registerForActivityResult(
                ActivityResultContracts.PickVisualMedia()) { uri ->
                if (uri != null) {
                    handleUri(uri)
                }
            }
        } else {
            // The library picker returns file paths, and only the first photo is used, which
            // matches limit = 1 in launchPicker.
            pickerLauncher = activity?.let { it.registerImagePicker { photoList ->
                    photoList.firstOrNull()?.path?.let {
                        handleUri(File(it).toUri())
                    }
                }
            } ?:  fragment?.let { it.registerImagePicker { photoList ->
                photoList.firstOrNull()?.path?.let {
                    handleUri(File(it).toUri())
                }
            }}
        }
        (activity as? AppCompatActivity)?.apply {
            cropActivityLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()) {
                handleCropResult(it)
            }
        }
        fragment?.apply {
            cropFragmentLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()) {
                handleCropResult(it)
            }
        }
    }

    fun setSquareCrop(squareCrop: Boolean) {
        this.squareCrop = squareCrop
    }

    fun launchPicker(){
        // This config is built on every call but is used only by the library picker branch.
        val config = ImagePickerConfig()
        config.isShowCamera = true
        config.limit = 1
        config.theme = R.style.AppTheme
        if (hasPermission){
            photoLauncher?.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        } else {
            pickerLauncher?.launch(config)
        }
    }

     private fun handleUri(uri: Uri) {
        // When cropping is on, the listener hears from handleCropResult rather than from this
        // method.
        if (cropEnabled) {
            startCrop(uri)
        } else {
            listener.onResult(uri)
        }
    }

    fun handleCropResult(result: ActivityResult) {
        // Only RESULT_OK with data reports a result; a cancelled or failed crop reports nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let {
                // UCrop.getOutput reads the output Uri from the result intent and may return null,
                // which is passed on as is.
                val resultUri = UCrop.getOutput(it)
                listener.onResult(resultUri)
            }
        }
    }

     fun startCrop(uri: Uri) {
        this.context?.let { context ->
            val name = "CroppedImage" + ".jpg"
            // The file name is fixed in the cache directory, so each crop overwrites the previous
            // output.
            val destUri = File(context.cacheDir, name).toUri()
            croppedPath = destUri.path
            // Crop request from the picked image into the cache file
            val options = UCrop.of(uri, destUri)
            val homeOptions = UCrop.Options()
            homeOptions.setCompressionFormat(Bitmap.CompressFormat.JPEG)
            homeOptions.setCompressionQuality(90)
            homeOptions.setToolbarWidgetColor(ContextCompat.getColor(context, android.R.color.white))
            homeOptions.setToolbarTitle(context.getString(R.string.member_edit_title_crop))
            homeOptions.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
            homeOptions.setStatusBarColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimary
                )
            )
            // Square mode caps output at 1000 x 1000 pixels and offers a single 1:1 ratio at index
            // 0. Otherwise UCrop keeps its default ratio choices.
            if (squareCrop) {
                homeOptions.withMaxResultSize(1000, 1000)
                homeOptions.setAspectRatioOptions(
                    0, AspectRatio(
                        "ASPECT", 1f, 1f
                    )
                )
            }
            options.withOptions(homeOptions)
            (activity as? AppCompatActivity)?.let {
                cropActivityLauncher?.launch(options.getIntent(it))
            }
            // A fragment host launches with the fragment's own context. If the fragment is
            // detached, no crop starts and the listener hears nothing.
            fragment?.let { frag ->
                frag.context?.let { context ->
                    cropFragmentLauncher?.launch(options.getIntent(context))
                }
            }
        }
    }

    companion object


    interface ResultListener {
        fun onResult(uri: Uri?)
    }
}
