// Stand-in for the material-stepper library (com.stepstone.stepper, refused by the registry here): what the stepper
// shows of a step (its title). Only the members the app calls.
package com.stepstone.stepper.viewmodel

import android.content.Context
import androidx.annotation.StringRes

class StepViewModel private constructor(val title: CharSequence?) {

    class Builder(private val context: Context) {
        private var title: CharSequence? = null

        fun setTitle(@StringRes titleId: Int) = apply { title = context.getString(titleId) }

        fun create() = StepViewModel(title)
    }
}
