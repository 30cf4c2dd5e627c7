/*
 * Lets a member narrow an outing search by distance, place, date and themes, and keeps those
 * choices in preferences. applyConnectedMember builds an ExploreFilter from the member's
 * coordinates and overlays values decoded from TokenPreferences JSON. It then subscribes this
 * fragment to the filter and notifies FilterListener. When the picker, place search, calendar or
 * theme panel edits the filter and the filter reports a change, propertyChange runs
 * refreshFilterUi, which saves the filter again and redraws labels and activated states.
 * applyConnectedMember needs filterStore from onCreateView; until it runs, filter is null and
 * every handler does nothing.
 */
package com.pellafen.app.fragments.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.fragments.base.CallbackFragment
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.pellafen.app.R
import com.pellafen.app.activities.CalendarPickerActivity
import com.pellafen.app.customviews.DistancePickerView
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.OutingTheme
import app.binding.HomeFilterBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import permissions.PermissionRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.media.Analytics
import app.media.AlertDialogBuilder
import app.media.RemoteConfig
import app.media.TokenPreferences
import app.media.toSerializable
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

class HomeFilterFragment : CallbackFragment<HomeFilterFragment.FilterListener>(),
    OutingThemeSelectFragment.ThemeSelectListener, PropertyChangeListener {

    /** Notified once the filter has been set up for the connected member. */
    interface FilterListener {
        fun onFiltersChanged()
    }

    /**
     * Set only between onCreateView and onDestroyView, so every use goes through ?. and becomes a
     * no-op once the view is gone.
     */
    private var binding: HomeFilterBinding? = null

    /**
     * Java callers see the getter as getLiveFilter; the private setter means only
     * applyConnectedMember replaces the instance.
     */
    @get:JvmName("getLiveFilter")
    var filter: ExploreFilter? = null
        private set

    private var connectedMember: Member? = null

    private var tracker: Analytics? = null

    private var themeFragment: OutingThemeSelectFragment? = null
    /**
     * Stays null if onCreateView ran without a context, and then nothing is read from or written
     * to it.
     */
    private var filterStore: TokenPreferences<TokenPreferences.PrefsOnMobile>? = null



    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the fragment starts. A cancelled search leaves latLng untouched.
     */
    private val placeSearchLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            data?.let {
                val place = Autocomplete.getPlaceFromIntent(it)
                FirebaseCrashlytics.getInstance().log("Place: ${place.displayName}, ${place.id}")
                filter?.latLng = place.location
            }
        }
    }

    private val calendarLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing intent or an unparsable picker result keeps the earlier calendar
            // selection.
            result.data?.let { intent ->
                CalendarPickerActivity.getResultFromIntent(intent)?.let { pickerResult ->
                    filter?.calendarPickerResult = pickerResult
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        binding = HomeFilterBinding.inflate(inflater, container, false)
        context?.let {
            filterStore = TokenPreferences(TokenPreferences.PrefsOnMobile::class.java, it)
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Picking a distance stores it, then hides the picker after a 200 ms delay in
        // lifecycleScope.
        binding?.filterDistancePicker?.setListener(object : DistancePickerView.OnDistanceChangedListener {
            override fun onDistanceChanged(distance: Int) {
                filter?.distance = distance
                lifecycleScope.launch {
                    delay(200)
                    hideDistancePicker()
                }
            }
        })

        // Resetting the distance is skipped while the fragment has no context.
        binding?.filterDistance?.setOnClearIconListener {
            if (context != null) {
                filter?.resetDistance()
            }
        }

        binding?.filterWhen?.setOnClearIconListener {
            filter?.resetCalendarToToday()
        }

        binding?.filterTheme?.setOnClearIconListener {
            themeFragment?.clearSelection()
            filter?.clearOutingThemes()
        }

        binding?.filterWhere?.setOnClearIconListener {
            filter?.resetLatLngToInitial()
        }

        binding?.filterWhere?.setOnLocationIconListener {
            requestLocationPermission()
        }

        // A new theme selector is created on each view creation and put in
        // container_fragment_theme, replacing any earlier one there.
        themeFragment = OutingThemeSelectFragment.newInstance(false)

        replaceFragment(
            themeFragment!!,
            R.id.container_fragment_theme,
            "BaseFragment",
            false
        )
        // The seek bar's range comes from remote config values in kilometres.
        binding?.filterDistancePicker?.seekBar?.min = RemoteConfig.getInt("FILTER_MIN_DISTANCE_KM")
        binding?.filterDistancePicker?.seekBar?.max = RemoteConfig.getInt("FILTER_MAX_DISTANCE_KM")

        binding?.filterTheme?.setOnClickListener { onThemeFilterTap(it) }
        binding?.filterDistancePicker?.setOnClickListener { onDistanceDone(it) }
        binding?.filterDistance?.setOnClickListener { onDistanceDone(it) }
        binding?.filterWhere?.setOnClickListener{openPlaceSearch(it)}
        binding?.filterWhen?.setOnClickListener{openCalendar(it)}
        binding?.btnValidTheme?.setOnClickListener{onThemeValidated(it)}

        // Stays null without a context, so every logEvent call is then skipped.
        tracker = context?.let { Analytics(it) }
    }

    /**
     * Restores persisted filters for the given member, stores them back and
     * notifies the callback.
     */
    fun applyConnectedMember(connectedMember: Member) {
            // A missing key, stored JSON that decodes to null, or a SerializationException
            // (recorded to Crashlytics) falls back to a default PrefsOnMobile().
            val saved: TokenPreferences.PrefsOnMobile = filterStore?.let { store ->
                store.prefs.getString(store.key, null)?.let { raw ->
                    try {
                        store.json.decodeFromString<TokenPreferences.PrefsOnMobile?>(raw)
                    } catch (e: SerializationException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        null
                    }
                }
            } ?: TokenPreferences.PrefsOnMobile()
            // The filter is only created when a context exists; a member with null lat or lon is
            // centred at 0.0 for that coordinate.
            filter = context?.let {
                ExploreFilter.createDefault(connectedMember.lat ?: 0.0, connectedMember.lon ?: 0.0)
            }
            // Saved values override defaults only when meaningful. A distance of 0 counts as
            // unset, and a saved position needs both coordinates non-zero, so (48.8, 0.0) is
            // ignored.
            if (saved.distance != 0) filter?.distance = saved.distance
            if (saved.latLng != null && (saved.latLng?.latitude ?: 0.0) != 0.0 && saved.latLng!!.longitude != 0.0) filter?.latLng = saved.latLng!!.toLatLng()
            if (saved.outingThemes != null) filter?.outingThemes = saved.outingThemes!!
            // Writes the record back as it was read, so a default created above becomes the stored
            // record that refreshFilterUi later updates.
            filterStore?.let { store ->
                val editor = store.prefs.edit()
                editor.putString(store.key, store.json.encodeToString(TokenPreferences.PrefsOnMobile.serializer(), saved))
                editor.apply()
            }
            filter?.addChangeListener(this)
            this.connectedMember = connectedMember
            // The UI refresh is pushed to a later main-thread dispatch, so onFiltersChanged below
            // runs before the views are redrawn.
            lifecycleScope.launch {
                delay(1)
                refreshFilterUi()
            }
            callback?.onFiltersChanged()
        }

    /**
     * Any change to any filter property triggers a full redraw, and with it a save.
     */
    override fun propertyChange(evt: PropertyChangeEvent?) {
        refreshFilterUi()
    }

    /**
     * Updates only the label while the panel is open; the filter takes the themes in
     * onThemeValidated.
     */
    override fun onThemesSelected(selection: List<OutingTheme>) {
        binding?.filterTheme?.text = context?.let { ExploreFilter.formatThemeNames(it, selection) }
        binding?.filterTheme?.isActivated = selection.isNotEmpty()
    }

    /**
     * Only one permission is requested, so the result handler reads only entry 0. The rationale
     * dialog cannot be cancelled, so the request continues only through its OK button.
     */
    fun requestLocationPermission() {
        activity?.let { activity ->
            PermissionRequest.with(activity)
                .permission("android.permission.ACCESS_COARSE_LOCATION")
                .onRationale { _, token ->
                    context?.let {
                        AlertDialogBuilder.Builder(it, AlertDialogBuilder.DialogType.NORMAL)
                            .setMessage(R.string.dialog_rationale_location)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok) { _, _ -> token.continueRequest() }
                            .create()
                            .show()
                    }
                }
                .onResult { permissions ->
                    if (permissions[0].isGranted) {
                        // A null context or a result other than true, such as no last known
                        // location, shows the snackbar.
                        val located = context?.let { filter?.updateFromLastKnownLocation(it) } == true
                        if (!located) {
                            showBasicSnackbar(R.string.error_no_location_found, iconRes = R.drawable.ic_location_on_black_24dp)
                        }
                    } else if (permissions[0].isPermanentlyDenied) {
                        context?.let {
                            AlertDialogBuilder.Builder(it, AlertDialogBuilder.DialogType.WARNING)
                                .setTitle(android.R.string.dialog_alert_title)
                                .setMessage(R.string.dialog_permanenty_denied_location)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok) { _, _ -> openAppDetailsSettings() }
                                .setNegativeButton(android.R.string.cancel, null)
                                .create()
                                .show()
                        }
                    }
                }
                .request()
        }
    }

    /**
     * Commits the panel's selection to the filter. This can assign null if no theme selector
     * exists.
     */
    fun onThemeValidated(view: View) {
        hideResultsPanel()
        tracker?.logEvent("btn_valid_theme")
        filter?.outingThemes = themeFragment?.selectedThemes
    }

    /**
     * Both the picker and the distance label route here, so tapping either one opens or closes the
     * picker.
     */
    fun onDistanceDone(view: View) {
        toggleDistancePicker()
    }

    fun onThemeFilterTap(view: View) {
        tracker?.logEvent("filter_theme")
        showResultsPanel()
    }

    fun openCalendar(view: View) {
        tracker?.logEvent("filter_when")

        // With no filter or no calendarPickerResult, intent is null and the method returns before
        // launching.
        val intent = filter?.calendarPickerResult?.let {
            CalendarPickerActivity.createIntent(context, it)
        }
        calendarLauncher.launch(intent ?: return)
    }

    fun openPlaceSearch(view: View) {
        // Only these three fields come back on the Place, which covers what the result handler
        // reads.
        val fields = listOf(Place.Field.ID, Place.Field.DISPLAY_NAME, Place.Field.LOCATION) // Specify fields
        // requireContext throws if the fragment is detached when the user taps.
        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
            .build(requireContext())
        placeSearchLauncher.launch(intent)
        tracker?.logEvent("filter_where")
    }

    /**
     * Collapses both panels, saves the filter, then redraws every label from it.
     */
    fun refreshFilterUi() {
        hideDistancePicker()
        hideResultsPanel()
        val savedFilters = filter?.let {
            val distance = it.distance
            // Mirrors the distance under "yng_distance" in a separate preferences file, apart from
            // the TokenPreferences record.
            val sharedPprefs = context?.getSharedPreferences("com.oxymob.oxygen.NAME_PREFS", Context.MODE_PRIVATE)
            val yng_distance = sharedPprefs ?.edit()?.putInt("yng_distance", distance)
            yng_distance?.apply()
        }
        val pref = context?.let { TokenPreferences(TokenPreferences.PrefsOnMobile::class.java, it) }
        // Re-reads the stored record. If none exists or decoding fails, saved is null and nothing
        // is written below, so the first record has to come from applyConnectedMember.
        val saved : TokenPreferences.PrefsOnMobile?= pref?.let { store ->
            store.prefs.getString(store.key, null)?.let { raw ->
                try {
                    store.json.decodeFromString<TokenPreferences.PrefsOnMobile?>(raw)
                } catch (e: SerializationException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    null
                }
            }
        }
        saved?.distance = filter?.distance ?: 0
        saved?.outingThemes = filter?.outingThemes
        saved?.latLng = filter?.latLng?.toSerializable()

        if (context != null && saved != null) {
            filterStore?.let { store ->
                val editor = store.prefs.edit()
                editor.putString(store.key, store.json.encodeToString(TokenPreferences.PrefsOnMobile.serializer(), saved))
                editor.apply()
            }
        }

        // Locality lookup is asynchronous; its callback posts to the UI thread, and binding?.
        // drops the result if the view is already gone.
        if (filter?.currentLatLng != null) {
            context?.let { filter?.resolveCurrentLocality(it) {
                activity?.runOnUiThread {
                    binding?.filterWhere?.text = it
                }
            } }
        }

        var result = filter?.calendarPickerResult

        binding?.filterWhen?.text = filter?.describeCalendar

        filter?.distance?.let {
            binding?.filterDistancePicker?.setDistance(it)
        }

        binding?.filterDistance?.text = context?.let { filter?.getDistanceLabel(it) }
        binding?.filterTheme?.text = context?.let { filter?.getThemeLabel(it) }

        // Activated states highlight filters that differ from their defaults, for example a
        // position far from the initial location.
        binding?.filterWhen?.isActivated = filter?.hasCalendarSelection == true
        binding?.filterWhere?.isActivated= filter?.isFarFromInitialLocation == true
        binding?.filterDistance?.isActivated = filter?.hasCustomDistance == true
        binding?.filterTheme?.isActivated = filter?.hasOutingThemes == true
    }

    fun toggleDistancePicker() {
        val currentVisibility = binding?.filterDistancePicker?.visibility
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
        binding?.filterDistancePicker?.visibility = if (currentVisibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    fun hideDistancePicker() {
        binding?.filterDistancePicker?.visibility = View.GONE
    }

    fun showResultsPanel() {
        // Shows the theme container that holds the selector fragment; onThemeFilterTap opens it
        // and onThemeValidated and refreshFilterUi close it.
        binding?.containerTheme?.visibility = View.VISIBLE
    }

    fun hideResultsPanel() {
        binding?.containerTheme?.visibility = View.GONE
    }

    companion object
}
