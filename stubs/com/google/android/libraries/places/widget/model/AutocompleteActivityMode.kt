// Stand-in for the Places SDK's AutocompleteActivityMode (the classic Autocomplete widget, which the served places 6.1.0
// no longer has): how the search screen shows. See Autocomplete.kt beside the widget package.
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode { OVERLAY, FULLSCREEN }
