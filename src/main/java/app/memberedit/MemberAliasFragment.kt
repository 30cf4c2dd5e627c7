/*
 * Step of the member-editing flow for the alias. onResume refills the field from the member each
 * time the step is shown, and validate copies a non-empty entry back. Marking the input as empty
 * is left to onValidationError.
 */
package app.memberedit

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import app.binding.MemberEditAliasBinding
import vm.BaseMemberFragment
import com.stepstone.stepper.VerificationError

class MemberAliasFragment : BaseMemberFragment<Member>() {

    private var binding: MemberEditAliasBinding? = null

    override fun onContentReady() {
        super.onContentReady()
        clearErrors()
    }

    override fun onValidationError(error: VerificationError) {
        super.onValidationError(error)
        if (TextUtils.isEmpty(binding?.aliasInput?.editText?.text)) {
            binding?.aliasInput?.error = getString(R.string.error_missing_info)
        }
    }

    override fun validate(): VerificationError? {
        val editable = binding?.aliasInput?.editText?.text
        when {
            // An empty field returns an error without touching the member or the input's inline
            // error.
            TextUtils.isEmpty(editable) -> return VerificationError(getString(R.string.error_missing_data))
            else -> getMember()?.alias = binding?.aliasInput?.editText?.text.toString()
        }
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        MemberEditAliasBinding.inflate(layoutInflater, container, false).apply { binding = this }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so text typed but not yet validated is replaced by the alias
        // stored on the member.
        binding?.aliasInput?.editText?.setText(getMember()?.alias)
    }

    companion object
}
