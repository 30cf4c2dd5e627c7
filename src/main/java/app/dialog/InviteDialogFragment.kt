/*
 * Shows a dimmed dialog with two ways to answer. Accepting reports true to onResponseCallback and
 * then notifies the optional ActionListener. Sharing starts ShareLauncher and reports true only
 * when a share result is observed. The callback defaults to a no-op. A ShareViewModel is rebuilt
 * from the host activity each time the view is created.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.InformationAdBinding
import app.fragments.base.BaseFragment
import app.media.ShareViewModel
import app.share.ShareLaunch
import app.share.ShareLauncher
import app.share.ShareResult

class InviteDialogFragment(private var onResponseCallback: (result: Boolean) -> Unit = {}) : DialogFragment() {

    lateinit var binding: InformationAdBinding


    private var brand = "pellafen"

    // The host sets this after construction, and only onAcceptClick calls it.
    var callback : BaseFragment.ActionListener? = null
    var viewModel: ShareViewModel? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog?.window?.setDimAmount(0.4f)
        return dialog
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InformationAdBinding.inflate(layoutInflater)
        // This stays null if the fragment has no activity when its view is created.
        viewModel = activity?.let { ShareViewModel(it) }

        binding.addPurchase.setOnClickListener { onAcceptClick(it) }
        binding.addAd.setOnClickListener { onShareClick(it) }

        return binding.root
    }

    private fun onAcceptClick(view: View) {
        onResponseCallback(true)
        callback?.onAction()
    }

    private fun onShareClick(view: View) {
        // With no attached activity, the tap does nothing.
        activity?.let {
            ShareLauncher.launch(it, { launch ->
                onShareLaunched(launch)
            }, { error ->
                onShareError(error)
            })

        }
    }

    private fun onShareLaunched(launch: ShareLaunch) {
        // Observing starts only after the launch callback fires. Every state observed after that
        // passes through onShareSuccess as true.
        activity?.let { ShareLauncher.observe(it) { state ->
            onShareSuccess(state)
        } }
    }

    private fun onShareSuccess(e: ShareResult) {
        onResponseCallback(true)
    }

    // Errors reach no callback, so onResponseCallback is not called when sharing fails.
    private fun onShareError(e: ShareResult) {

    }
}
