package com.pellafen.app.customviews

import android.content.Context
import android.util.AttributeSet
import com.pellafen.app.network.data.geo.Country

/**
 * Select Layout Edit text for [com.pellafen.app.network.data.geo.Country]
 */
class ClickCountryToSelectEditText(context: Context, attrs: AttributeSet?) :
    AbstractSelectEditText<Country>(context, attrs)
