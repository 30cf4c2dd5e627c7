// Stand-in for the StfalconImageViewer library (see StfalconImageViewer.kt).
package com.stfalcon.imageviewer.loader

import android.widget.ImageView

fun interface ImageLoader<T> {
    fun loadImage(imageView: ImageView, image: T)
}
