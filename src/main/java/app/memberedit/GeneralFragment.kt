/*
 * One step of the member edit stepper, with a choice list each for gender and marital status.
 * onViewCreated fills both lists from string arrays, onContentReady selects the member's current
 * values, and validate writes the chosen positions back into the member. A list position is taken
 * as the enum's value in both directions, so each array's order follows those values.
 */
package app.memberedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.MemberEditGeneralBinding
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.stepstone.stepper.VerificationError
import vm.BaseMemberFragment

/** Stepper step: gender and marital status; the first choice of each is "not given". */
class GeneralFragment : BaseMemberFragment<Member>() {

    private var binding: MemberEditGeneralBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        MemberEditGeneralBinding.inflate(inflater, container, false).apply { binding = this }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view, and later calls find null and do nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.gender?.setItems(resources.getStringArray(R.array.gender).toList())
        binding?.maritalStatus?.setItems(resources.getStringArray(R.array.marital_status).toList())
    }

    override fun onContentReady() {
        super.onContentReady()
        // With no member or no value, position 0 is selected.
        binding?.gender?.setSelection(getMember()?.gender?.value ?: 0)
        binding?.maritalStatus?.setSelection(getMember()?.maritalStatus?.value ?: 0)
    }

    override fun validate(): VerificationError? {
        // With no view, nothing is read and the step passes. Every path returns null, so this step
        // never stops the stepper.
        val binding = binding ?: return null
        getMember()?.gender = Member.Gender.forValue(binding.gender.selectedItemPosition)
        getMember()?.maritalStatus = Member.MaritalStatus.forValue(binding.maritalStatus.selectedItemPosition)
        return null
    }
}
