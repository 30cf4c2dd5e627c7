/*
 * Handles a tap in the picker dialog by storing the position, showing that item's text, then
 * notifying any selection listener with the item and position.
 */
package com.pellafen.app.customviews

import android.content.DialogInterface

class ItemPickerClickListener<T>(val picker: AbstractSelectEditText<T>) :
    DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, position: Int) {
        AbstractSelectEditText.setSelectedPosition(picker, position)
        picker.setText(picker.mListableItems[position])
        picker.onItemSelectedListener?.onItemSelected(picker.mItems[position], position)
    }
}
