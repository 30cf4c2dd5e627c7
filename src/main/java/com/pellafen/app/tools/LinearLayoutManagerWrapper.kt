package com.pellafen.app.tools

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Same constructors as LinearLayoutManager; the only change is that supportsPredictiveItemAnimations always returns false.
 */
class LinearLayoutManagerWrapper : LinearLayoutManager {

    constructor(context: Context?)
            : super(context)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
