/*
 * Shows a bottom-sheet dialog with a title, an avatar and a child conversation fragment for a
 * member. The member passed at creation is kept in the fragment arguments and read back in
 * onCreate. It is handed, together with the current member from the activity-scoped ChatViewModel,
 * to the child fragment. The sheet implements ConversationCallbacks to open outing and member
 * detail screens. The view model's member LiveData keeps currentMember and the title in step. The
 * avatar is loaded once with Coil after the view exists, and dismissal clears the sheet's slot in
 * the host activity.
 */
package app.member2

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pellafen.app.R
import com.pellafen.app.activities.MainActivity
import com.pellafen.app.activities.MemberDetailActivity
import com.pellafen.app.activities.OutingDetailActivity
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.tools.Utils
import app.api.ApiClientManager
import app.binding.BottomSheetBinding
import app.media.ConversationCallbacks
import app.media.ImageLoaderHolder
import app.outing.ChatViewModel
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale

class MemberChatSheet : BottomSheetDialogFragment(), ConversationCallbacks {
    private var binding: BottomSheetBinding? = null
    /**
     * Scoped to the activity, so this sheet reads the same ChatViewModel instance as the activity
     * and its other fragments.
     */
    private val viewModel: ChatViewModel by activityViewModels()
    /**
     * Set only from the arguments in onCreate. Both detail intents receive it as their last
     * argument, and when it is null both click callbacks do nothing.
     */
    private var initialMember: Member? = null
    /**
     * Seeded from the view model in onCreateView, then replaced by every observed value. It stays
     * null until a member arrives.
     */
    private var currentMember: Member? = null

    override fun onOutingClick(outing: Outing) {
        // Nothing starts without an initial member, so a sheet created with newInstance(null)
        // ignores outing taps.
        initialMember?.let {
            startActivity(
                OutingDetailActivity.newIntent(
                    this.activity, outing, it
                )
            )
        }
    }

    override fun onMemberClick(memberBase: Member) {
        initialMember?.let {
            startActivity(
                MemberDetailActivity.newIntent(
                    this.activity, memberBase, it
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // The safe cast gives null instead of throwing when the key is absent or holds something
        // other than a Member.
        initialMember = arguments?.getSerializable("com.oxymob.oxygen.ARGS_MEMBER") as? Member
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetBinding.inflate(inflater, container, false)
        val view = binding!!.root

        // Read synchronously because the observer below delivers only once the view lifecycle is
        // started, which is after the child fragment has been built with this value.
        currentMember = viewModel.member.value
        viewModel.member.observe(viewLifecycleOwner,
            Observer { member -> onMemberChanged(member) })

        // initialize views
        binding!!.buttonOk.setOnClickListener { dismiss() }

        val conversationFragment =
            MemberConversationFragment.newInstance(initialMember, currentMember)
        // Replace leaves a single fragment in the container even when one was restored there
        // before onCreateView ran.
        childFragmentManager.beginTransaction().replace(
                R.id.fragment_container, conversationFragment
            ).commit()

        dialog?.setOnShowListener {  // so the normal dialog becomes expanded
                dialog -> expandBottomSheet(dialog)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view-lifecycle-bound observer stops before this point, so the binding!! in
        // onMemberChanged is not reached after the binding is cleared.
        binding = null
    }

    private fun onMemberChanged(member: Member?) {
        currentMember = member
        // The title is filled with the member's alias, and it is rewritten on each change of the
        // member LiveData.
        binding!!.textTitle.text =
            getString(R.string.chatTitle, member?.alias)
    }

    /**
     * Each safe cast runs only for its own host type, so the hosting MemberDetailActivity or
     * MainActivity has its reference to this sheet cleared, and any other activity is left alone.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? MemberDetailActivity)?.setOptionsFragment(null)
        (activity as? MainActivity)?.setRelationFragment(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // add click listeners
        binding?.avatar?.setOnClickListener { onDetailsClick() }

        // Avatar loading is skipped when the activity is no longer alive. Any exception is
        // reported through FirebaseCrashlytics rather than thrown.
        if (binding?.avatar?.context?.let { Utils.isActivityAlive(it) } == true) {
            // Covers URL formatting, request building and enqueueing, so any failure there is
            // recorded and the header simply stays without an avatar.
            try {
                binding?.avatar?.let { avatar ->
                    val avatarUrl = ApiClientManager.local(String.format(
                        Locale.getDefault(),
                        MemberBaseView.Companion.AVATAR_URL_FORMAT, currentMember?.id
                    ))
                    val imageLoader = SingletonImageLoader.get(avatar.context)
                    val request =
                        ImageRequest.Builder(avatar.context).data(avatarUrl).target(avatar)
                    // Coil's size(Int) requests 300 pixels for both width and height.
                    request.size(300)

                    // With no current member, both the placeholder and the error image are null.
                    request.placeholder(
                        currentMember?.let {
                            getAvatarBackground(
                                Utils.getMemberColor(it)
                            )
                        })
                    request.error(
                        currentMember?.let {
                            getAvatarBackground(
                                Utils.getMemberColor(it)
                            )
                        })
                    // Enqueue is asynchronous, and Coil delivers the result to the avatar view set
                    // as target.
                    imageLoader.enqueue(request.build())
                }
            } catch (npe: Exception) {
                FirebaseCrashlytics.getInstance().recordException(npe)
            }
        }
    }

    private fun onDetailsClick() {
        // On the member's detail screen the sheet just closes. From the main screen it opens that
        // screen, and does nothing if no current member has arrived yet.
        if (activity is MemberDetailActivity) { // already on screen, so just dismiss
            dismiss()
        } else if (activity is MainActivity) {
            currentMember?.let { onMemberClick(it) }
        }
    }

    // Member colour behind the gender icon
    fun getAvatarBackground(color: Int): Drawable {
        // This colour layer is listed first, so LayerDrawable draws it beneath the icon.
        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.setColor(color)

        // requireActivity throws if the fragment is no longer attached. This is reachable only
        // from the avatar request built in onViewCreated.
        val fallbackIcon =
            ImageLoaderHolder.Companion.with(requireActivity())
                .placeholderColor(R.color.pellafen_blue_grey)
                .fallbackRes(getGenderIcon())
                .build()
                .toDrawable()

        return LayerDrawable(
            arrayOf<Drawable?>(
                backgroundDrawable, fallbackIcon
            )
        )
    }

    private fun getGenderIcon(): Int {
        // For example, FEMALE gives ic_smiling_girl, while a null member or any gender other than
        // MALE or FEMALE gives ic_unknown_gender.
        return if (currentMember?.gender == Member.Gender.MALE) {
            R.drawable.ic_boy_smiling
        } else if (currentMember?.gender == Member.Gender.FEMALE) {
            R.drawable.ic_smiling_girl
        } else {
            R.drawable.ic_unknown_gender
        }
    }

    companion object {
        private fun expandBottomSheet(dialog: DialogInterface) {
            // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog, and it
            // would throw ClassCastException for any other dialog.
            val d = dialog as BottomSheetDialog

            val bottomSheet =
                d.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                // Opening fully expanded with collapse skipped means that dragging down hides the
                // sheet rather than stopping at the peek height.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                bottomSheetBehavior.setSkipCollapsed(true)
            }
        }

        /**
         * A null member is accepted, and the sheet then opens no detail screens from its
         * callbacks.
         */
        fun newInstance(member: Member?): MemberChatSheet {
            val dialog = MemberChatSheet()
            // Stored in the arguments, so a fragment recreated by the system gets it back.
            dialog.arguments = Bundle().apply { putSerializable("com.oxymob.oxygen.ARGS_MEMBER", member) }
            return dialog
        }
    }
}
