/*
 * Lets a member choose a postal code, either by typing one for a selected country or from the
 * device's last known network location. Both paths clear the radio group, cancel the lookup held
 * in lookupJob and ask GeoNameService for candidates. The results become radio buttons, and the
 * first one is checked automatically. Checking a button stores its PostalCode in
 * selectedPostalCode and writes its code and country back into the form. Any edit to the postal
 * field clears that selection, and validate copies it into the member only when one exists.
 */
package app.memberedit

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.lifecycle.lifecycleScope
import app.binding.MemberEditPlaceBinding
import vm.BaseMemberFragment
import app.media.FieldTextWatcher
import app.api.GeoNameService
import permissions.PermissionRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.stepstone.stepper.VerificationError
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.geo.Country
import com.pellafen.app.network.data.geo.PostalCode
import com.pellafen.app.network.data.geo.PostalCodes
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Serves as its own checked-change listener for the results radio group, which is registered in
 * onViewCreated.
 */
class PostalCodeFragment : BaseMemberFragment<Member>(), RadioGroup.OnCheckedChangeListener {

    /**
     * Set in onCreateView and read with !! everywhere, so every method assumes the view has been
     * created.
     */
    private var binding: MemberEditPlaceBinding? = null
    private var postalCodeWatcher: FieldTextWatcher? = null
    /**
     * Passed to the country spinner as is, so an index in this list is also a spinner position,
     * which findCountryIndex relies on.
     */
    private var countries: ArrayList<Country>? = null
    /**
     * Shared by both fetch methods so that at most one lookup started here is active at a time.
     */
    private var lookupJob : Job? = null

    /**
     * Set from saved geoData or from a checked radio button, and cleared on every edit of the
     * postal field; validate fails while it is null.
     */
    private var selectedPostalCode: PostalCode? = null

    /**
     * On success, hides the loading state and fills the group with the results. On failure,
     * records the exception to Crashlytics and restores the views.
     */
    private fun fetchPostalCodesAt(latitude: Double, longitude: Double) {

        binding!!.radioGroupPostal.removeAllViews()

        // Cancel any lookup still running before starting a new one
        if (lookupJob != null && lookupJob!!.isActive) {
            lookupJob!!.cancel()
        }
        showLoading()
        lookupJob  = lifecycleScope.launch {
            // Launched in lifecycleScope, so the lookup is also cancelled when the fragment's
            // lifecycle ends.
            GeoNameService.searchByRadius(latitude, longitude, {
                toggleViews();
                populatePostalCodes(it)
            }, {
                FirebaseCrashlytics.getInstance().recordException(it)
                toggleViews()
            })
        }
    }

    /**
     * Same flow as fetchPostalCodesAt, but searches by country code and the typed text.
     */
    private fun fetchPostalCodes(countryCode: String, name: String) {

        binding!!.radioGroupPostal.removeAllViews()

        // Cancel any lookup still running before starting a new one
        if (lookupJob?.isActive == true) {
            lookupJob?.cancel()
        }
        showLoading()
        lookupJob = lifecycleScope.launch {
            GeoNameService.searchByName(countryCode, name, {
                toggleViews();
                populatePostalCodes(it)
            }, {
                FirebaseCrashlytics.getInstance().recordException(it);
                toggleViews()
            })
        }
    }

    private fun populatePostalCodes(result: PostalCodes?) {

        // A null or empty result returns early, leaving the group cleared by the fetch empty.
        if (result?.postalCodes.isNullOrEmpty()) {
            return;
        }

        var count = 0
        result?.postalCodes?.forEach {
            val rb = RadioButton(context)
            rb.tag = it
            rb.text = String.format(Locale.getDefault(), "%s, %s", it.placeName, it.postalCode)
            // Ids follow list positions, so three results get ids 0, 1 and 2.
            rb.id = count
            binding?.radioGroupPostal?.addView(rb)
            count++
        }

        if (binding?.radioGroupPostal?.childCount ?: 0 > 0) {
            // Checking the first button fires onCheckedChanged through the group's listener, so
            // the first result is selected without a tap.
            binding!!.radioGroupPostal.clearCheck()
            val rRadioButton = binding!!.radioGroupPostal.getChildAt(0) as RadioButton
            rRadioButton.isChecked = true
            binding!!.radioGroupPostal.visibility = View.VISIBLE
        }
    }

    /**
     * Linear scan by country code. Returns the position in countries, or -1 when there is no match
     * or the list is null.
     */
    private fun findCountryIndex(code: String?) : Int {

        countries?.forEachIndexed { index, value ->

            if (value.countryCode == code)
                return index
        }

        return -1
    }

    /**
     * Uses only the network provider's cached fix, which can be null; in that case a snackbar is
     * shown and no lookup starts.
     */
    @SuppressLint("MissingPermission")
    private fun requestLastKnownLocation() {
        try {
            val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

            lastKnownLocation?.let {
                fetchPostalCodesAt(it.latitude, it.longitude)
            } ?: showErrorSnackbar(R.string.error_last_known_pos, -1, R.drawable.ic_location_on_black_24dp)

        } catch (e: SecurityException) {
            showErrorSnackbar("Vous n'avez pas autorisé Nomade à vous localiser", -1, R.drawable.ic_location_on_black_24dp)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.localizedMessage
        } catch (e: NullPointerException) {
            showErrorSnackbar("Vous n'avez pas autorisé Nomade à vous localiser", -1, R.drawable.ic_location_on_black_24dp)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.localizedMessage
        }
    }

    /**
     * Handles three cases: a saved postal code is restored, saved coordinates trigger a lookup, or
     * else the device's country is preselected.
     */
    override fun prefillFields() {
        super.prefillFields()

        val isEmpty = TextUtils.isEmpty(getMember()?.geoData)

        // User has previously selected one
        if (!isEmpty) {

            // Missing coordinates are passed as 0.0.
            selectedPostalCode = PostalCode.deserialize(
                getMember()!!.geoData!!, getMember()!!.lat ?: 0.0, getMember()!!.lon ?: 0.0)

            // Falls back to France when the stored code has no country code.
            val countryCode = selectedPostalCode?.countryCode ?: Locale.FRANCE.country
            val locale = Locale("", countryCode)

            binding!!.country.setSelection(locale.displayCountry)
            binding!!.postal.editText!!.setText(selectedPostalCode!!.postalCode)
        } else {
            // Member has coordinates
            // but no postal code selected
            val lat = getMember()?.lat
            val lon = getMember()?.lon
            // A zero is treated as missing, so a member with lat 48.8 and lon 0.0 gets the
            // default-country branch and no lookup.
            if (lat != null && lat != 0.0 && lon != null && lon != 0.0) {
                fetchPostalCodesAt(lat, lon)
                // Called here because returning early skips the shared showContent at the end.
                showContent()
                return
            } else { // We don't have enough geo data to perform a lookup
                // Default to the country of the device locale
                binding!!.country.setSelection(Locale.getDefault().displayCountry)
            }
        }

        showContent()
    }

    /**
     * The rationale step continues the request without explaining anything, and only a granted
     * permission leads to a location lookup.
     */
    @Suppress("unused")
    fun onUseLocationClicked(view: View?) {
        activity?.let {
            PermissionRequest.with(it)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .onRationale { _, permissionToken -> permissionToken.continueRequest() }
                .onGranted { requestLastKnownLocation() }
                .request()
        }
    }

    /**
     * Writes the serialized code and its coordinates into the member only after a selection
     * exists; returning null lets the step proceed.
     */
    override fun validate(): VerificationError? {

        if (selectedPostalCode == null) {
            return VerificationError(getString(R.string.error_missing_data))
        }

        // Fill our member
        getMember()!!.geoData = selectedPostalCode!!.serializeToString()
        getMember()!!.lat = selectedPostalCode!!.lat
        getMember()!!.lon = selectedPostalCode!!.lng

        return null
    }

    override fun onCheckedChanged(group: RadioGroup, @IdRes checkedId: Int) {

        // Finds the checked button by scanning the children rather than trusting checkedId.
        for (b in 0 until group.childCount) {

            val rb = group.getChildAt(b) as RadioButton
            if (rb.isChecked) {
                selectedPostalCode = rb.tag as PostalCode
                // The watcher is detached during setText so that writing the code does not clear
                // selectedPostalCode or start a new search.
                binding!!.postal.editText!!.removeTextChangedListener(postalCodeWatcher)
                binding!!.postal.editText!!.setText(selectedPostalCode!!.postalCode)
                // Moves the cursor to the end of the written code.
                binding!!.postal.editText!!.setSelection(selectedPostalCode!!.postalCode!!.length)
                binding!!.postal.editText!!.addTextChangedListener(postalCodeWatcher)
                // The country spinner follows the chosen code; a snackbar is shown when the code's
                // country is not in the list.
                val index = findCountryIndex(selectedPostalCode!!.countryCode)
                if (index != -1)
                    binding!!.country.setSelection(index)
                else {
                    showErrorSnackbar(R.string.error_operation_failed, -1, R.drawable.ic_location_on_black_24dp)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MemberEditPlaceBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load the country list
        countries = ArrayList()
        val locales = Locale.getISOCountries()

        locales.forEach {
            // Each ISO code is turned into a Country with its name in the device language.
            val l = Locale("", it)

            val item = Country(l.country, l.displayCountry)

             // The device's own country is skipped here and inserted at index 0 afterwards, so
             // with a French locale France comes first, once, and the rest follow in sorted order.
             if (Locale.getDefault().country != l.country)
                countries?.add(item)
        }

        // Sorting relies on Country's own ordering.
        countries?.sort()
        countries!!.add(0, Country(Locale.getDefault().country,
            Locale.getDefault().displayCountry))

        binding?.country?.setItems(countries!!)

        // Register events

        postalCodeWatcher = object : FieldTextWatcher(binding?.postal?.editText) {
            // Any edit hides the results and drops the current selection before searching.
            override fun onTextChanged(view: TextView, text: String) {

                selectedPostalCode = null
                binding!!.radioGroupPostal.visibility = View.GONE

                // Search for postal codes
                val text = binding!!.postal.editText!!.text.toString()

                // Searches only from four characters on, so "750" does nothing and "7500" looks up
                // in the selected country; each further keystroke cancels the previous lookup.
                if (text.length > 3) {
                    fetchPostalCodes(binding!!.country.selectedItem.countryCode, text)
                }
            }
        }
        binding!!.postal.editText?.addTextChangedListener(postalCodeWatcher)
        binding!!.radioGroupPostal.setOnCheckedChangeListener(this)
        binding!!.usePosition.setOnClickListener { onUseLocationClicked(it) }
    }

}
