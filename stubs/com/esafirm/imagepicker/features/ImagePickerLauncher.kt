// Stand-in for the esafirm image picker (com.esafirm.imagepicker, JitPack only, not served here), for devices without
// the system photo picker: it opens the system's content chooser for an image, copies the chosen one to a file of
// the app's cache and hands its path on (an empty list when nothing is chosen). Only the members the app calls.
package com.esafirm.imagepicker.features

import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.esafirm.imagepicker.model.Image
import java.io.File

class ImagePickerLauncher internal constructor(private val launcher: ActivityResultLauncher<String>) {
    /** The limit, camera and theme settings don't apply to the system chooser, which returns one picture. */
    fun launch(config: ImagePickerConfig = ImagePickerConfig()) = launcher.launch("image/*")
}

private fun copied(context: Context?, uri: Uri?): List<Image> {
    if (context == null || uri == null) return emptyList()
    val file = File(context.cacheDir, "picked-${System.currentTimeMillis()}.jpg")
    val input = context.contentResolver.openInputStream(uri) ?: return emptyList()
    input.use { source -> file.outputStream().use { source.copyTo(it) } }
    return listOf(Image(file.path))
}

fun ComponentActivity.registerImagePicker(callback: (List<Image>) -> Unit) =
    ImagePickerLauncher(registerForActivityResult(ActivityResultContracts.GetContent()) { callback(copied(this, it)) })

fun Fragment.registerImagePicker(callback: (List<Image>) -> Unit) =
    ImagePickerLauncher(registerForActivityResult(ActivityResultContracts.GetContent()) { callback(copied(context, it)) })
