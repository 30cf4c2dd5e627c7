// Stand-in for the StfalconImageViewer library (see StfalconImageViewer.kt).
package com.stfalcon.imageviewer.listeners

fun interface OnImageChangeListener {
    fun onImageChange(position: Int)
}
