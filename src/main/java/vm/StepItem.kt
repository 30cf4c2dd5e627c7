package vm

import com.stepstone.stepper.viewmodel.StepViewModel

/** A step of the member stepper: its fragment class, its title, and the fragment once created. */
class StepItem(val fragmentClass: Class<out BaseMemberFragment<*>>, val viewModel: StepViewModel) {
    var fragment: BaseMemberFragment<*>? = null
}
