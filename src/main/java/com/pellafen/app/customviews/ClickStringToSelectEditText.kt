package com.pellafen.app.customviews

import android.content.Context
import android.util.AttributeSet

/**
 * Select Layout for String datatype
 */
class ClickStringToSelectEditText(context: Context, attrs: AttributeSet?) :
    AbstractSelectEditText<String>(context, attrs)
