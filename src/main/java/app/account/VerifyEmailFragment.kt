/*
 * Shows the signed-in Firebase user a prompt to verify their email address. One button opens an
 * email app chooser and another hands control back to the host through
 * Listener.onContinueRequested. The binding lives from onCreateView to onDestroyView.
 */
package app.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.VerifyMailBinding
import app.fragments.base.CallbackFragment
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.pellafen.app.tools.Utils

class VerifyEmailFragment : CallbackFragment<VerifyEmailFragment.Listener>() {
    interface Listener {
        fun onContinueRequested()
    }

    private var binding: VerifyMailBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding = VerifyMailBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion on currentUser throws if nobody is signed in, so this screen may
        // only be shown after a sign-in or sign-up succeeded.
        binding?.verifyText?.text = getString(
            R.string.authent_please_verify_mail,
            FirebaseAuth.getInstance().currentUser!!.email
        )

        binding?.openClientButton?.setOnClickListener{
            // When the fragment has no activity, the click does nothing.
            activity?.apply{
                Utils.openEmailChooser(this)
            }
        }

        binding?.understoodButton?.setOnClickListener{
            callback?.onContinueRequested()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the ?. accesses on binding do nothing.
        binding = null
    }

    companion object {
        fun newInstance(): VerifyEmailFragment {
            val frag = VerifyEmailFragment()
            val args = Bundle()
            frag.arguments = args
            return frag
        }
    }
}
