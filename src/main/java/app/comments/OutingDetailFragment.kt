/*
 * A fragment that shows one outing: a benefit card, a description rendered from HTML, a tappable
 * location line, a map with one marker and an embedded pictures fragment. The outing comes from
 * the arguments and is replaced each time the activity-scoped view model's live data emits; each
 * emission stores it, runs setupMap and then refreshData. setupMap hides the root view, requests
 * the map asynchronously and binds the text, and refreshData shows the root again. The MapView's
 * lifecycle is forwarded by hand from the fragment's own callbacks, and binding is null whenever
 * no view exists.
 */
package app.comments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import com.google.android.gms.maps.model.MarkerOptions
import com.pellafen.app.R
import app.binding.OutingDetailFragmentBinding
import app.dialog.ActionSheetDialog
import app.fragments.base.BaseOutingFragment
import app.media.RemoteConfig
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import app.outing.OutingDetailViewModel
import com.pellafen.app.tools.Utils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import androidx.core.content.ContextCompat

class OutingDetailFragment : BaseOutingFragment<Any>(), OnMapReadyCallback {
    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a safe call, so
     * work done outside that window is skipped.
     */
    private var binding: OutingDetailFragmentBinding? = null
    /**
     * Read once in onCreate from remote config and converted to a float only when the camera
     * moves.
     */
    private var mapZoom: Int = 0
    /**
     * Kept so onLocationOptionClick can dismiss the sheet that showLocationSheet opened.
     */
    private var bottomSheet: ActionSheetDialog? = null
    private val viewModel: OutingDetailViewModel by activityViewModels()

    companion object {
        // The outing is stored under the same key that setOuting and showOuting later overwrite.
        fun newInstance(member: Member?, outing: Outing?): OutingDetailFragment {
            val fragment = OutingDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", member)
            bundle.putSerializable("com.oxymob.oxygen.ARGS_OUTING", outing)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun bindOutingViews() {
        val currentBinding = binding ?: return

        currentBinding.benefitCardView.visibility = if (getOuting()?.benefit != null) View.VISIBLE else View.GONE
        currentBinding.benefit.text = getOuting()?.benefit

        // Newlines become <br/> because HTML rendering would otherwise collapse them into spaces.
        val description = getOuting()?.description?.replace("\n", "<br/>")
        currentBinding.description.text = Utils.htmlToSpanned(description)

        val locationText = getOuting()?.locationDesc
        currentBinding.location.text = locationText
        // TextUtils.isEmpty hides the line for both null and empty text.
        currentBinding.location.visibility = if (TextUtils.isEmpty(getOuting()?.locationDesc)) View.GONE else View.VISIBLE

        currentBinding.location.setOnClickListener { showLocationSheet(it) }
    }

    private fun showLocationSheet(view: View) {
        val outing = getOuting() ?: return
        // No sheet opens when the outing or its location text is null.
        val locationDesc = outing.locationDesc ?: return

        bottomSheet = ActionSheetDialog({ view1 ->
            onLocationOptionClick(locationDesc, view1)
        }, true)
        val fragmentManager = parentFragmentManager
        bottomSheet?.show(fragmentManager, "ModalBottomSheetDialog")
    }

    private fun onLocationOptionClick(context: String, clickedView: View) {
        // The options are told apart by view tag; any other tag does nothing, but the sheet is
        // still dismissed.
        when (clickedView.tag) {
            "COPY" -> copyToClipboard(context, R.string.copy_message_tag, R.string.copy_message_toast)
            "MAP" -> openInMapApp(context)
        }

        // Dismiss the bottom sheet
        bottomSheet?.dismiss()
    }

    /**
     * Only the hue of the color resource reaches the default marker, so its saturation and
     * brightness are dropped; with no context, hsv stays all zeros and the hue is 0.
     */
    private fun createMarkerIcon(color: Int): BitmapDescriptor {
        val hsv = FloatArray(3)
        val context = context
        when {
            null != context -> Color.colorToHSV(
                ContextCompat.getColor(
                    context,
                    color
                ), hsv
            )
        }
        return BitmapDescriptorFactory.defaultMarker(hsv[0])
    }

    fun openInMapApp(location: String?) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        val gmmIntentUri = Uri.parse("geo:0,0?q=${Uri.encode(location)}")

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)

        // No package, so the user can pick any map app
        mapIntent.`package` = null

        try {
            // Any map app can handle it; when none can, a toast is shown instead.
            startActivity(mapIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.no_map_app_found), Toast.LENGTH_LONG).show()
        }
    }

    fun setupMap() {
        // When cached() is true, nothing is reset or rebound.
        if (cached()) return
        getRootView()?.visibility = View.GONE
        getOuting()!!.subscribedState = getOuting()?.subscribedState

        binding?.mapView?.getMapAsync(this)

        // Any exception from onResume is ignored, so the text views are still bound.
        try {
            binding?.mapView?.onResume()
        } catch (_: Exception) {
        }

        bindOutingViews()
    }

    fun setOuting(outing: Outing?) {
        // A Bundle is created first so that requireArguments does not throw.
        if (arguments == null)
            arguments = Bundle()

        requireArguments().putSerializable("com.oxymob.oxygen.ARGS_OUTING", outing)
    }

    fun showOuting(outing: Outing) {
        if (arguments == null)
            arguments = Bundle()

        arguments?.putSerializable("com.oxymob.oxygen.ARGS_OUTING", outing)
        setOuting(outing = outing)
        // Calling setupMap again requests the map again, so onMapReady redraws for the new outing.
        setupMap()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapZoom = RemoteConfig.getInt("OUTING_MAPZOOM")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = context
        if (context != null) {
            // The renderer is requested before the layout holding the MapView is inflated.
            MapsInitializer.initialize(context, MapsInitializer.Renderer.LATEST) {
            }
        }

        /**
         * inflating the layout for binding
         */
        binding = OutingDetailFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The MapView is destroyed before binding is cleared, while the reference still exists.
        binding?.mapView?.onDestroy()
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        binding?.mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding?.mapView?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView must receive onCreate with the saved state before getMapAsync or onResume
        // act on it.
        binding?.mapView?.onCreate(savedInstanceState)

        /**
         * Define Show Pictures Fragment
         */
        var picturesFragment: OutingPicturesFragment? = null

        // Without an outing, picturesFragment stays null and that null is passed to
        // replaceFragment.
        getOuting()?.let {
            picturesFragment = OutingPicturesFragment.newInstance(connectedMember = getConnectedMember(), outingBase = it)
        }

        replaceFragment(
            fragment = picturesFragment,
            container = R.id.outing_pictures_container,
            tag = "OutingPicturesFragment",
            addToBackStack = false,
        )

        val outingLiveData = viewModel.getOutingLiveData()
        // Each emission shows the loaded outing, also when it came before this view, and reloads
        // with null arguments; observing ends with the view's lifecycle.
        outingLiveData.observe(viewLifecycleOwner) {
            // A null emission throws here.
            showOuting(it!!)
            refreshData(null)
        }
    }

    override fun refreshData(arguments: Bundle?, fromRetry: Boolean?) {
        super.refreshData(arguments, fromRetry)
        // This reveals the root that setupMap hid.
        getRootView()?.visibility = View.VISIBLE
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // onMapReady runs again after each setupMap, so the previous marker is removed first.
        googleMap.clear()

        val location = getOuting()?.location?.giveLatLng()

        googleMap.uiSettings.isMapToolbarEnabled = false

        // With no coordinates there is no marker and the camera stays where it is.
        if (null != location) {
            val newMarkerOptions = MarkerOptions()
                .position(location)
                .icon(createMarkerIcon(R.color.colorAccent))
                .draggable(false)
                .visible(true)

            googleMap.addMarker(newMarkerOptions)
        }

        //move Camera
        location?.let { CameraUpdateFactory.newLatLngZoom(it, mapZoom.toFloat()) }?.let {
            // The camera jumps without animation; for example, a mapZoom of 15 centres on the
            // marker at zoom 15f.
            googleMap.moveCamera(it)
        }
    }
}
