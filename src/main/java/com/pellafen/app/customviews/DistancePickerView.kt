/*
 * Shows a distance seek bar with a label inflated from a layout, and reports the chosen value to a
 * single listener. The label combines the seek bar's progress with the current unit label from
 * DistanceUnits. Releasing the thumb updates the label and notifies the listener, while
 * setDistance changes the progress and label without notifying it.
 */
package com.pellafen.app.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.mardous.discreteseekbar.DiscreteSeekBar
import com.pellafen.app.R
import units.DistanceUnits

/**
 * Custom view to select a distance with a DiscreteSeekBar and a label.
 */
class DistancePickerView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private var listener: OnDistanceChangedListener? = null

    init {
        setupViews()
    }

    fun setupViews() {
        inflate(context, R.layout.custom_distance_picker, this)
        updateLabel()
        // Only onStopTrackingTouch acts, so the label and the listener update once per drag, on
        // release, rather than on every progress step.
        findViewById<DiscreteSeekBar>(R.id.distance_picker_seek)?.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {
                updateLabel()
                listener?.onDistanceChanged(seekBar.progress)
            }

            override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {

            }
        })
        findViewById<DiscreteSeekBar>(R.id.distance_picker_seek)?.setThumbColor(
            ContextCompat.getColor(context, R.color.colorAccent),
            ContextCompat.getColor(context, R.color.colorAccent))
    }

    private fun updateLabel() {
        val text: AppCompatTextView? = findViewById(R.id.distance_picker_text)
        // The formatting is nested: the progress and unit label fill the distance string, for
        // example 25 with the current unit, and that result fills the outer picker text.
        text?.text = context.getString(
            R.string.distance_picker_text,
            context.getString(
                R.string.distance,
                findViewById<DiscreteSeekBar>(R.id.distance_picker_seek)?.progress,
                DistanceUnits.getInstance().unitLabel()
            )
        )
    }

    val seekBar: DiscreteSeekBar
        get() = findViewById(R.id.distance_picker_seek)

    fun setDistance(distance: Int) {
        findViewById<DiscreteSeekBar>(R.id.distance_picker_seek)?.progress = distance
        updateLabel()
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops notifications.
     */
    fun setListener(listener: OnDistanceChangedListener?) {
        this.listener = listener
    }

    interface OnDistanceChangedListener {
        // Receives the distance selected on the seek bar.
        fun onDistanceChanged(value: Int)
    }
}
