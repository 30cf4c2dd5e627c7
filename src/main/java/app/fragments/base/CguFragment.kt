/*
 * Loads a fixed web page into a web view and lets the user accept or refuse it. A version passed
 * in the arguments keeps the title and bottom bar visible; accepting saves that version as the
 * CGU_ACCEPTED_VERSION parameter through the API and then calls onCguAccepted on callback, while
 * refusing calls onCguRefused at once.
 */
package app.fragments.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import app.binding.CguBinding
import app.media.Analytics
import app.network.request.patchParameter
import com.pellafen.app.network.data.Parameter
import com.pellafen.app.tools.Utils
import kotlinx.coroutines.launch

class CguFragment() : BaseOutingFragment<CguFragment.CguListener>() {

    private var analytics: Analytics? = null

    private var binding: CguBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = CguBinding.inflate(inflater, container, false)

        return binding?.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Every later binding access uses ?., so calls after the view is gone do nothing.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {

        super.onViewCreated(view, savedInstanceState)

        // Without a version the bar holding accept and refuse stays hidden.
        if (arguments?.getString("com.pellafen.app.ARGS_CGU_VERSION", null) == null) {

            binding?.cguBottomBar?.visibility = View.GONE
            binding?.cguTitle?.visibility = View.GONE

        }

        binding?.cguWebview?.loadUrl("https://www.outings.example/outings/cgu.html")

        // Null when there is no context, in which case no events are logged.
        analytics = context?.let { Analytics(it) }

        binding?.btnCguAccept?.setOnClickListener {

            acceptCgu()

        }

        binding?.btnCguRefuse?.setOnClickListener {

            refuseCgu()

        }

    }

    private fun acceptCgu() {

        analytics?.logEvent("btn_cgu_accept")

        // Without a version, accepting only logs the event and sends nothing.
        arguments?.getString("com.pellafen.app.ARGS_CGU_VERSION")?.let {

            acceptCguVersion(it)

        }

    }

    private fun refuseCgu() {

        analytics?.logEvent("btn_cgu_refuse")

        callback?.onCguRefused()

    }

    private fun acceptCguVersion(cguVersion: String) {

        lifecycleScope.launch {

            // Both lambdas below call enableFragmentTouch and hide the root view, so whichever one
            // runs restores the screen; only the first calls onCguAccepted.
            Utils.resetFragmentActivity(this@CguFragment)

            getRootView()?.visibility = View.VISIBLE

            ApiClientManager.patchParameter(

                Parameter("CGU_ACCEPTED_VERSION", cguVersion),
                "CguFragment",

                {

                    callback?.onCguAccepted()

                    Utils.enableFragmentTouch(this@CguFragment)

                    getRootView()?.visibility = View.GONE

                },

                {

                    Utils.enableFragmentTouch(this@CguFragment)

                    getRootView()?.visibility = View.GONE

                }

            )

        }

    }

    companion object {

        fun newInstance(): Fragment {

            val fragment = CguFragment()
            val args = Bundle()
            // An empty bundle carries no version, so the bar and title are hidden.
            fragment.arguments = args
            return fragment

        }

        fun newInstanceWithVersion(cguVersion: String?): CguFragment {

            val fragment = CguFragment()
            val args = Bundle()
            // A null version is stored as is and behaves like newInstance.
            args.putString("com.pellafen.app.ARGS_CGU_VERSION", cguVersion)
            fragment.arguments = args
            return fragment

        }

    }

    interface CguListener {

        fun onCguRefused()

        fun onCguAccepted()

    }

}
