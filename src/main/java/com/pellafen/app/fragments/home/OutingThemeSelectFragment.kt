/*
 * Shows the non-deprecated outing themes as checkboxes in a two-column grid and sends the checked
 * themes to the callback whenever a box changes. The ThemeAdapter holds the selection; selectTheme
 * and clearSelection also set the boxes currently attached to the RecyclerView. When newInstance
 * was given true, checking a box unchecks the one checked before it, so only one stays selected.
 */
package com.pellafen.app.fragments.home

import app.member.ui.ThemeAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.GridLayoutManager
import app.api.ParameterRepository
import app.fragments.base.CallbackFragment
import com.pellafen.app.network.data.OutingTheme
import app.binding.ThemeSelectBinding

class OutingThemeSelectFragment : CallbackFragment<OutingThemeSelectFragment.ThemeSelectListener>(), CompoundButton.OnCheckedChangeListener {

    interface ThemeSelectListener {
        fun onThemesSelected(filters: List<OutingTheme>)
    }

    private var binding: ThemeSelectBinding? = null
    /**
     * Last box checked; only used in single selection, to uncheck it when another box is checked.
     */
    private var selectedButton: CompoundButton? = null

    /**
     * Throws once the view is destroyed, because of the binding!!, and when the adapter is not a
     * ThemeAdapter.
     */
    val selectedThemes: List<OutingTheme>
        get() {
            // The adapter keeps every checked theme, so themes scrolled off screen are counted too.
            return (binding!!.recyclerView.adapter as ThemeAdapter).selectedThemes
        }

    val isSingleSelection: Boolean
        get() {
            val args = arguments
            // No arguments means multiple selection.
            return args != null && args.getBoolean("com.oxymob.oxygen.ARGS_TYPE")
        }

    /**
     * Only visible boxes are set, matched by theme id; a null theme unchecks all of them. Every
     * child must be a CheckBox tagged with an OutingTheme, or the casts throw.
     */
    fun selectTheme(theme: OutingTheme?) {
        val recyclerView = binding?.recyclerView ?: return
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) as CheckBox
            val tag = child.tag as OutingTheme
            child.isChecked = tag.id == theme?.id
        }
    }

    fun clearSelection() {
        // Themes scrolled off screen are unchecked in the adapter, the attached boxes below.
        (binding!!.recyclerView.adapter as? ThemeAdapter)?.clearChecked()
        // Same casting rule as selectTheme: each attached child must be a CheckBox.
        for (i in 0 until binding!!.recyclerView.childCount) {
            val child = binding!!.recyclerView.getChildAt(i) as CheckBox
            child.isChecked = false
        }
    }

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (isSingleSelection) {
            // If this fragment listens to that box, the uncheck re-enters this method, which
            // clears selectedButton and reports once before the new box is recorded.
            selectedButton?.isChecked = false
        }

        selectedButton = if (isChecked) {
            compoundButton
        } else {
            null
        }

        // The full list comes from the adapter, so it reflects every checked theme, not just this
        // box.
        callback?.onThemesSelected(selectedThemes)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ThemeSelectBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            // A null theme list from the repository becomes an empty grid.
            val themes = ParameterRepository.getOutingThemes(it)?.filter {  !it.deprecated } 
                    ?: emptyList()
            val adapter = ThemeAdapter(themes.toMutableList(), this)
            val manager = GridLayoutManager(it, 2, GridLayoutManager.VERTICAL, false)
            binding?.recyclerView?.layoutManager = manager
            binding?.recyclerView?.adapter = adapter
        }
    }

    companion object {
        fun newInstance(isSingle: Boolean): OutingThemeSelectFragment {
            val fragment = OutingThemeSelectFragment()
            val args = Bundle()
            args.putBoolean("com.oxymob.oxygen.ARGS_TYPE", isSingle)
            fragment.arguments = args
            return fragment
        }
    }
}
