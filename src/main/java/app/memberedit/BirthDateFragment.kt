/*
 * Step of the member-editing flow that collects the birth date and a flag for keeping the age
 * private. onContentReady copies the member's stored values into the form. validate writes both
 * values back only when the date parses and gives an age of at least 18. Otherwise it returns an
 * error and leaves the member unchanged. The binding exists only between onCreateView and
 * onDestroyView, so calls outside that window see null fields.
 */
package app.memberedit

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.tools.Utils
import app.binding.MemberEditBirthdateBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import vm.BaseMemberFragment
import com.stepstone.stepper.VerificationError
import java.text.ParseException

class BirthDateFragment : BaseMemberFragment<Member>() {

    private var binding: MemberEditBirthdateBinding? = null

    override fun onContentReady() {
        super.onContentReady()
        clearErrors()
        binding?.birthdateInput?.date = getMember()?.birthDate
        binding?.notMyAge?.isChecked = getMember()?.birthDatePrivate ?: false
    }

    override fun validate(): VerificationError? {
        super.validate()
        val editable = binding?.birthdateInput?.editText?.text
        when {
            // An empty field fails as missing data before any parsing is tried.
            TextUtils.isEmpty(editable) -> return VerificationError(getString(R.string.error_missing_data))
            else -> {
                try {
                    val date: String? = binding?.birthdateInput?.date
                    val age: Int = Utils.getAgeInYears(Member.giveBirthDate(date))
                    // For example, a computed age of 17 returns the legal-age error, while 18
                    // passes.
                    if (age < 18) {
                        return VerificationError(getString(R.string.error_legal_age))
                    }
                } catch (e: ParseException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.localizedMessage
                    // A date that cannot be parsed is reported as missing data rather than as a
                    // format problem.
                    return VerificationError(getString(R.string.error_missing_data))
                }
                // Reached only after both checks pass. The non-null assertion makes validate throw
                // if no member is loaded.
                getMember()!!.birthDatePrivate = binding?.notMyAge?.isChecked ?: false
                getMember()!!.birthDate = binding?.birthdateInput?.date
            }
        }
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        MemberEditBirthdateBinding.inflate(inflater, container, false).apply { binding = this }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object
}
