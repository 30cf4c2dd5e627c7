/*
 * Shows the about-us HTML string as styled text with links that can be tapped.
 */
package com.pellafen.app.activities

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pellafen.app.R
import com.pellafen.app.tools.Utils
import app.binding.FirstFragmentBinding

class FirstFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws outside that window.
     */
    private var _binding: FirstFragmentBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{

        _binding = FirstFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding stops it from holding the
        // destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LinkMovementMethod makes the link spans in the converted text respond to taps.
        binding.firstTextView.movementMethod = LinkMovementMethod.getInstance()
        binding.firstTextView.text = Utils.htmlToSpanned(getString(R.string.aboutUs))
    }
}
