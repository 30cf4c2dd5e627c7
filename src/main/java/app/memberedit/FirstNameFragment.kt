/*
 * Step of the member-editing flow for the first name. The field is filled from the member once the
 * view is created. validate copies a non-empty entry back onto the member and sets or clears the
 * inline error on the input as it goes. The binding getter asserts non-null, so these methods must
 * run only while the view exists, between onCreateView and onDestroyView.
 */
package app.memberedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import app.binding.MemberEditFirstnameBinding
import vm.BaseMemberFragment
import com.stepstone.stepper.VerificationError

class FirstNameFragment : BaseMemberFragment<Member>() {

    private var _binding: MemberEditFirstnameBinding? = null

    private val binding: MemberEditFirstnameBinding
        get() = _binding!!

    private fun fillFirstName() {
        val firstName = getMember()?.firstName
        // A null first name leaves the field as inflated instead of clearing it.
        if (firstName != null) binding.firstnameInput.editText?.setText(firstName)
    }

    override fun onContentReady() {
        super.onContentReady()
        clearErrors()
    }

    override fun onValidationError(error: VerificationError) {
        super.onValidationError(error)
        // The inline error is shown only when the field is still empty, so an error raised for
        // another reason leaves the input unmarked.
        if (binding.firstnameInput.editText?.text.isNullOrEmpty()) binding.firstnameInput.error = getString(R.string.error_missing_info)
    }

    override fun validate(): VerificationError? {
        val editable = binding.firstnameInput.editText?.text
        var validationError: VerificationError? = null

        if (editable.isNullOrEmpty()) {
            binding.firstnameInput.error = getString(R.string.error_missing_info)
            validationError = VerificationError(getString(R.string.error_missing_data))
        } else {
            // Clearing the error here removes a mark left by an earlier failed attempt.
            binding.firstnameInput.error = null
            getMember()?.firstName = binding.firstnameInput.editText?.text.toString()
        }
        return validationError
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = MemberEditFirstnameBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fillFirstName()
    }

    companion object
}
