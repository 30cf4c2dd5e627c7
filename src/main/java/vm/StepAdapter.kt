/*
 * Builds each step fragment on demand from its class and gives it the shared member; the count and
 * titles come straight from the step list.
 */
package vm

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.pellafen.app.network.data.Member
import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter

/** Creates the stepper's fragments from the steps; each one edits the same member. */
class StepAdapter(fm: FragmentManager, context: Context, private val steps: List<StepItem>?, private val member: Member?) :
    AbstractFragmentStepAdapter(fm, context) {

    override fun createStep(position: Int): Step {
        val item = steps!![position]
        // The class needs an accessible no-argument constructor; the created instance is also kept
        // in the item so other code can reach it.
        val fragment = item.fragmentClass.getDeclaredConstructor().newInstance()
        fragment.arguments = Bundle().apply { putSerializable("com.oxymob.oxygen.ARGS_MEMBER", member) }
        item.fragment = fragment
        return fragment
    }

    override fun getCount() = steps?.size ?: 0

    override fun getViewModel(position: Int) = steps!![position].viewModel
}
