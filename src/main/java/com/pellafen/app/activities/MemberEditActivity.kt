/*
 * Edits one member's profile, received as an intent extra, and returns the saved member to the
 * caller. On start the form is wired to listeners, the country list is built, and a fresh copy of
 * the member is fetched from the server to fill the form. Every edit, selection or switch change
 * rebuilds the options menu. Postal codes are searched by typed text or by the last known network
 * location, and the chosen one is held in selectedPostalCode. Saving handles the picture first
 * (delete or upload); its success callback then sends the form if it still differs from member,
 * and the final step stores the member in the token preferences and finishes with RESULT_OK.
 */
package com.pellafen.app.activities

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import app.api.GeoNameService
import app.api.MemberIdFormatter
import coil3.SingletonImageLoader
import coil3.memory.MemoryCache
import coil3.request.CachePolicy
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.Options
import coil3.request.SuccessResult
import coil3.request.crossfade
import coil3.request.placeholder
import coil3.request.target
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pellafen.app.R
import com.pellafen.app.customviews.AbstractSelectEditText
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.geo.Country
import com.pellafen.app.network.data.geo.PostalCode
import com.pellafen.app.network.data.geo.PostalCodes
import com.pellafen.app.tools.Utils
import app.binding.EditMemberBinding
import app.media.AlertDialogBuilder
import app.media.FieldTextWatcher
import app.media.MediaPicker
import app.media.TokenPreferences
import java.io.File
import java.text.ParseException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import permissions.PermissionRequest
import permissions.PermissionResult
import app.network.request.getMember
import app.network.request.performRequest
import app.network.request.uploadMemberPicture
import app.network.request.sendMember

/**
 * Registers itself as text, item, switch and radio group listener; each of those callbacks ends in
 * invalidateOptionsMenu so the menu is rebuilt after any change.
 */
class MemberEditActivity : MemberReportActivity(), MediaPicker.ResultListener, TextWatcher,
    AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set in onCreate; many methods dereference it with !!, so they must not run before onCreate.
     */
    private var binding: EditMemberBinding? = null
    private var picker: MediaPicker? = null
    /**
     * Starts as the intent extra and is replaced by the server copy in the getMember callback. It
     * is the baseline for hasUnsavedChanges and is changed in place by readFormIntoMember just
     * before sending.
     */
    private var member: Member? = null
    /**
     * A non-null value means a newly picked picture waits to be uploaded on save; the delete
     * dialog clears it.
     */
    private var pictureUri: Uri? = null
    /**
     * The most recent postal code search; a new search cancels it while it is still active, so
     * only the latest search coroutine keeps running.
     */
    private var loadJob: Job? = null
    /**
     * Comes from a checked radio button or from the member's geoData, and is cleared on every
     * postal text edit; validateForm refuses to save while it is null.
     */
    private var selectedPostalCode: PostalCode? = null
    /**
     * Default locale's country at index 0, the others sorted after it; findCountryIndex searches
     * this list.
     */
    private var countries: MutableList<Country>? = null
    /**
     * Kept in a field so onCheckedChanged can detach it while it writes the chosen code into the
     * input, which would otherwise clear the selection and start another search.
     */
    private var postalCodeWatcher: FieldTextWatcher? = null
    /**
     * Set by the delete dialog and cleared by a new pick; while true, loadPicture skips the member
     * picture and saveChanges takes the deletion route.
     */
    private var pictureDeleted = false

    /**
     * indique qu'une image est chargé dans la vue
     */
    private var pictureLoaded = false

    /**
     * Order matters: the binding is inflated first, then the extra is read, listeners and lists
     * are set up, and only then is the server copy requested and the form filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditMemberBinding.inflate(layoutInflater)
        setContentView(binding!!.getRoot())

        //Toolbar
        setSupportActionBar(binding!!.toolbarBinding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        progressBar = binding!!.toolbarBinding.innerBinding.progressBar

        // on récupère le membre
        member = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER", Member::class.java)
        } else {
            intent.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER") as? Member
        }
        if (member == null) {
            throw IllegalArgumentException(
                "MemberEditActivity need extras " +
                        "com.pellafen.app.EXTRA_MEMBER"
            )
        }

        // Photo picker
        picker = MediaPicker(this, this)
        picker!!.registerLaunchers()

        //Listeners
        val activity = this
        binding!!.deletePictureImage.setOnClickListener({ v: View? -> showDialogDeleteConfirm(v!!) })
        binding!!.aliasInput.getEditText()?.addTextChangedListener(this)
        binding!!.firstNameInput.getEditText()?.addTextChangedListener(this)
        binding!!.descriptionEditText.addTextChangedListener(this)
        // The select inputs only trigger a menu rebuild; their values are read later by position.
        binding!!.genderInput.onItemSelectedListener = object : AbstractSelectEditText.ItemSelectionListener<String> {
            override fun onItemSelected(item: String, position: Int) {
                invalidateOptionsMenu()
            }
        }
        binding!!.maritalStatusInput.onItemSelectedListener = object :
            AbstractSelectEditText.ItemSelectionListener<String> {
            override fun onItemSelected(item: String, position: Int) {
                invalidateOptionsMenu()
            }
        }
        binding!!.birthdateInput.addTextWatcher(this)
        binding!!.notMyAgeSwitch.setOnCheckedChangeListener(this)
        binding!!.countryInput.onItemSelectedListener = object :
            AbstractSelectEditText.ItemSelectionListener<Country> {
            override fun onItemSelected(item: Country, position: Int) {
                invalidateOptionsMenu()
            }
        }
        postalCodeWatcher = object : FieldTextWatcher(binding!!.postalInput.getEditText()) {
            // Each edit drops the previous selection and hides the result list; a search runs only
            // when the text has more than three characters, in the currently selected country.
            // Example: "750" starts nothing, "7500" starts searchPostalCodes with that country's
            // code.
            public override fun onTextChanged(textView: TextView, text: String) {
                selectedPostalCode = null
                invalidateOptionsMenu()
                binding!!.postalRadioGroup.setVisibility(View.GONE)
                val postalCode = binding!!.postalInput.getEditText()?.getText().toString()
                if (postalCode.length > 3) {
                    searchPostalCodes(binding!!.countryInput.selectedItem.countryCode, postalCode)
                }
            }
        }
        binding!!.postalInput.editText?.addTextChangedListener(postalCodeWatcher)
        binding!!.postalRadioGroup.setOnCheckedChangeListener(this)

        //Load data for spinners
        binding!!.genderInput.setItems(
            listOf(
                *resources.getStringArray(
                    R.array.gender
                )
            )
        )
        binding!!.maritalStatusInput.setItems(
            listOf(
                *resources.getStringArray(
                    R.array.marital_status
                )
            )
        )

        //Buttons listeners
        binding!!.usePositionButton.setOnClickListener({ unused: View -> clickOnUsePosition(unused) })
        binding!!.pictureImage.setOnClickListener({ unused: View -> clickOnPicture(unused) })

        // Load countries list
        val countriesCode = Locale.getISOCountries()
        countries = ArrayList()
        for (code in countriesCode) {
            val l = Locale("", code)
            if (Locale.getDefault().country != l.country) countries?.add(Country(l.country, l.displayCountry))
        }
        countries?.sort()
        countries?.add(0, Country(Locale.getDefault().country, Locale.getDefault().displayCountry))
        countries?.let { binding?.countryInput?.setItems(it) }

        // load member details
        member?.id?.let { id ->
            lifecycleScope.launch {
                Utils.resetActivity(this@MemberEditActivity)
                ApiClientManager.getMember(id, "MemberEditActivity") { m: Member? ->
                    member = m
                    title = m?.alias
                    populateForm()
                    Utils.enableTouch(activity)
                }
            }
        }
        // Back presses go through the same unsaved-change check as the home button instead of
        // finishing directly.
        onBackPressedDispatcher.addCallback {
            confirmDiscardChanges()
        }
    }

    /**
     * Runs again after every invalidateOptionsMenu call made by the listeners.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.fragment_member_edit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home is routed through confirmDiscardChanges like the back button; the save item starts
     * saveChanges.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val SAVE_ACTION = R.id.action_member_edit_save
        val id = item.getItemId()
        if (id == android.R.id.home) {
            confirmDiscardChanges()
            return true
        } else if (id == SAVE_ACTION) {
            saveChanges()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Vérifie que le formulaire a été modifié
     */
    private fun hasUnsavedChanges(): Boolean {
        if (binding?.descriptionEditText?.getText().toString() != member?.description
            || binding?.aliasInput?.getEditText()?.getText().toString() != member?.alias
            || binding?.firstNameInput?.getEditText()?.getText().toString() != member?.firstName
            || Member.MaritalStatus.forValue(
                binding?.maritalStatusInput?.selectedItemPosition ?: 0
            ) != member?.maritalStatus
            || Member.Gender.forValue(binding?.genderInput?.selectedItemPosition ?: 0) != member?.gender
            || binding?.birthdateInput?.date != member?.birthDate
            || binding?.notMyAgeSwitch?.isChecked() != member?.birthDatePrivate
            || selectedPostalCode?.lat != member?.lat
            || selectedPostalCode?.lng != member?.lon
        ) {
            return true
        } else {
            return false
        }
    }

    /**
     * Remplis le formulaire avec les données membre
     */
    private fun populateForm() {
        binding!!.aliasInput.getEditText()?.setText(member?.alias)
        binding!!.birthdateInput.date = member?.birthDate
        binding!!.notMyAgeSwitch.setChecked(member?.birthDatePrivate ?: false)
        binding!!.descriptionEditText.setText(member?.description)
        binding!!.firstNameInput.getEditText()?.setText(member?.firstName)
        member?.maritalStatus?.let { binding!!.maritalStatusInput.setSelection(it.value) }
        member?.gender?.let { binding!!.genderInput.setSelection(it.value) }
        loadPicture()
        if (!TextUtils.isEmpty(member?.geoData)) {
            selectedPostalCode = PostalCode.deserialize(member!!.geoData!!, member!!.lat!!, member!!.lon!!)
            val l = selectedPostalCode?.countryCode?.let { Locale("", it) }
            l?.displayCountry?.let { binding!!.countryInput.setSelection(it) }
            binding!!.postalInput.editText?.setText(selectedPostalCode?.postalCode)
        }
    }

    /**
     * Uses the system photo picker when available; otherwise asks for media read access
     * (READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE before) plus CAMERA, continues any
     * rationale automatically and decides in launchPickerIfGranted.
     */
    fun clickOnPicture(unused: View) {
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(this)) {
            picker?.launchPicker()
        } else if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(this)) {
            picker?.launchPicker()
        } else {
            PermissionRequest.with(this)
                .permissions(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
                .onRationale { _, token -> token.continueRequest() }
                .onResult { permissions -> launchPickerIfGranted(permissions) }
                .request()
        }
    }

    /**
     * Launches only if the result list is non-empty and every permission in it was granted.
     * Example: media granted but camera denied does nothing.
     */
    private fun launchPickerIfGranted(permissions: List<PermissionResult>) {
        if (permissions.isNotEmpty()) {
            var allGranted = true
            for (permission in permissions) {
                allGranted = allGranted and permission.isGranted
            }
            if (allGranted) {
                picker?.launchPicker()
            }
        }
    }

    /**
     * Asks only for coarse location; the result list is destructured to its first entry.
     */
    fun clickOnUsePosition(unused: View) {
        PermissionRequest.with(this)
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .onRationale { _, token -> token.continueRequest() }
            .onResult { (result) ->
                onLocationPermissionResult(result.isGranted)
            }
            .request()
    }

    /**
     * A refusal shows a fixed message instead of a string resource.
     */
    private fun onLocationPermissionResult(granted: Boolean) {
        if (granted) fetchLastLocation() else showErrorSnackbar(
            "Monappli n'a pas la permission d'utiliser votre localisation", -1, null
        )
    }


    /**
     * Uses the last location cached by the "network" provider and requests no new fix, so a null
     * value gives the generic error. SecurityException and NullPointerException are shown with
     * their message, when there is one, and sent to Crashlytics.
     */
    fun fetchLastLocation() {
        try {
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            val location = locationManager.getLastKnownLocation("network")
            if (location != null) {
                searchPostalCodesNearby(location.latitude, location.longitude)
            } else {
                showErrorSnackbarRes(R.string.error_operation_failed, -1, null)
            }
        } catch (e: SecurityException) {
            e.getLocalizedMessage()?.let { showErrorSnackbar(it, -1, null) }
            FirebaseCrashlytics.getInstance().recordException(e)
            e.getLocalizedMessage()
        } catch (e: NullPointerException) {
            e.getLocalizedMessage()?.let { showErrorSnackbar(it, -1, null) }
            FirebaseCrashlytics.getInstance().recordException(e)
            e.getLocalizedMessage()
        }
    }

    /**
     * Clears the previous results and cancels an active search before starting a radius search;
     * null results are ignored and failures go to Crashlytics plus a generic error.
     */
    fun searchPostalCodesNearby(lat: Double, lon: Double) {
        binding?.postalRadioGroup?.removeAllViews()
        if (loadJob != null && loadJob!!.isActive) loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            GeoNameService.searchByRadius(lat, lon, { postalCodes: PostalCodes? ->
                if (postalCodes != null) {
                    showPostalCodes(postalCodes)
                }
            }, { throwable: Throwable ->
                FirebaseCrashlytics.getInstance().recordException(throwable)
                showErrorSnackbarRes(R.string.error_operation_failed, -1, null)
            })
        }
    }

    /**
     * Same flow as searchPostalCodesNearby, but searching by country code and the typed text.
     */
    private fun searchPostalCodes(countryCode: String, query: String) {
        binding?.postalRadioGroup?.removeAllViews()
        if (loadJob != null && loadJob!!.isActive) loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            GeoNameService.searchByName(countryCode, query, { postalCodes: PostalCodes? ->
                if (postalCodes != null) {
                    showPostalCodes(postalCodes)
                }
            }, { throwable: Throwable ->
                FirebaseCrashlytics.getInstance().recordException(throwable)
                showErrorSnackbarRes(R.string.error_operation_failed, -1, null)
            })
        }
    }

    /**
     * An empty or null list is only logged to Crashlytics and nothing is shown. Otherwise each
     * code becomes a radio button carrying its PostalCode as tag, labelled "placeName,
     * postalCode".
     */
    private fun showPostalCodes(postalCodes: PostalCodes) {
        if (postalCodes.postalCodes.isNullOrEmpty()) {
            FirebaseCrashlytics.getInstance().log("!!!! GEONAMES ALERTES !!!!")
            return
        }
        var check: View? = null
        postalCodes.postalCodes?.let { codes ->
            for ((i, postalCode) in codes.withIndex()) {
                // Night mode is detected from the uiMode flags and only then is the text colour
                // changed.
                val radioButton = RadioButton(baseContext)
                radioButton.setTag(postalCode)
                val resources = baseContext.getResources()
                val uiMode = resources?.configuration?.uiMode
                if (uiMode != null) {
                    if (uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                        radioButton.setTextColor(Color.WHITE)
                    }
                }
                radioButton.setText(
                    String.format(
                        Locale.getDefault(),
                        "%s, %s",
                        postalCode.placeName,
                        postalCode.postalCode
                    )
                )
                // Case-insensitive match between the place name and the part of geoData before the
                // first "@".
                val placeName = postalCode.placeName?.lowercase()
                val floatingPc = member?.geoData?.split("@")?.firstOrNull()?.lowercase()
                if (placeName == floatingPc) {
                    radioButton.setChecked(true)
                }
                // Ids are the list index; the group is emptied before each search, so ids are
                // unique within it.
                radioButton.id = i
                binding?.postalRadioGroup?.addView(radioButton)
            }
        }

        // auto select first
        if ((binding?.postalRadioGroup?.childCount ?: 0) > 0) {
            binding?.postalRadioGroup?.clearCheck()
            check = binding?.postalRadioGroup?.getChildAt(0)
            (check as RadioButton).setChecked(true)
            binding?.postalRadioGroup?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * With no uri and no pending deletion, the member itself is the image data and a successful
     * load sets pictureLoaded. Otherwise the given uri is loaded; after a deletion it is called
     * with no uri, so the member picture is not requested. Both paths disable the memory cache and
     * show the delete button only after a successful load.
     */
    fun loadPicture(uri: Uri? = null) {
        lateinit var request: ImageRequest
        val pictureImage = binding?.pictureImage ?: return
        if (uri == null && !pictureDeleted) {
            request = ImageRequest.Builder(this).data(member)
                .crossfade(true)
                .placeholder(getPlaceholderIcon())
                .memoryCachePolicy(CachePolicy.DISABLED)
                .target(pictureImage)
                .listener(object : ImageRequest.Listener {
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        pictureLoaded = true
                        binding?.deletePictureImage?.visibility = View.VISIBLE
                    }

                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        binding?.deletePictureImage?.visibility = View.GONE
                    }

                    override fun onStart(request: ImageRequest) {
                        binding?.deletePictureImage?.visibility = View.GONE
                    }

                    override fun onCancel(request: ImageRequest) {
                        binding?.deletePictureImage?.visibility = View.GONE
                    }
                })
                .build()
        } else {
            binding?.deletePictureImage?.visibility = View.GONE
            request = ImageRequest.Builder(this).data(uri)
                .crossfade(true)
                .placeholder(getPlaceholderIcon())
                .memoryCachePolicy(CachePolicy.DISABLED)
                .target(pictureImage)
                .listener(object : ImageRequest.Listener {
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        binding?.deletePictureImage?.visibility = View.VISIBLE
                    }

                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        binding?.deletePictureImage?.visibility = View.GONE
                    }

                    override fun onStart(request: ImageRequest) {
                        binding?.deletePictureImage?.visibility = View.GONE
                    }

                    override fun onCancel(request: ImageRequest) {
                        binding?.deletePictureImage?.visibility = View.GONE
                    }
                })
                .build()
        }
        SingletonImageLoader.get(this).enqueue(request)
    }

    /**
     * Male and female get their own drawables; any other value, including null, gets the unknown
     * one.
     */
    fun getPlaceholderIcon(): Int {
        return if (member?.gender == Member.Gender.MALE) R.drawable.ic_boy_smiling else (if (member?.gender == Member.Gender.FEMALE) R.drawable.ic_smiling_girl else R.drawable.ic_unknown_gender)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        invalidateOptionsMenu()
    }

    override fun onNothingSelected(view: AdapterView<*>?) {
        invalidateOptionsMenu()
    }

    /**
     * Scans all children for the checked one instead of using checkedId. The watcher is detached
     * while the code is written so no search starts and the selection survives; the caret goes to
     * the end of the text. The country is then selected from the code, and an unknown code shows
     * the generic error. The menu is rebuilt even when clearCheck leaves nothing checked.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        for (i in 0..<group.getChildCount()) {
            val button = group.getChildAt(i) as RadioButton
            if (button.isChecked) {
                selectedPostalCode = button.getTag() as PostalCode
                binding?.postalInput?.getEditText()?.removeTextChangedListener(postalCodeWatcher)
                binding?.postalInput?.getEditText()?.setText(selectedPostalCode?.postalCode)
                selectedPostalCode?.postalCode?.length?.let {
                    binding?.postalInput?.getEditText()?.setSelection(
                        it
                    )
                }
                binding?.postalInput?.getEditText()?.addTextChangedListener(postalCodeWatcher)
                val countryIdx = findCountryIndex(selectedPostalCode?.countryCode)
                if (countryIdx != -1) {
                    binding?.countryInput?.setSelection(countryIdx)
                } else {
                    showErrorSnackbarRes(R.string.error_operation_failed, -1, null)
                }
            }
        }
        invalidateOptionsMenu()
    }

    /**
     * Linear search by country code; returns -1 when absent. Requires countries, built in
     * onCreate.
     */
    fun findCountryIndex(code: String?): Int {
        for (i in countries!!.indices) {
            if (countries!!.get(i).countryCode == code) return i
        }
        return -1
    }

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        invalidateOptionsMenu()
    }

    /**
     * Confirming only marks the deletion locally and reloads the view; the server call happens on
     * save in deletePicture.
     */
    fun showDialogDeleteConfirm(view: View) {
        AlertDialogBuilder.Builder(this, AlertDialogBuilder.DialogType.NORMAL)
            .setMessage(R.string.dialog_message_delete_picture)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(
                android.R.string.ok
            ) { _: DialogInterface?, _: Int ->
                pictureUri = null
                pictureDeleted = true
                loadPicture()
                invalidateOptionsMenu()
            }
            .create()
            .show()
    }

    /**
     * Deletes the picture on the server, then removes the member's picture from the Coil memory
     * and disk caches, keyed by the MemberIdFormatter mapping of the member, so the next load does
     * not show the old image. Afterwards a changed and valid form is sent, an unchanged one
     * returns the result; a changed but invalid form stops here with the field error shown. Touch
     * is re-enabled in both callbacks.
     */
    fun deletePicture() {
        val id = member?.id ?: return
        val activity = this
        lifecycleScope.launch {
            Utils.resetActivity(this@MemberEditActivity)
            ApiClientManager.performRequest(id,
                "MemberEditActivity",
                {
                    val memoryRemoved = SingletonImageLoader.get(activity).memoryCache?.remove(
                        MemoryCache.Key(MemberIdFormatter().map(member!!, Options(activity)))
                    )
                    val diskRemoved = SingletonImageLoader.get(activity).diskCache
                        ?.remove(MemberIdFormatter().map(member!!, Options(activity)))
                    "deleteMemberPicture: $memoryRemoved $diskRemoved"
                    if (hasUnsavedChanges()) {
                        if (validateForm()) {
                            readFormIntoMember()
                            saveMember()
                        }
                    } else {
                        returnMemberResult()
                    }
                    Utils.enableTouch(activity)
                },
                {
                    Utils.enableTouch(activity)
                    showErrorSnackbarRes(R.string.error_operation_failed, -1, null)
                })
        }
    }

    /**
     * Only afterTextChanged is used, to rebuild the menu.
     */
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(editable: Editable) {
        invalidateOptionsMenu()
    }

    /**
     * Writes the form into member in place; with no selected postal code, geoData becomes null and
     * both coordinates 0.0. Every caller runs validateForm first, which requires a selection.
     */
    private fun readFormIntoMember() {
        member.let { it?.alias = binding?.aliasInput?.editText?.text.toString() }
        member.let { it?.firstName = binding?.firstNameInput?.editText?.text.toString() }
        member.let { it?.birthDate = binding?.birthdateInput?.date }
        member.let { it?.birthDatePrivate = binding?.notMyAgeSwitch?.isChecked ?: false }
        member.let { it?.description = binding?.descriptionEditText?.text.toString() }
        member.let {
            it?.maritalStatus =
                Member.MaritalStatus.forValue(
                    binding?.maritalStatusInput?.selectedItemPosition
                        ?: 0
                )
        }
        member.let {
            it?.gender = Member.Gender.forValue(
                binding?.genderInput?.selectedItemPosition ?: 0
            )
        }
        member.let { it?.geoData = selectedPostalCode?.serializeToString() }
        member.let { it?.lat = selectedPostalCode?.lat ?: 0.0 }
        member.let { it?.lon = selectedPostalCode?.lng ?: 0.0 }
    }

    /**
     * Stops at the first failing check, so one error is shown at a time. The age check comes
     * first: an age under 18, e.g. 17, sets error_legal_age; a ParseException is only reported to
     * Crashlytics and returns false. Then alias, first name, birth date text and the postal
     * selection are required.
     */
    private fun validateForm(): Boolean {
        try {
            if (Utils.getAgeInYears(Member.giveBirthDate(binding?.birthdateInput?.date)) < 18) {
                binding?.birthdateInput?.setError(getString(R.string.error_legal_age))
                return false
            }
        } catch (e: ParseException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.localizedMessage
            return false
        }
        if (TextUtils.isEmpty(binding?.aliasInput?.getEditText()?.getText().toString())) {
            binding?.aliasInput?.setError(getString(R.string.error_missing_data))
            return false
        }
        if (TextUtils.isEmpty(binding?.firstNameInput?.getEditText()?.getText().toString())) {
            binding?.firstNameInput?.setError(getString(R.string.error_missing_data))
            return false
        }
        if (TextUtils.isEmpty(binding?.birthdateInput?.getEditText()?.getText().toString())) {
            binding?.birthdateInput?.setError(getString(R.string.error_missing_data))
            return false
        }
        if (selectedPostalCode == null) {
            binding?.postalInput?.setError(getString(R.string.error_missing_data))
            return false
        }
        return true
    }

    /**
     * Finishes directly only when neither the form nor the picture changed; otherwise a
     * non-cancelable warning dialog offers to quit.
     */
    private fun confirmDiscardChanges() {
        if (!hasUnsavedChanges() && !hasPictureChange()) {
            finish()
        } else {
            val activity = this
            AlertDialogBuilder.Builder(this, AlertDialogBuilder.DialogType.WARNING)
                .setCancelable(false)
                .setMessage(R.string.dialog_message_edit_quit)
                .setNegativeButton(
                    android.R.string.cancel,
                    null
                )
                .setPositiveButton(
                    R.string.quit
                ) { _: DialogInterface?, _: Int -> activity.finish() }
                .show()
        }
    }

    /**
     * A new picked uri, or a deletion of a picture that actually loaded. Example: deleting when
     * the member picture never loaded (pictureLoaded false) is not a change.
     */
    fun hasPictureChange(): Boolean {
        return pictureUri != null || (pictureDeleted && pictureLoaded)
    }

    /**
     * The picture is handled first: deletion goes to deletePicture, a new uri to uploadPicture
     * with the file bytes read from uri.path (nothing happens if path is null). Both then send the
     * form from their success callbacks; only without a picture change is the form validated and
     * sent here.
     */
    fun saveChanges() {
        if (pictureDeleted) {
            deletePicture()
        } else if (hasPictureChange()) {
            uploadPicture(File((pictureUri?.path ?: return)).readBytes())
        } else {
            if (validateForm()) {
                readFormIntoMember()
                saveMember()
            }
        }
    }

    /**
     * Sends the whole member; success shows the result and then finishes through
     * returnMemberResult, failure only shows the error.
     */
    private fun saveMember() {
        if (member?.id == null) return
        lifecycleScope.launch {
            showProgressBar()
            ApiClientManager.sendMember(member!!.id!!, member!!, "MemberEditActivity",
                { showSaveResult(null); returnMemberResult() },
                { throwable: Throwable -> showSaveResult(throwable) })
        }
    }

    /**
     * Posts to the main dispatcher so touch, the snackbar and the progress bar are updated on the
     * UI thread.
     */
    private fun showSaveResult(throwable: Throwable?) {
        CoroutineScope(Dispatchers.Main).launch {
            Utils.enableTouch(this@MemberEditActivity)
            if (throwable == null) {
                showSnackBarResAndAction(
                    R.string.dialog_message_edit_ok,
                    iconRes = R.drawable.ic_stat_pellafen_icon, appUpdateManager = null
                )
                progressBar!!.visibility = View.INVISIBLE
            } else {
                showSnackBarResAndAction(
                    R.string.toast_error_modification_failed,
                    iconRes = R.drawable.ic_stat_pellafen_icon, appUpdateManager = null
                )
                progressBar!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Same cache eviction and follow-up as deletePicture after a successful upload; a failure only
     * shows the generic error.
     */
    fun uploadPicture(pictureBytes: ByteArray) {
        val id = member?.id ?: return
        val activity = this
        lifecycleScope.launch {
            ApiClientManager.uploadMemberPicture(id, pictureBytes, "MemberEditActivity",
                {
                    val memoryRemoved = SingletonImageLoader.get(activity).memoryCache?.remove(
                        MemoryCache.Key(MemberIdFormatter().map(member!!, Options(activity)))
                    )
                    val diskRemoved = SingletonImageLoader.get(activity).diskCache
                        ?.remove(MemberIdFormatter().map(member!!, Options(activity)))
                    "postMemberPicture: $memoryRemoved $diskRemoved"
                    // si il n'y a plus de modifications sur le membre il faut lui transmettre le resultat
                    if (hasUnsavedChanges()) {
                        if (validateForm()) {
                            readFormIntoMember()
                            saveMember()
                        }
                    } else {
                        returnMemberResult()
                    }
                },
                {
                    showErrorSnackbarRes(R.string.error_operation_failed, -1, null)
                })
        }
    }

    /**
     * Reads the stored token JSON; if it decodes, the token is marked active, given the saved
     * member and written back with apply. A decode failure is reported and the token left as is.
     * The member is then returned under the same extra key and the activity finishes.
     */
    private fun returnMemberResult() {
        val preferences: TokenPreferences<TokenPreferences.Token> =
            TokenPreferences<TokenPreferences.Token>(TokenPreferences.Token::class.java, this)
        var t: TokenPreferences.Token? = null
        val tokenJson = preferences.prefs.getString(preferences.key, null)
        if (tokenJson != null) {
            try {
                t = preferences.json.decodeFromString<TokenPreferences.Token?>(tokenJson)
            } catch (e: SerializationException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        if (t != null) {
            t.active = true // mettre a jour si il ne l'etait pas anterieurement
            t.member = member
            val editor = preferences.prefs.edit()
            editor.putString(
                preferences.key,
                preferences.json.encodeToString(TokenPreferences.Token.serializer(), t)
            )
            editor.apply()
        }
        val resultIntent = Intent()
        resultIntent.putExtra("com.pellafen.app.EXTRA_MEMBER", member)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Read-only access to the binding for other classes.
     */
    val binding1: EditMemberBinding?
        get() = binding

    /**
     * Shows the picked image, records it as the pending picture and cancels any pending deletion.
     */
    override fun onResult(uri: Uri?) {
        loadPicture(uri)
        pictureUri = uri
        pictureDeleted = false
        invalidateOptionsMenu()
    }

    companion object {
        /**
         * Fabrique un Intent pour cette activité
         * @param context
         * @param member Member
         * @return un Intent
         */
        fun createIntent(context: Context, member: Member): Intent {
            // Uses the same extra key that onCreate reads and returnMemberResult writes.
            val intent = Intent(context, MemberEditActivity::class.java)
            intent.putExtra(
                "com.pellafen.app.EXTRA_MEMBER",
                member
            )
            return intent
        }
    }
}
