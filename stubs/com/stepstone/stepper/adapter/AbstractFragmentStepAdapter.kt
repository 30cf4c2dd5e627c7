// Stand-in for the material-stepper library (com.stepstone.stepper, refused by the registry here): hands the
// StepperLayout one fragment per step. Only the members the app calls.
package com.stepstone.stepper.adapter

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.stepstone.stepper.Step
import com.stepstone.stepper.viewmodel.StepViewModel

abstract class AbstractFragmentStepAdapter(val fragmentManager: FragmentManager, protected val context: Context) {

    /** A new fragment (a [Step]) for the step at this position. */
    abstract fun createStep(position: Int): Step

    abstract fun getCount(): Int

    open fun getViewModel(position: Int): StepViewModel = StepViewModel.Builder(context).create()

    /** The fragment already added for this step, if any. */
    open fun findStep(position: Int): Step? = fragmentManager.findFragmentByTag(tagOf(position)) as? Step

    fun tagOf(position: Int) = "stepper:step:$position"
}
