/*
 * A read-only text field that, once given items, opens an AlertDialog listing their string forms
 * on each tap and shows the chosen one. setItems must run before any selection or tap: it fills
 * the lateinit arrays and installs the click listener. The dialog's ItemPickerClickListener writes
 * the position back through the companion helper. selectedItem reads the item at the current
 * position, which starts at 0.
 */
package com.pellafen.app.customviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText

open class AbstractSelectEditText<T> : TextInputEditText {
    /**
     * Throws if setItems has not run or the list is empty, because position 0 then has no item.
     */
    val selectedItem: T
        get() = mItems[selectedItemPosition]
    var selectedItemPosition = 0
        private set
    /**
     * Taken from the XML hint at construction and used as the dialog title.
     */
    var mHint: CharSequence? = null
    lateinit var mListableItems: Array<String>
    lateinit var mItems: List<T>
    var onItemSelectedListener: ItemSelectionListener<T>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    fun setupClickListener() {
        val picker = this
        this.setOnClickListener { v -> showPickerDialog(picker, v) }
    }

    interface ItemSelectionListener<T> {
        fun onItemSelected(value: T, position: Int)
    }

    fun initialize() {
        mHint = this.hint
        this.isLongClickable = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Set again on every draw, so the field never takes focus or opens the keyboard and a tap
        // reaches the click listener.
        this.isFocusable = false
        this.isClickable = true
    }

    fun setItems(items: List<T>) {
        mItems = items
        // The display strings share indices with mItems, so a dialog position maps straight back
        // to its item.
        mListableItems = mItems.map { item -> item.toString() }.toTypedArray()
        setupClickListener()
    }

    override fun setSelection(position: Int) {
        selectedItemPosition = position
        setText(mItems[position].toString())
    }

    /**
     * Picks the first matching text: with ["A","B","A"], "A" selects 0. With no match, the
     * position and text stay as they were.
     */
    fun setSelection(item: String) {
        for (i in mListableItems.indices) {
            if (mListableItems[i] == item) {
                setSelection(i)
                break
            }
        }
    }

    companion object {
        // Lets the dialog's click listener update the privately settable position.
        fun <T> setSelectedPosition(picker: AbstractSelectEditText<T>, position: Int) {
            picker.selectedItemPosition = position
        }

        fun <T> showPickerDialog(picker: AbstractSelectEditText<T>, mView: View) {
            val builder = AlertDialog.Builder(mView.context)
            builder.setTitle(picker.mHint)
                .setItems(picker.mListableItems, ItemPickerClickListener(picker))
                .create()
            builder.show()
        }
    }
}
