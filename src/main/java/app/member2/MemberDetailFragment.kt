/*
 * Shows a member's profile inside an outing screen: description, creation date, place, ambassador
 * and supporter badges, with a stats fragment nested below. newInstance stores the profile and the
 * connected member in the arguments. onViewCreated adds the stats child, then follows the
 * activity-scoped ChatViewModel's member; setMember writes each emitted member back into the
 * arguments and bindMemberData renders it again. The binding exists only between onCreateView and
 * onDestroyView, so every view access is a null-safe call.
 */
package app.member2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ArrayRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.binding.MemberDetailFragmentBinding
import app.fragments.base.BaseOutingFragment
import app.media.AppRoutes
import app.outing.ChatViewModel
import com.pellafen.app.R
import com.pellafen.app.activities.MemberDetailActivity
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.geo.PostalCode
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import stats.MemberStatFragment

class MemberDetailFragment : BaseOutingFragment<Any>() {
    companion object {

        /**
         * Both members go in with putSerializable; setMember later overwrites the first key when
         * the member changes.
         */
        fun newInstance(memberComplete: Member, connectedMember: Member): MemberDetailFragment =
            MemberDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("com.oxymob.oxygen.ARGS_MEMBER", memberComplete)
                    putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", connectedMember)
                }
            }
    }

    /**
     * Scoped to the activity, so this fragment observes the same member LiveData as other
     * fragments of that activity.
     */
    private val viewModelLazy by activityViewModels<ChatViewModel>()

    /**
     * Null outside the view's lifetime; onDestroyView clears it so the fragment does not hold the
     * old view hierarchy.
     */
    private var binding: MemberDetailFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MemberDetailFragmentBinding.inflate(inflater, container, false)
        return binding?.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stats child is built once from the member present at view creation; setMember does
        // not rebuild it.
        replaceFragment(getMember()?.let { MemberStatFragment.newInstance(it) },
            R.id.member_frame_stats,
            MemberStatFragment.TAG,
            false)

        // Tied to viewLifecycleOwner, so updates stop with the view rather than with the fragment.
        viewModelLazy.member.observe(viewLifecycleOwner) { setMember(it) }
    }

    /**
     * Stores the member under the same argument key that newInstance used, then renders it again.
     */
    fun setMember(member: Member?) {
        arguments?.putSerializable("com.oxymob.oxygen.ARGS_MEMBER", member)

        bindMemberData()
    }

    private fun bindMemberData() {
        val member = getMember() ?: return

        binding?.desc?.setText(member.description)
        // Formatted in the default locale's FULL date style; a missing creation date passes null
        // to setTextStyled.
        binding?.createdDate?.setTextStyled(member.dateCreation?.let {
            DateFormat.getDateInstance(DateFormat.FULL).format(it)
        })
        binding?.place?.setText(member.geoData?.let {
            // Missing coordinates fall back to 0.0 before geoData is deserialized.
            PostalCode.deserialize(it, member.lat ?: .0, member.lon ?: .0).printableGeoData()
        })

        if (member.ambassador)
            // Ids 1 and 2603 each get their own message array. Every other ambassador gets the
            // generic text, built from gender and first name, plus a tap that opens the dialog.
            when (member.id) {
                1 -> showAmbassadorMessage(R.array.member_detail_dany)
                //Special for Developer
                2603 -> showAmbassadorMessage(R.array.member_detail_developer)
                else -> {
                    binding?.ambassador?.isVisible = true
                    binding?.ambassador?.text = getStringWithArgs(R.array.member_detail_ambassador,
                        member.isFemale(),
                        member.firstName)?.replaceFirstChar {
                        // Only the first character is changed: a leading lowercase letter becomes
                        // its titlecase form in the default locale, and the rest of the text is
                        // unchanged.
                        if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                    }
                    binding?.ambassador?.setOnClickListener { showAmbassadorDialog() }
                }
            }


        // The badge is made visible only while the supporter date is later than now. A date of
        // yesterday leaves the view untouched.
        if (member.supporter != null && member.supporter!!.after(Date())) {
            binding?.supporter?.isVisible = true
            binding?.supporter?.text = getString(R.string.member_detail_supporter, member.firstName)
            binding?.supporter?.setOnClickListener {
                // The chat opens only when a connected member exists and the fragment is attached
                // to an activity; otherwise the tap does nothing.
                getConnectedMember()?.let { connMember ->
                    activity?.let {
                        openSupportChat(connMember,
                            it,
                            "purchase_from_member_detail")
                    }
                }
            }
        }
    }

    /**
     * Passes false as the gender flag and sets no click listener, unlike the generic ambassador
     * branch.
     */
    fun showAmbassadorMessage(@ArrayRes messagesRes: Int) {
        binding?.ambassador?.isVisible = true
        binding?.ambassador?.text = getStringWithArgs(messagesRes,
            false,
            getMember()?.firstName)?.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        }
    }

    fun showAmbassadorDialog() {
        AlertDialog.Builder(requireContext()).apply {
            setView(R.layout.dialog_view_ambassador)
            setPositiveButton(R.string.close, null)
            // Builds an intent aimed at the member messages target and starts it only if
            // createIntent returned one; without a connected member nothing happens.
            setNegativeButton(R.string.contact_us) { _, _ ->
                getConnectedMember()?.let {
                    val intent = MemberDetailActivity.createIntent(
                        this@apply.context,
                        AppRoutes.DeeplinkTarget(AppRoutes.DeeplinkType.MemberMessages, 0, 0),
                        it
                    )

                    if (intent != null)
                        startActivity(intent)
                }
            }
            show()
        }
    }
}
