// Stand-in for com.github.mardous:DiscreteSeekBar (JitPack, not served here): a plain SeekBar that reports progress
// and touch start/stop to an OnProgressChangeListener, with a tinted thumb. It shows no value bubble.
package com.mardous.discreteseekbar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.SeekBar

class DiscreteSeekBar(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {

    interface OnProgressChangeListener {
        fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: DiscreteSeekBar)
        fun onStopTrackingTouch(seekBar: DiscreteSeekBar)
    }

    fun setOnProgressChangeListener(listener: OnProgressChangeListener?) {
        setOnSeekBarChangeListener(listener?.let {
            object : OnSeekBarChangeListener {
                override fun onProgressChanged(s: SeekBar, value: Int, fromUser: Boolean) = it.onProgressChanged(this@DiscreteSeekBar, value, fromUser)
                override fun onStartTrackingTouch(s: SeekBar) = it.onStartTrackingTouch(this@DiscreteSeekBar)
                override fun onStopTrackingTouch(s: SeekBar) = it.onStopTrackingTouch(this@DiscreteSeekBar)
            }
        })
    }

    /** The thumb takes thumbColor; the stand-in has no value bubble for indicatorColor. */
    fun setThumbColor(thumbColor: Int, indicatorColor: Int) {
        thumbTintList = ColorStateList.valueOf(thumbColor)
    }
}
