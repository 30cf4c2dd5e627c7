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
import common.DateUtils
import common.TimeProvider
import app.binding.HomeMapBinding
import app.binding.HomeMapInfoBinding
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.util.HashMap
import kotlin.math.ln
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.request.getOutings

class HomeMapFragment : BaseOutingFragment<ConversationCallbacks>(), zd.e_2, zd.c_2.a_2, PropertyChangeListener {
    var binding: HomeMapBinding? = null
        private set
    private var outings: List<Outing>? = null
    /**
     * Links each added marker back to its outing for info windows and clicks. It is replaced every
     * time the map callback runs.
     */
    private var markerOutings: MutableMap<be.e_2, Outing>? = null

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
     * Info window content comes from the outing linked to the marker.
     */
    override fun P(marker: be.e_2): View {
        val infoBinding: HomeMapInfoBinding = HomeMapInfoBinding.inflate(layoutInflater, binding?.map, false)
        val outing: Outing? = markerOutings?.get(marker)
        infoBinding.outingView.setOutingBase(outing)
        return infoBinding.root
    }

    override fun L(marker: be.e_2): View? {
        return null;
    }

    /**
     * The drawable is rasterized at its intrinsic size. The optional tint is applied before
     * drawing, so it shows in the bitmap.
     */
    fun createMarkerIcon(@DrawableRes res: Int, @ColorInt tintColor: Int? = null): be.b_2 {
        val vectorDrawable: Drawable = r4.h_2.f(resources, res, null)!!
        val bitmap: Bitmap = Bitmap.createBitmap(
                vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(bitmap)
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        if (tintColor != null) {
            t4.a_2.n(vectorDrawable, tintColor)
        }
        vectorDrawable.draw(canvas)
        return be.c_2.b(bitmap)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeMapBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * These lifecycle overrides forward fragment events to the map view, which does not receive
     * them on its own.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding?.map?.c()
    }

    override fun onPause() {
        super.onPause()
        binding?.map?.d()
    }

    override fun onResume() {
        super.onResume()
        binding?.map?.e()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map view gets the saved state before the map is requested.
        binding?.map?.b(savedInstanceState)
        binding?.map?.getMapAsync(this)

        loadData(null)
    }

    override fun propertyChange(evt: PropertyChangeEvent) {
        loadData(null)
    }

    override fun loadData(bundle: Bundle?, refresh: Boolean?) {
        // Throttled calls return before the loading view is shown.
        if (isThrottled()) {
            return
        }
        super.loadData(bundle, refresh)

        rootView?.visibility = View.VISIBLE

        lifecycleScope.launch {
            // Position falls back from the filter to the member, then to 0.0. Distance defaults to
            // 120.
            ApiClientManager.getOutings(
                    listOf(Outing.State.PUBLISHED, Outing.State.CANCELLED),
                    filter?.currentLatLng?.latitude ?: member?.lat ?: 0.0,
                    filter?.currentLatLng?.longitude ?: member?.lon ?: 0.0,
                    filter?.distance ?: 120,
                    0,
                    365,
                    filter?.outingThemeIds,
                    filter?.calendarPickerResult?.startDate?.let { IsoDate(it).toString() },
                    0,
                    250,
                    tag = "HomeMapFragment"
            ) { loadedOutings ->
                outings = loadedOutings
                rootView?.visibility = View.GONE
                // Requesting the map again re-runs the map callback, which redraws markers from
                // the newly loaded outings.
                binding?.map?.getMapAsync(this@HomeMapFragment)
            }
        }
    }

    override fun y(googleMap: zd.c_2) {
        googleMap.d()
        // A fresh map drops links to markers from the previous run.
        markerOutings = HashMap()

        lifecycleScope.launch {
            val start = 10L
            outings?.forEach { outing ->
                withContext(Dispatchers.Main) {
                    val config: OutingTheme.ThemeConfig = OutingTheme.ThemeConfig.fromTheme(outing.primaryTheme)
                    var icon = createMarkerIcon(config.picto)
                    val alpha: Float
                    if (DateUtils.isInFuture(outing.rdvDate)) {
                        // The closer the outing date, the more opaque its marker
                        val rdvDate = outing.rdvDate
                        val daysToDate = if (rdvDate != null) {
                            DateUtils.daysBetween(TimeProvider.getInstance().date, rdvDate)
                        } else {
                            0L
                        }
                        // With start = 10, an outing 3 days away gives (10 - 3) / 10 = 0.7, and
                        // one 0 days away gives 1.0. A missing date counts as 0 days.
                        alpha = (start - daysToDate) / start.toFloat()
                    } else {
                        // Outings that are not in the future get an accent-coloured icon at full
                        // opacity.
                        icon = Utils.markerIconFromColor(p4.a_2.getColor(requireContext(), R.color.colorAccent))
                        alpha = 1f
                    }

                    val position = LatLng(outing.latitude, outing.longitude)
                    val options = MarkerOptions().position(position)
                            .J1(alpha)
                            .icon(icon)
                            .K1(false)
                            .visible(true)

                    val marker = googleMap.b(options)
                    // Only markers the map actually returned are linked, so clicks on any other
                    // marker are ignored.
                    if (marker != null) {
                        markerOutings?.put(marker, outing)
                    }
                }
            }

            googleMap.g { marker ->
                val outing = markerOutings?.get(marker)
                if (outing != null) {
                    callback?.onOutingSelected(outing)
                }
            }
            googleMap.f(this@HomeMapFragment)
            // The circle and camera move are drawn only when the filter carries a position and the
            // fragment still has a context.
            filter?.currentLatLng?.let { center ->
                val options: CircleOptions? = context?.let {
                    val strokeColor: Int = p4.a_2.getColor(it, R.color.colorPrimary)
                    CircleOptions()
                            .center(center)
                            .T1(((filter?.distance ?: 1) * 1000).toDouble())
                            .U1(strokeColor)
                }
                if (options != null) {
                    val circle: be.d_2 = googleMap.a(options)
                    circle.b(true)

                    // One zoom level less for each doubling of the circle radius beyond 500
                    val zoomLevel = (16 - ln(circle.a() / 500) / ln(2.0)).toInt()
                    filter?.currentLatLng?.let { filterLatLng ->
                        val cameraUpdate: zd.a_2 = zd.b_2.a(filterLatLng, zoomLevel.toFloat())
                        googleMap.c(cameraUpdate)
                    }
                }
            }
        }
    }
}
