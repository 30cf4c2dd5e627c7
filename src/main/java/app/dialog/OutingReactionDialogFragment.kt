package app.dialog

import android.animation.AnimatorInflater
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import app.binding.InformationDialogBinding
import app.network.request.addOutingReaction
import com.pellafen.app.R
import com.pellafen.app.network.data.OutingReaction
import kotlinx.coroutines.launch

/**
 * Adds the given reaction (a favourite) and passes the returned reaction to onResponseCallback.
 * A dialog that the system recreates has neither, so it closes (see onCreate).
 */
class OutingReactionDialogFragment (val outingReaction: OutingReaction, private var onResponseCallback: (result: OutingReaction?) -> Unit) : DialogFragment() {

    constructor() : this(OutingReaction(), {})



    lateinit var binding: InformationDialogBinding


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog?.window?.setDimAmount(0.4f)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InformationDialogBinding.inflate(layoutInflater)

        // start, loading and resultLayout are mutually exclusive, and the dialog opens on start.
        binding.start.visibility = View.VISIBLE
        binding.loading.visibility = View.GONE
        binding.resultLayout.visibility = View.GONE

        binding.go.setOnClickListener { onSubmitClick(it) }

        return binding.rootView
    }

    private fun onSubmitClick(view: View) {

        // Hiding start (GONE) stops further taps on go while the favourite is being added.
        binding.start.visibility = View.GONE
        binding.loading.visibility = View.VISIBLE
        binding.resultLayout.visibility = View.GONE


        // The float animation on duckyLoading shows while the request runs.
        val animator = AnimatorInflater.loadAnimator(context, R.animator.float_animator);
        animator.setTarget(binding.duckyLoading);
        animator.start();

        // lifecycleScope cancels the request if the fragment is destroyed. On error the dialog
        // returns to start and onResponseCallback receives null.
        lifecycleScope.launch {
            ApiClientManager.addOutingReaction(outingReaction, "InformationDialogFragment",
                {
                    onResponseCallback(it)
                },
                {
                    animator.cancel()
                    binding.start.visibility = View.VISIBLE
                    binding.loading.visibility = View.GONE
                    onResponseCallback(null)
                }
            )
        }
    }
}
