package vm

import android.view.View
import android.view.ViewGroup
import app.fragments.base.BaseFragment
import com.google.android.material.textfield.TextInputLayout
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

/**
 * One step of the member stepper. It edits the member handed in its arguments (getMember), fills its fields when it
 * becomes the current step and writes them into the member when its input passes (validate).
 */
abstract class BaseMemberFragment<T> : BaseFragment(), Step {

    /** Null when the input passes, after writing it into the member. */
    open fun validate(): VerificationError? = null

    open fun onValidationError(error: VerificationError) {
        showErrorSnackbar(error.errorMessage)
    }

    /** The step's fields are filled and shown. */
    open fun onContentReady() {}

    open fun prefillFields() {
        showContent()
    }

    /** Keeps the input that passes in the member, as the draft is saved. */
    fun save() {
        validate()
    }

    fun showContent() {
        toggleViews()
        onContentReady()
    }

    /** Leaves the loading state. */
    fun toggleViews() {
        activity?.hideProgressBar()
    }

    fun clearErrors() {
        view?.let(::clearErrors)
    }

    private fun clearErrors(view: View) {
        if (view is TextInputLayout) view.error = null
        if (view is ViewGroup) for (i in 0 until view.childCount) clearErrors(view.getChildAt(i))
    }

    override fun verifyStep() = validate()

    override fun onSelected() = prefillFields()

    override fun onError(error: VerificationError) = onValidationError(error)
}
