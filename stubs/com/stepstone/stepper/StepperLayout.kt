// Stand-in for the material-stepper library (com.stepstone.stepper, refused by the registry here): shows one step
// fragment at a time under its title, with Back and Next (Complete on the last step) buttons. Next verifies the
// current step and moves on only when it passes. Only the members the app calls.
package com.stepstone.stepper

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter

class StepperLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface StepperListener {
        fun onCompleted(completeButton: View)
        fun onError(verificationError: VerificationError)
        fun onStepSelected(newStepPosition: Int)
        fun onReturn()
    }

    private val title = TextView(context)
    private val back = Button(context).apply { text = "Back"; tag = "back" }
    private val next = Button(context).apply { tag = "next" }
    private val nav = LinearLayout(context)
    private var adapter: AbstractFragmentStepAdapter? = null
    private var listener: StepperListener? = null
    private var current = 0

    init {
        orientation = VERTICAL
        nav.addView(back, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        nav.addView(next, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        super.addView(title, -1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        super.addView(nav, -1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        back.setOnClickListener { if (current == 0) listener?.onReturn() else moveTo(current - 1) }
        next.setOnClickListener { proceed() }
    }

    /** The step fragments' views go between the title and the buttons and take the room left. */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, indexOfChild(nav), LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun setAdapter(adapter: AbstractFragmentStepAdapter) {
        this.adapter = adapter
        select(0)
    }

    fun setListener(listener: StepperListener) {
        this.listener = listener
    }

    fun getCurrentStepPosition() = current

    private fun proceed() {
        val adapter = adapter ?: return
        val step = adapter.findStep(current) ?: return
        val error = step.verifyStep()
        when {
            error != null -> {
                step.onError(error)
                listener?.onError(error)
            }
            current == adapter.getCount() - 1 -> listener?.onCompleted(next)
            else -> moveTo(current + 1)
        }
    }

    private fun moveTo(position: Int) {
        select(position)
        listener?.onStepSelected(position)
    }

    private fun select(position: Int) {
        val adapter = adapter ?: return
        val manager = adapter.fragmentManager
        val step = adapter.findStep(position) ?: adapter.createStep(position)
        val fragment = step as Fragment
        val transaction = manager.beginTransaction()
        for (i in 0 until adapter.getCount()) {
            if (i != position) (adapter.findStep(i) as? Fragment)?.let { transaction.hide(it) }
        }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(id, fragment, adapter.tagOf(position))
        transaction.commitNow()
        current = position
        title.text = listOfNotNull("${position + 1}/${adapter.getCount()}", adapter.getViewModel(position).title)
            .joinToString("  ")
        next.text = if (position == adapter.getCount() - 1) "Complete" else "Next"
        // The step is told once its view exists (at once, or when the host creates the fragments' views).
        if (fragment.view != null) {
            step.onSelected()
        } else {
            manager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, s: Bundle?) {
                    if (f !== fragment) return
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    if (current == position) step.onSelected()
                }
            }, false)
        }
    }
}
