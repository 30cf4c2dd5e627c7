/*
 * Lists outing themes as checkboxes and keeps the checked ones in a set, since recycled rows
 * cannot hold that state. Binding resets each box from the set, and user toggles update the set
 * before reaching the optional outer listener.
 */
package app.member.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemSelectThemeBinding
import com.pellafen.app.network.data.OutingTheme

class ThemeAdapter(
    private val dataSet: MutableList<OutingTheme>,
    private val checkedChangeListener: CompoundButton.OnCheckedChangeListener?
) : RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder>() {

    /**
     * Membership uses the themes' equality, so equal entries in dataSet share one checked state.
     */
    private val checkedThemes = mutableSetOf<OutingTheme>()

    /** The checked themes in list order, whether their rows are on screen or not. */
    val selectedThemes: List<OutingTheme>
        get() = dataSet.filter { it in checkedThemes }

    /** Unchecks every theme, on screen or not. */
    fun clearChecked() {
        checkedThemes.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.dataSet.size
    }

    override fun onBindViewHolder(viewHolder: ThemeViewHolder, position: Int) {
        val checkBox = viewHolder.checkBox
        val theme = this.dataSet[position]
        // The tag lets the outer listener find the theme from the button it receives.
        checkBox.tag = theme
        checkBox.text = theme.name
        checkBox.setButtonDrawable(OutingTheme.ThemeConfig.fromTheme(theme).picto)
        // Detached first so that setting isChecked on a reused box neither edits the set nor
        // notifies the outer listener.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = theme in this.checkedThemes
        checkBox.setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) this.checkedThemes.add(theme) else this.checkedThemes.remove(theme)
            this.checkedChangeListener?.onCheckedChanged(button, isChecked)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ThemeViewHolder {
        return ThemeViewHolder(
            ItemSelectThemeBinding.inflate(
                LayoutInflater.from(viewGroup.context), viewGroup, false
            ).root
        )
    }

    class ThemeViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)
}
