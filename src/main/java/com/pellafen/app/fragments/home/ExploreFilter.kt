/*
 * Holds the settings of one exploration filter: start location, calendar choice, outing themes,
 * distance and current coordinates. Setting the calendar, themes, distance or coordinates sends a
 * PropertyChangeSupport event with the old and new value to every listener added through
 * addChangeListener. The location helpers read the last known network fix, and they
 * reverse-geocode the current coordinates into a locality name that is handed to a callback.
 * Pre-Tiramisu geocoding runs on a Main-dispatcher scope, and close cancels that scope.
 * writeToParcel and ExploreFilterCreator write and read the fields in one fixed order, so both
 * must change together.
 */
package com.pellafen.app.fragments.home

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pellafen.app.R
import com.pellafen.app.activities.CalendarPickerResult
import com.pellafen.app.network.data.OutingTheme
import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.RemoteConfig
import app.media.TimeProvider
import units.DistanceUnits

/**
 * Stores and accumulates various filters when setting up an exploration.
 */
class ExploreFilter(
    mInitialLocation: LatLng,
    mCalendarPickerResult: CalendarPickerResult = CalendarPickerResult(),
    outingThemes: List<OutingTheme>? = null,
    distance: Int = 0,
    latLng: LatLng? = null
) : Parcelable, AutoCloseable {

    /**
     * Has no custom setter, so changing it (for example through setLocation) sends no change
     * event.
     */
    var initialLocation: LatLng = mInitialLocation

    var calendarPickerResult: CalendarPickerResult = mCalendarPickerResult
        set(value) {
            val oldValue: CalendarPickerResult = field
            field = value
            // Listeners get the "m"-prefixed names as property names. PropertyChangeSupport sends
            // nothing when the old and new values are equal and non-null.
            this.changeSupport.firePropertyChange("mCalendarPickerResult", oldValue, value)
        }

    var outingThemes: List<OutingTheme>? = outingThemes
        set(value) {
            val oldValue: List<OutingTheme>? = field
            field = value
            this.changeSupport.firePropertyChange("mOutingThemes", oldValue, value)
        }

    var distance: Int = distance
        set(value) {
            val oldValue: Int = field
            field = value
            // Kotlin Int maps to the int overload, which fires only when the value really changes.
            this.changeSupport.firePropertyChange("mDistance", oldValue, value)
        }

    var latLng: LatLng? = latLng
        set(value) {
            val oldValue: LatLng? = field
            field = value
            this.changeSupport.firePropertyChange("mLatLng", oldValue, value)
        }

    private var changeSupport: PropertyChangeSupport = PropertyChangeSupport(this)
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    val currentLatLng: LatLng?
        get() = latLng

    val hasOutingThemes: Boolean
        get() = !outingThemes.isNullOrEmpty()

    val outingThemeIds: List<Int>
        get() {
            // Builds a new list each call and skips themes whose id is null; ids 3, null, 7 give
            // [3, 7].
            val themeIds: MutableList<Int> = ArrayList<Int>()
            if (outingThemes.isNullOrEmpty()) {
                return themeIds
            } else {
                outingThemes?.forEach { theme ->
                    theme.id?.let {
                        themeIds.add(it)
                    }
                }
            }
            return themeIds
        }

    /**
     * A null position reads as 0.0/0.0 and counts as not far. Any other position is far only when
     * it is more than 3000 metres from initialLocation, so 3.2 km away gives true.
     */
    val isFarFromInitialLocation: Boolean
        get() = if ((currentLatLng?.latitude ?: 0.0) == 0.0 && (currentLatLng?.longitude ?: 0.0) == 0.0) {
            false
        } else {
            distanceMeters(
                currentLatLng!!, initialLocation) > (3 * 1000)

    }

    override fun close() {
        // Once the scope is cancelled, resolveCurrentLocality can no longer launch work on older
        // API levels, and any pending geocode coroutine stops.
        if (scope.isActive) scope.cancel(CancellationException("Coroutine cancelled"))
    }

    fun resetCalendarToToday() {
        // Builds a fresh result from the current time with a null second value, which fires a
        // calendar change event.
        val today = TimeProvider.getInstance().now()
        this.calendarPickerResult =
            CalendarPickerResult(
                today,
                null
            )
    }

    /**
     * No file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    fun resetLatLngToInitial() {
        latLng = initialLocation
    }

    fun resetDistance() {
        // hasCustomDistance compares against this same remote key, so right after a reset it reads
        // false unless the remote value changes.
        distance = RemoteConfig.getInt("FILTER_DEFAULT_DISTANCE_KM")
    }

    /**
     * Puts the raw distance number next to the current unit label; the number is not converted
     * between units.
     */
    fun getDistanceLabel(context: Context): String {
        return context
            .getString(R.string.distance,
                distance,
                DistanceUnits.getInstance().unitLabel())
    }

    fun clearOutingThemes() {
        outingThemes = null
    }

    fun setLocation(latitude: Double, longitude: Double) {
        // Moves both the start point and the current point, so isFarFromInitialLocation becomes
        // false. Only the latLng assignment fires an event.
        initialLocation = LatLng(latitude, longitude)
        latLng = LatLng(latitude, longitude)
    }

    fun addChangeListener(pcl: PropertyChangeListener) {
        changeSupport.addPropertyChangeListener(pcl)
    }

    /**
     * True only when the chosen date is not today.
     */
    val hasCalendarSelection: Boolean
        get() = calendarPickerResult?.isToday() == false

    val hasCustomDistance: Boolean
        get() = distance != RemoteConfig.getInt("FILTER_DEFAULT_DISTANCE_KM")

    fun getThemeLabel(context: Context): String {
        return formatThemeNames(context, outingThemes)
    }

    val describeCalendar: String
        get() = calendarPickerResult.toString()

    @Suppress("NAME_SHADOWING")
    private fun getLocalityName(addresses: List<Address?>?, context: Context): String? {
        // For a non-empty list this uses the first address's locality, then its first address
        // line, then null. A null or empty list gives the "no place defined" message instead of
        // null.
        var locality: String? = null
        locality = if ((addresses?.size ?: 0) > 0) {
            if (addresses?.get(0)?.locality != null) addresses?.get(0)?.locality
            else if (addresses?.get(0) != null) addresses?.get(0)?.getAddressLine(0)
            else // we don't know the locality :(
                null
        } else {
            context.getString(R.string.error_no_place_defined)
        }
        return locality
    }

    /** Reverse geocodes the coordinates, trying up to three times with a one second pause after each attempt. */
      private suspend fun reverseGeocode(
         geocoder: Geocoder,
         latitude: Double,
         longitude: Double, ): Address? {
            // A null or empty result also counts as a failed attempt and leads to another try.
            // Only the final IOException is recorded as an exception; earlier ones are only
            // logged. The pause also follows the last attempt, so a full failure takes about three
            // seconds before it returns null.
            val maxAttempts = 3
            for (attempt in 0 until maxAttempts) {
                try {
                    // getFromLocation blocks, so it runs on the IO dispatcher instead of the
                    // caller's Main thread.
                    val results = withContext(Dispatchers.IO) {
                        geocoder.getFromLocation(latitude, longitude, 1)
                    }
                    results?.firstOrNull()?.let { return it }
                } catch (error: IOException) {
                    if (attempt + 1 == maxAttempts) {
                        FirebaseCrashlytics.getInstance().recordException(error)
                    } else {
                        error.localizedMessage?.let { FirebaseCrashlytics.getInstance().log(it) }
                    }
                    error.localizedMessage
                }
                delay(1_000)
            }
            return null
        }

    @SuppressLint("MissingPermission")
    fun updateFromLastKnownLocation(context: Context): Boolean {
        return try {
            val locationManager: LocationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val lastKnownLocation: Location? =
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            if (lastKnownLocation != null) {
                latLng = toLatLng(lastKnownLocation)
                true
            } else {
                false
            }
        } catch (error: SecurityException) {
            FirebaseCrashlytics.getInstance().recordException(error)
            error.localizedMessage
            false
        } catch (error: NullPointerException) {
            FirebaseCrashlytics.getInstance().recordException(error)
            error.localizedMessage
            false
        }
    }

    @Suppress("DEPRECATION")
    fun resolveCurrentLocality(context: Context, onLocality: (String?) -> Unit): Unit {
        val latLng = this.currentLatLng
        val geocoder = Geocoder(context, Locale.getDefault())
        latLng?.let { currentLatLng ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                geocoder.getFromLocation(currentLatLng.latitude, currentLatLng.longitude, 1) { addresses: List<Address> ->
                    onLocality(getLocalityName(addresses, context)) }
            } else {
                // On older API levels, onLocality is called inside the IO context, so callers that
                // update the UI must switch threads themselves.
                scope.launch {
                    withContext(Dispatchers.IO) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                geocoder.getFromLocation(currentLatLng.latitude,
                                    currentLatLng.longitude,
                                    1) { addresses: List<Address> ->
                                    onLocality(getLocalityName(addresses, context))
                                }
                            } else {
                                // reverseGeocode already retries and absorbs IOExceptions, so a
                                // null here means every attempt failed or found nothing.
                                val address = reverseGeocode(geocoder, currentLatLng.latitude, currentLatLng.longitude)
                                if (address != null) {
                                    onLocality(getLocalityName(listOf(address), context))
                                } else {
                                    onLocality(null) // we don't know the locality :(
                                }
                            }
                        } catch (exception: IOException) {
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            exception.localizedMessage
                            onLocality.invoke(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * The order is start location, calendar, theme flag, theme count, each theme, distance,
     * current coordinates. For two themes this writes 1, 2, theme, theme between the calendar and
     * the distance.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(initialLocation, flags)
        calendarPickerResult.writeToParcel(dest, flags)
        // The 0/1 flag keeps null apart from an empty list: an empty list writes 1, 0 and reads
        // back as an empty list, not null.
        val themes: List<OutingTheme>? = outingThemes
        if (themes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(themes.size)
            for (theme in themes) {
                dest.writeSerializable(theme)
            }
        }
        dest.writeInt(distance)
        dest.writeParcelable(latLng, flags)
    }

    companion object {

        fun distanceMeters(latLngFrom: LatLng, latLngTo: LatLng): Double {
            // distanceBetween puts the distance in results[0]; the array is sized 3 so there is
            // room for the bearings it may also write.
            val results = FloatArray(3)
            // Distance in meters between two earth coordinates.
            Location.distanceBetween(latLngFrom.latitude,
                latLngFrom.longitude,
                latLngTo.latitude,
                latLngTo.longitude,
                results)
            return results[0].toDouble()
        }

        fun toLatLng(location: Location): LatLng {
            return LatLng(location.latitude, location.longitude)
        }

        /**
         * Joins outing theme names for display. If no themes, returns the default theme label.
         */
        fun formatThemeNames(context: Context, outingThemes: List<OutingTheme>?): String {
            // Themes named Parks and Food give "Parks, Food"; a separator goes before every name
            // once the builder already holds text.
            return if (outingThemes.isNullOrEmpty()) {
                context.getString(R.string.filter_default_theme)
            }else{
                var builder = StringBuilder()
                outingThemes.forEach { theme ->
                    if(builder.isNotEmpty()) {
                        builder.append(", ")
                    }
                    builder.append(theme.name)
                }
                builder.toString()
            }
        }

        /**
         * JvmField makes CREATOR a static Java field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ExploreFilter> = ExploreFilterCreator()

        fun createDefault(latitude: Double, longitude: Double): ExploreFilter {
            // No listener can be attached yet, so the events fired by the resets below reach no
            // one. The resets give the default distance, today's date, no themes, and matching
            // start and current points.
            val filter = ExploreFilter(LatLng(latitude, longitude))
            filter.resetDistance()
            filter.resetCalendarToToday()
            filter.clearOutingThemes()
            filter.setLocation(latitude, longitude)
            return filter
        }
    }

    private class ExploreFilterCreator : Parcelable.Creator<ExploreFilter> {
        override fun createFromParcel(parcel: Parcel): ExploreFilter {
            // Kotlin evaluates the arguments left to right, which matches the write order in
            // writeToParcel. A missing start location makes the non-null assertion throw.
            return ExploreFilter(
                parcel.readParcelable<LatLng>(ExploreFilter::class.java.classLoader)!!,
                CalendarPickerResult.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size: Int = parcel.readInt()
                    val items: MutableList<OutingTheme> = ArrayList<OutingTheme>(size)
                    var i: Int = 0
                    while (i < size) {
                        // A serialized object of any other type makes this cast throw
                        // ClassCastException.
                        val item: OutingTheme = parcel.readSerializable() as OutingTheme
                        items.add(item)
                        i++
                    }
                    items
                },
                parcel.readInt(),
                parcel.readParcelable<LatLng>(ExploreFilter::class.java.classLoader)
            )
        }

        /**
         * Parcelable.Creator needs this to build typed arrays of null entries for the framework to
         * fill in.
         */
        override fun newArray(size: Int): Array<ExploreFilter?> {
            return arrayOfNulls(size)
        }
    }
}
