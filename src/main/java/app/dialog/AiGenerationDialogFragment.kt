/*
 * Shows a dialog that asks a remote service for a generated description of an outing and lets the
 * user keep or reject it. The view starts on a start panel, and the go button switches to a
 * loading panel with a floating animation while the request runs in the fragment's lifecycle
 * scope. The result callback either shows the result panel or passes the outing's current
 * description straight to the listener. The error callback also passes that description on. The
 * outing is written to the saved state and read back in onCreate, so a recreated dialog keeps it.
 */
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
import app.binding.AiGenerationDialogBinding
import app.network.request.requestAiDescription
import com.pellafen.app.R
import com.pellafen.app.network.data.Outing
import com.pellafen.app.tools.Utils
import kotlinx.coroutines.launch

/**
 * When the host context implements AiResultListener, onAttach replaces this constructor listener
 * with it. A dialog that the system recreates takes its outing from the saved state.
 */
class AiGenerationDialogFragment(
    var listener: AiResultListener?,
    var outing: Outing
) : DialogFragment() {

    /**
     * The fragment framework needs this no-argument form to rebuild the dialog, which then starts
     * with no listener and an empty Outing until onCreate restores the saved one.
     */
    constructor() : this(null, Outing())

    interface AiResultListener {
        fun onTextSelected(text: String)
    }

    lateinit var binding: AiGenerationDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Dims the screen behind the dialog to 40 percent.
        dialog.window?.setDimAmount(0.4f)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the outing under the same key onSaveInstanceState writes; on first creation
        // savedInstanceState is null, so the constructor's outing stays.
        savedInstanceState?.getSerializable("com.oxymob.oxygen.ARGS_OUTING")?.let { outing = it as Outing }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("com.oxymob.oxygen.ARGS_OUTING", outing)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement AiResultListener throws ClassCastException here,
            // which is caught so the constructor's listener stays in place.
            listener = context as AiResultListener
        } catch (e: ClassCastException) {
            // keep the listener passed to the constructor
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AiGenerationDialogBinding.inflate(layoutInflater)

        // The three panels are always switched together so that only one shows at a time, and the
        // dialog opens on the start panel.
        binding.start.visibility = View.VISIBLE
        binding.loading.visibility = View.GONE
        binding.resultLayout.visibility = View.GONE

        binding.go.setOnClickListener { onGenerateClicked(it) }

        return binding.root
    }

    /** Button handler, not suspend */
    private fun onGenerateClicked(view: View) {
        binding.start.visibility = View.GONE
        binding.loading.visibility = View.VISIBLE
        binding.resultLayout.visibility = View.GONE

        val animator = AnimatorInflater.loadAnimator(context, R.animator.float_animator)
        animator.setTarget(binding.duckyLoading)
        animator.start()

        lifecycleScope.launch {
            Utils.resetFragmentActivity(this@AiGenerationDialogFragment)
            ApiClientManager.requestAiDescription(
                outing,
                null,
                "AIGenerationDialogFragment",
                onResult = { chatResult ->
                    val message = chatResult?.choices?.firstOrNull()

                    if (message != null) {
                        // The loading animation's panel is hidden here only when a choice came
                        // back; in the other branch it stays visible.
                        binding.loading.visibility = View.GONE
                        binding.start.visibility = View.GONE
                        binding.resultLayout.visibility = View.VISIBLE

                        binding.result.text = message.trim()

                        // Like only reports the trimmed text and leaves the dialog open, while
                        // dislike only dismisses it.
                        binding.like.setOnClickListener {
                            listener?.onTextSelected(message.trim())
                        }

                        binding.dislike.setOnClickListener {
                            dismiss()
                        }
                    } else {
                        listener?.onTextSelected(outing.description!!)
                    }
                    Utils.enableFragmentTouch(this@AiGenerationDialogFragment)
                },
                onError = { exception ->
                    listener?.onTextSelected(outing.description!!)
                    Utils.enableFragmentTouch(this@AiGenerationDialogFragment)
                })
        }
    }

}
