// Stand-in for the DiscreteSeekBar library (com.mardous.discreteseekbar, JitPack only, not served here): a seek bar
// that reports its progress through OnProgressChangeListener and takes a thumb and an indicator colour. Only the
// members the app calls.
package com.mardous.discreteseekbar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

open class DiscreteSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {

    interface OnProgressChangeListener {
        fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: DiscreteSeekBar)
        fun onStopTrackingTouch(seekBar: DiscreteSeekBar)
    }

    fun setOnProgressChangeListener(listener: OnProgressChangeListener?) {
        val bar = this
        setOnSeekBarChangeListener(listener?.let {
            object : OnSeekBarChangeListener {
                override fun onProgressChanged(s: SeekBar, value: Int, fromUser: Boolean) = it.onProgressChanged(bar, value, fromUser)
                override fun onStartTrackingTouch(s: SeekBar) = it.onStartTrackingTouch(bar)
                override fun onStopTrackingTouch(s: SeekBar) = it.onStopTrackingTouch(bar)
            }
        })
    }

    fun setThumbColor(thumbColor: Int, indicatorColor: Int) {
        thumbTintList = ColorStateList.valueOf(thumbColor)
        progressTintList = ColorStateList.valueOf(indicatorColor)
    }
}
