/*
 * Shows outings as markers on a Google map. refreshData loads published and cancelled outings
 * around the filter's location, or the member's position, and stores them in outings. It then asks
 * the MapView for its map again, so onMapReady redraws from the new list. onMapReady clears the
 * map and adds one marker per outing in markerJob, recording each marker's outing in
 * markerOutings, which getInfoContents and the info-window click listener read. The MapView's
 * lifecycle is forwarded from the fragment's own callbacks, and binding is null outside the view's
 * lifetime, so the safe calls turn late callbacks into no-ops.
 */
package com.pellafen.app.fragments.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import app.api.IsoDate
import app.fragments.base.BaseOutingFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingTheme
import com.pellafen.app.tools.Utils
import app.media.ConversationCallbacks
import app.media.DateFormatter
import app.media.TimeProvider
import com.google.android.gms.maps.*
import com.google.android.gms.maps.model.*
import app.binding.HomeMapBinding
import app.binding.HomeMapInfoBinding
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.util.HashMap
import kotlin.math.ln
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.request.getOutings

class HomeMapFragment : BaseOutingFragment<ConversationCallbacks>(), OnMapReadyCallback, GoogleMap.InfoWindowAdapter, PropertyChangeListener {
    var binding: HomeMapBinding? = null
        private set
    private var outings: List<Outing>? = null
    /**
     * Rebuilt as a new map on each onMapReady, so entries for markers removed by clear() do not
     * linger; lookups for unknown markers give null.
     */
    private var markerOutings: MutableMap<Marker, Outing>? = null
    /**
     * Cancelled at the start of each onMapReady so an earlier pass cannot keep adding markers to
     * the map that has just been cleared.
     */
    private var markerJob: Job? = null

    companion object {
        @JvmStatic
        fun newInstance(member2: Member?, filter: ExploreFilter): HomeMapFragment {
            return HomeMapFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("com.oxymob.oxygen.ARGS_MEMBER_BASE", member2)
                    putParcelable("com.oxymob.oxygen.ARGS_FILTER", filter)
                }
            }
        }
    }

    /**
     * Supplies only the body of the default info-window frame, because getInfoWindow returns null;
     * the outing view gets null if the marker has no recorded outing.
     */
    override fun getInfoContents(marker: Marker): View {
        val infoBinding: HomeMapInfoBinding = HomeMapInfoBinding.inflate(layoutInflater, binding?.map, false)
        val outing: Outing? = markerOutings?.get(marker)
        infoBinding.outingView.setOutingBase(outing)
        return infoBinding.root
    }

    override fun getInfoWindow(marker: Marker): View? {
        return null;
    }

    /**
     * Rasterizes the drawable at its intrinsic size, so a resource with no intrinsic size makes
     * createBitmap throw, and a missing resource fails at the !!.
     */
    fun createMarkerIcon(@DrawableRes res: Int, @ColorInt tintColor: Int? = null): BitmapDescriptor {
        val vectorDrawable: Drawable = androidx.core.content.res.ResourcesCompat.getDrawable(resources, res, null)!!
        val bitmap: Bitmap = Bitmap.createBitmap(
                vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(bitmap)
        // Bounds must be set before draw, since a drawable's bounds start empty and nothing would
        // be painted into the bitmap.
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        if (tintColor != null) {
            androidx.core.graphics.drawable.DrawableCompat.setTint(vectorDrawable, tintColor)
        }
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeMapBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The MapView is destroyed while binding still reaches it; after this, every binding?.map
        // call is skipped.
        binding?.map?.onDestroy()
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        binding?.map?.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding?.map?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // MapView.onCreate has to run before getMapAsync and the forwarded onResume and onPause
        // calls.
        binding?.map?.onCreate(savedInstanceState)
        binding?.map?.getMapAsync(this)

        // The map may become ready before this load finishes; onMapReady then draws nothing and
        // runs again once the outings arrive.
        refreshData(null)
    }

    override fun propertyChange(evt: PropertyChangeEvent) {
        refreshData(null)
    }

    override fun refreshData(bundle: Bundle?, refresh: Boolean?) {
        // When cached() is true nothing is loaded, and the markers already drawn stay as they are.
        if (cached()) {
            return
        }
        super.refreshData(bundle, refresh)

        // This view stays visible only while the request is running and is hidden in the result
        // callback.
        getRootView()?.visibility = View.VISIBLE

        lifecycleScope.launch {
            // Centre falls back from the filter's location to the member's coordinates, then to
            // 0,0, and distance defaults to 120; a start date is sent only when the calendar
            // result has one.
            ApiClientManager.getOutings(
                    listOf(Outing.State.PUBLISHED, Outing.State.CANCELLED),
                    getFilter()?.currentLatLng?.latitude ?: getMemberBase()?.lat ?: 0.0,
                    getFilter()?.currentLatLng?.longitude ?: getMemberBase()?.lon ?: 0.0,
                    getFilter()?.distance ?: 120,
                    0,
                    365,
                    getFilter()?.outingThemeIds,
                    getFilter()?.calendarPickerResult?.startDate?.let { IsoDate(it).toString() },
                    0,
                    250,
                    tag = "HomeMapFragment"
            ) { loadedOutings ->
                outings = loadedOutings
                getRootView()?.visibility = View.GONE
                // Asking again re-enters onMapReady, which redraws the markers from the list just
                // stored.
                binding?.map?.getMapAsync(this@HomeMapFragment)
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        markerJob?.cancel()
        googleMap.clear()
        markerOutings = HashMap()

        markerJob = lifecycleScope.launch {
            // Number of days over which an upcoming outing's marker fades in.
            val start = 10L
            outings?.forEach { outing ->
                withContext(Dispatchers.Main) {
                    val config: OutingTheme.ThemeConfig = OutingTheme.ThemeConfig.fromTheme(outing.primaryTheme)
                    var icon = createMarkerIcon(config.picto)
                    val alpha: Float
                    if (DateFormatter.isUpcoming(outing.rdvDate)) {
                        // The closer the outing date, the more opaque its marker
                        val rdvDate = outing.rdvDate
                        val daysToDate = if (rdvDate != null) {
                            DateFormatter.daysBetween(TimeProvider.getInstance().now(), rdvDate)
                        } else {
                            0L
                        }
                        // Worked example: an outing 3 days away gives (10 - 3) / 10 = 0.7, and one
                        // 10 or more days away gives 0, an invisible marker. A missing date counts
                        // as 0 days and gives 1.
                        alpha = ((start - daysToDate) / start.toFloat()).coerceAtLeast(0f)
                    } else {
                        // Outings that are not upcoming lose their theme icon and get an
                        // accent-coloured marker at full opacity.
                        icon = Utils.colorToMarker(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.colorAccent))
                        alpha = 1f
                    }

                    val position = LatLng(outing.latitude, outing.longitude)
                    val options = MarkerOptions().position(position)
                            .alpha(alpha)
                            .icon(icon)
                            .draggable(false)
                            .visible(true)

                    val marker = googleMap.addMarker(options)
                    // addMarker may return null; no mapping is stored then, so that marker's info
                    // window would show no outing.
                    if (marker != null) {
                        markerOutings?.put(marker, outing)
                    }
                }
            }

            // Installed after all markers are added, and looks the outing up in markerOutings
            // rather than in the marker itself.
            googleMap.setOnInfoWindowClickListener { marker ->
                val outing = markerOutings?.get(marker)
                if (outing != null) {
                    callback?.onOutingClick(outing)
                }
            }
            googleMap.setInfoWindowAdapter(this@HomeMapFragment)
            // The radius circle and the camera move happen only when the filter has a location;
            // otherwise the camera is left where it was.
            getFilter()?.currentLatLng?.let { center ->
                val options: CircleOptions? = context?.let {
                    val strokeColor: Int = androidx.core.content.ContextCompat.getColor(it, R.color.colorPrimary)
                    CircleOptions()
                            .center(center)
                            .radius(((getFilter()?.distance ?: 1) * 1000).toDouble())
                            .strokeColor(strokeColor)
                }
                if (options != null) {
                    val circle: Circle = googleMap.addCircle(options)
                    circle.isVisible = true

                    // One zoom level less for each doubling of the circle radius beyond 500
                    val zoomLevel = (16 - ln(circle.radius / 500) / ln(2.0)).toInt()
                    getFilter()?.currentLatLng?.let { filterLatLng ->
                        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(filterLatLng, zoomLevel.toFloat())
                        googleMap.moveCamera(cameraUpdate)
                    }
                }
            }
        }
    }
}
