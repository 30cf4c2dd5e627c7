// Stand-in for the Places SDK's classic Autocomplete widget, which the served places 6.1.0 no longer has and which needs
// Google Play services: a plain search screen where the member types a place; the platform Geocoder gives its position,
// handed back as the SDK's own Place. Only the members the app calls.
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    class IntentBuilder(private val mode: AutocompleteActivityMode, private val fields: List<Place.Field>) {
        fun build(context: Context): Intent = Intent(context, AutocompleteActivity::class.java)
    }

    @JvmStatic
    fun getPlaceFromIntent(intent: Intent): Place = Place.builder()
        .setId(intent.getStringExtra("name"))
        .setDisplayName(intent.getStringExtra("name"))
        .setLocation(LatLng(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lng", 0.0)))
        .build()
}

/** The search screen: a place name, looked up on done; a name the Geocoder doesn't know leaves the screen open. */
class AutocompleteActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val query = EditText(this).apply { setSingleLine(); imeOptions = EditorInfo.IME_ACTION_SEARCH }
        setContentView(query)
        query.setOnEditorActionListener { _, _, _ ->
            @Suppress("DEPRECATION")
            Geocoder(this).getFromLocationName(query.text.toString(), 1)?.firstOrNull()?.let {
                setResult(RESULT_OK, Intent().putExtra("name", query.text.toString()).putExtra("lat", it.latitude).putExtra("lng", it.longitude))
                finish()
            }
            true
        }
    }
}
