/*
 * Edits one outing, new or existing, and hands the result back to the caller. onCreate reads the
 * outing and member extras and copies the outing's theme, date, place, locality, address and
 * benefit into fields of the activity. It then sets each control from those fields, and the
 * controls update the fields as the member picks values. On save, isValid checks the fields
 * against the target state, fill() writes the controls and fields into the outing, and
 * createOuting or updateOuting sends it. onSaved then either finishes at once or has the view
 * model send invitations, and their success or error state finishes too. done() returns RESULT_OK
 * with the saved id.
 */
package com.pellafen.app.activities

import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import app.binding.OutingEditBinding
import app.dialog.AiGenerationDialogFragment
import app.dialog.CommentDialog
import app.dialog.InvitationOutingFragment
import app.media.DateFormatter
import app.media.TimeProvider
import app.network.request.createOuting
import app.network.request.updateOuting
import app.outing.OutingEditViewModel
import app.outing.ui.DatePickerDialogBuilder
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.mardous.discreteseekbar.DiscreteSeekBar
import com.pellafen.app.R
import com.pellafen.app.fragments.home.OutingThemeSelectFragment
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingLocation
import com.pellafen.app.network.data.OutingTheme
import java.io.IOException
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The outing editor: a new outing (no outing, or one without id, as "create from" gives) or an
 * existing one of the connected member. The member fills the fields, picks the date, the place and
 * the theme, may invite followed members, and saves: a draft, or published. The caller gets
 * RESULT_OK with the outing's id once the server has it (and the invitations, if any, are sent).
 */
class OutingEditActivity : BaseActivity(), OutingThemeSelectFragment.ThemeSelectListener,
    AiGenerationDialogFragment.AiResultListener, CommentDialog.CommentListener {
    var binding: OutingEditBinding? = null
        private set
    private var outing: Outing? = null
    private var member: Member? = null
    /**
     * These start from the outing and change only through updateLocality and updateAddressText;
     * fill() copies them as they are.
     */
    private var locality: String? = null
    private var addressText: String? = null
    private var theme: OutingTheme? = null
    /**
     * Null means no benefit: showBenefit turns the switch off and clears the text.
     */
    private var benefit: String? = null
    var rdvDate: Date? = null
        private set
    private val viewModel: OutingEditViewModel by viewModels()
    /**
     * The geocoder is built on first use, which happens in onPlacePicked.
     */
    val geocoder by lazy { Geocoder(this, Locale.getDefault()) }

    /**
     * Only a RESULT_OK result with data hands over a place; a cancelled picker changes nothing.
     */
    private val placeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.takeIf { result.resultCode == RESULT_OK }?.let { onPlacePicked(Autocomplete.getPlaceFromIntent(it)) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = OutingEditBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        progressBar = binding.layoutToolbar.innerBinding.progressBar
        // API 33 and later use the typed getter, and older versions use a safe cast. A missing
        // extra gives null either way, which means a new outing.
        outing = if (Build.VERSION.SDK_INT >= 33) intent.getSerializableExtra(EXTRA_OUTING, Outing::class.java)
        else intent.getSerializableExtra(EXTRA_OUTING) as? Outing
        member = if (Build.VERSION.SDK_INT >= 33) intent.getSerializableExtra(EXTRA_MEMBER, Member::class.java)
        else intent.getSerializableExtra(EXTRA_MEMBER) as? Member
        // A null outing and one without an id both get the new outing title.
        title = getString(if (outing?.id == null) R.string.new_outing else R.string.outing_edit_title)
        binding.outingEditTitle.setText(outing?.title)
        binding.outingEditDesc.setText(outing?.description)

        outing?.let { o ->
            theme = o.primaryTheme
            binding.outingEditCategoryChoice.setValueChanged(theme?.name)
            rdvDate = o.rdvDate
            // The place control's tag holds the chosen LatLng; isValid and fill() read the place
            // only from that tag.
            o.location?.let { binding.outingEditPlaceChoice.tag = LatLng(it.lat, it.lg) }
            locality = o.locationName
            addressText = o.locationDesc
            binding.outingEditPlaceChoice.setValueChanged(o.locationDesc)
        }
        // With no date yet, the date control shows the picking prompt.
        showDate()
        binding.outingEditDateChoice.setOnClickListener { pickDate() }
        binding.btnPlaceSelection.setOnClickListener {
            // Location must be among the requested fields: onPlacePicked returns early when a
            // place has none.
            val fields = listOf(Place.Field.ID, Place.Field.DISPLAY_NAME, Place.Field.LOCATION)
            placeLauncher.launch(Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(this))
        }
        binding.btnUpdateText.setOnClickListener {
            // The AI dialog gets a fresh Outing filled from the controls, so the edited outing is
            // not changed.
            AiGenerationDialogFragment(this, fill(Outing())).show(supportFragmentManager, "AiGenerationDialogFragment")
        }
        // The theme fragment is added only on first creation, since the fragment manager restores
        // it after recreation. commitNow adds it synchronously.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(R.id.outing_edit_category_select, OutingThemeSelectFragment.newInstance(true)).commitNow()
        // The theme selection is posted to the view's queue, so it runs after onCreate returns.
        binding.outingEditCategorySelect.post {
            (supportFragmentManager.findFragmentById(R.id.outing_edit_category_select) as? OutingThemeSelectFragment)?.selectTheme(theme)
        }

        // Who may join: everyone, friends (a private outing) or women only
        binding.outingEditVisibilityRadiogroup.setOnCheckedChangeListener { group, id ->
            binding.outingEditVisibilityChoice.setValueChanged(group.findViewById<android.widget.RadioButton>(id)?.text?.toString())
        }
        // The listener is set before check(), so the choice text shows from the start. Private
        // wins when both flags are true.
        binding.outingEditVisibilityRadiogroup.check(when {
            outing?.isPrivate == true -> R.id.outing_edit_radio_1
            outing?.girlOnly == true -> R.id.outing_edit_radio_2
            else -> R.id.outing_edit_radio_0
        })

        // A missing, zero or negative limit starts at 10. For example, 0 gives 10 and 25 gives 25.
        bindSeekBar(binding.outingEditSubSeekbar, MAX_SUBSCRIPTIONS, outing?.maxSubscriptions?.takeIf { it > 0 } ?: 10) {
            binding.outingEditSubDisplay.text = getString(R.string.outing_edit_sub_display, it)
        }
        // A missing hour limit starts at 0.
        bindSeekBar(binding.outingEditHourlimitSeekbar, MAX_HOURS, outing?.unsubscribeBefore ?: 0) {
            binding.outingEditHourlimitTextview.text = getString(R.string.hint_outing_sub_hourlimit) + " " + getString(R.string.hour, it)
        }
        binding.outingEditSubMultipleSwitch.isChecked = outing?.multipleSubscribeAuth == true

        // The benefit offered to participants: written in its dialog, dropped with the switch
        benefit = outing?.benefit
        showBenefit()
        binding.outingEditBenefit.setOnClickListener {
            if (binding.outingEditBenefit.isChecked) CommentDialog(this, benefit).show(supportFragmentManager, "CommentDialog")
            else { benefit = null; showBenefit() }
        }

        // Invitations: followed members picked in a sheet, sent once the outing is saved
        viewModel.setMessage("")
        viewModel.participants.observe(this) { list ->
            binding.outingEditInvitationChoice.setValueChanged(list.mapNotNull { it.alias }.joinToString(", "))
        }
        binding.outingEditSwitchInvitation.setOnCheckedChangeListener { _, checked ->
            if (checked) showInvitation() else viewModel.setParticipants(emptyList())
        }
        viewModel.stateData.observe(this) { state ->
            when (state) {
                is OutingEditViewModel.OutingEditState.SuccessState -> {
                    showToast(R.string.succes_send_message_invitation)
                    done()
                }
                is OutingEditViewModel.OutingEditState.Error -> {
                    showToast(R.string.error_send_message_invitation)
                    done()
                }
                is OutingEditViewModel.OutingEditState.MembersError -> showToast(R.string.error_network_error)
                else -> {}
            }
        }
    }

    /**
     * The listener goes on before the progress is set, and show() then reads bar.progress rather
     * than the value passed, so the text always matches what the bar holds.
     */
    private fun bindSeekBar(bar: DiscreteSeekBar, max: Int, value: Int, show: (Int) -> Unit) {
        bar.max = max
        bar.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) = show(value)
            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {}
            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {}
        })
        bar.progress = value
        show(bar.progress)
    }

    private fun showInvitation() {
        // Followed members and the message are requested before the sheet opens; the sheet
        // receives the member under EXTRA_MEMBER.
        viewModel.loadFollowedMembers()
        viewModel.observeInvitationMessage()
        InvitationOutingFragment().apply {
            arguments = Bundle().apply { putSerializable(EXTRA_MEMBER, member) }
        }.show(supportFragmentManager, "InvitationOutingFragment")
    }

    private fun showBenefit() {
        // The switch reflects the benefit, so it turns itself back off when a dialog closes
        // without one.
        binding?.outingEditBenefit?.isChecked = benefit != null
        binding?.outingTextBenefit?.text = benefit
    }

    override fun onCommentSubmit(input: String) {
        // Empty input is ignored and leaves the dialog open.
        if (input.isEmpty()) return
        benefit = input
        // Cancel is reused to close the dialog and refresh the switch and text with the new
        // benefit.
        onCommentCancel()
    }

    override fun onCommentCancel() {
        (supportFragmentManager.findFragmentByTag("CommentDialog") as? CommentDialog)?.dismiss()
        showBenefit()
    }

    override fun onCommentEmpty() = showErrorSnackbarRes(R.string.error_missing_data)

    override fun onThemesSelected(filters: List<OutingTheme>) {
        // Only the first selected theme is kept; an empty list clears the theme.
        theme = filters.firstOrNull()
        binding?.outingEditCategoryChoice?.setValueChanged(theme?.name)
    }

    override fun onTextSelected(text: String) {
        binding?.outingEditDesc?.setText(text)
        (supportFragmentManager.findFragmentByTag("AiGenerationDialogFragment") as? AiGenerationDialogFragment)?.dismiss()
    }

    /** The day (the wheel dialog), then the hour; a time already past is refused. */
    private fun pickDate() {
        // The pickers start at the current meeting time, or at now when there is none.
        val cal = Calendar.getInstance().apply { time = rdvDate ?: TimeProvider.getInstance().now() }
        val builder = DatePickerDialogBuilder(this, DatePickerDialogBuilder.SelectedDate(
            cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH]))
        builder.createDialog().setTitle(R.string.dialog_pick_date).setPositiveButton(android.R.string.ok) { _, _ ->
            val day = builder.getSelectedDate()
            // The time dialog opens only once a day is confirmed. It uses a 24-hour clock, and
            // seconds are set to 0.
            TimePickerDialog(this, { _, hour, minute ->
                setDate(Calendar.getInstance().apply { set(day.year, day.month, day.day, hour, minute, 0) }.time)
            }, cal[Calendar.HOUR_OF_DAY], cal[Calendar.MINUTE], true).show()
        }.setNegativeButton(android.R.string.cancel, null).show()
    }

    /** Takes the meeting time if it is still to come; false (and a message) otherwise. */
    fun setDate(date: Date): Boolean {
        // A past time is refused and the previous date stays.
        if (!DateFormatter.isUpcoming(date)) {
            showErrorSnackbarRes(R.string.error_past_outing)
            return false
        }
        rdvDate = date
        showDate()
        return true
    }

    private fun showDate() {
        binding?.outingEditDateChoice?.text = rdvDate?.let {
            // The day comes from DateFormatter, and the time is the short form in the French
            // locale.
            DateFormatter.format(it) + " " + DateFormat.getTimeInstance(DateFormat.SHORT, Locale.FRANCE).format(it)
        } ?: getString(R.string.dialog_pick_date)
    }

    private fun onPlacePicked(place: Place) {
        // A place without a location is ignored.
        val latLng = place.location ?: return
        lifecycleScope.launch {
            @Suppress("DEPRECATION")
            val addresses = withContext(Dispatchers.IO) {
                try {
                    geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                } catch (e: IOException) {
                    null
                }
            }
            if (addresses.isNullOrEmpty()) showErrorSnackbarRes(R.string.error_no_location_found)
            else lookupAddressCoroutine(addresses, this@OutingEditActivity, place, latLng)
        }
    }

    fun updateLocality(locality: String?) {
        this.locality = locality
    }

    fun updateAddressText(text: String?) {
        addressText = text
    }

    /** The fields as they stand, written into o. */
    private fun fill(o: Outing): Outing {
        // This requires onCreate to have run, because binding is null before then.
        val b = binding!!
        o.title = b.outingEditTitle.text?.toString()?.trim()
        o.description = b.outingEditDesc.text?.toString()?.trim()
        o.primaryTheme = theme
        o.rdvDate = rdvDate
        (b.outingEditPlaceChoice.tag as? LatLng)?.let { o.location = OutingLocation(it.latitude, it.longitude) }
        o.locationName = locality
        o.locationDesc = addressText
        // With radio 0 checked, both flags are false.
        o.isPrivate = b.outingEditRadio1.isChecked
        o.girlOnly = b.outingEditRadio2.isChecked
        // Seekbar values go in as they stand, so an hour limit of 0 is sent as 0.
        o.maxSubscriptions = b.outingEditSubSeekbar.progress
        o.unsubscribeBefore = b.outingEditHourlimitSeekbar.progress
        o.multipleSubscribeAuth = b.outingEditSubMultipleSwitch.isChecked
        o.benefit = benefit
        return o
    }

    /**
     * A draft needs a title only; a published outing (published now, or already) needs its theme,
     * an upcoming date and a place too. Marks the first missing field.
     */
    fun isValid(state: Outing.State): Boolean {
        // The cases are tested in order and only the first failure is marked. A blank title fails
        // even a draft, while a draft with a title but no theme passes.
        val b = binding!!
        when {
            b.outingEditTitle.text.isNullOrBlank() -> b.outingEditTitle.error = getString(R.string.error_missing_data)
            state == Outing.State.DRAFT -> return true
            theme == null -> b.outingEditCategoryChoice.setError(getString(R.string.error_missing_data))
            rdvDate == null -> showErrorSnackbarRes(R.string.date_select)
            // A date that was upcoming when picked may have passed by the time of saving.
            !DateFormatter.isUpcoming(rdvDate) -> showErrorSnackbarRes(R.string.error_past_outing)
            // A place counts as set only when the tag holds a LatLng.
            b.outingEditPlaceChoice.tag !is LatLng -> b.outingEditPlaceChoice.setError(getString(R.string.error_no_place_defined))
            else -> return true
        }
        return false
    }

    /** Saves on the server: created when it has no id yet, updated otherwise. Once published, it stays so. */
    fun save(publish: Boolean) {
        // An existing outing object is filled in place; otherwise a new one is built.
        val o = outing ?: Outing()
        // Saving an existing published outing as a draft keeps it PUBLISHED. A new outing saved
        // without publishing becomes DRAFT.
        val state = if (publish || (o.id != null && o.state == Outing.State.PUBLISHED)) Outing.State.PUBLISHED else Outing.State.DRAFT
        if (!isValid(state)) return
        fill(o).state = state
        // This is taken before the request, because onSaved needs to know whether the outing was
        // new.
        val created = o.id == null
        showProgressBar()
        lifecycleScope.launch {
            val onOk: (Outing?) -> Unit = { saved ->
                hideProgressBar()
                if (saved != null) onSaved(saved, created)
            }
            val onErr: (Throwable) -> Unit = {
                hideProgressBar()
                showErrorSnackbarRes(R.string.error_operation_failed)
            }
            if (created) ApiClientManager.createOuting(o, TAG, onOk, onErr)
            else ApiClientManager.updateOuting(o, TAG, onOk, onErr)
        }
    }

    private fun onSaved(saved: Outing, created: Boolean) {
        outing = saved
        showToast(when {
            // The draft check comes first, so a newly created draft gets the draft toast and not
            // the created toast.
            saved.state == Outing.State.DRAFT -> R.string.toast_draft_created
            created -> R.string.toast_outing_created
            else -> R.string.toast_outing_updated
        }, icon = R.drawable.ic_logo_top)
        // With no one invited, the activity finishes now. Otherwise the stateData observer
        // finishes it once the invitations succeed or fail.
        if (viewModel.participants.value.isNullOrEmpty()) return done()
        viewModel.setOuting(saved)
        viewModel.sendInvitation()
    }

    private fun done() {
        // The id comes from the saved outing that onSaved stored.
        setResult(RESULT_OK, Intent().putExtra("com.pellafen.app.EXTRA_OUTING_ID", outing?.id))
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.outing_edit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Save keeps the draft state unless the outing is already published; publish always
            // publishes.
            R.id.action_save -> save(false)
            R.id.action_publish -> save(true)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    companion object {
        private const val TAG = "OutingEditActivity"
        private const val EXTRA_OUTING = "com.pellafen.app.EXTRA_OUTING_BASE"
        private const val EXTRA_MEMBER = "com.pellafen.app.EXTRA_MEMBER"
        /**
         * These are the seekbars' maximums: 50 participants and 48 hours.
         */
        private const val MAX_SUBSCRIPTIONS = 50
        private const val MAX_HOURS = 48

        /**
         * With JvmStatic, Java callers reach this as a static method.
         */
        @JvmStatic
        fun newIntent(context: Context, outing: Outing?, member: Member?): Intent =
            Intent(context, OutingEditActivity::class.java)
                .putExtra(EXTRA_OUTING, outing)
                .putExtra(EXTRA_MEMBER, member)
    }
}
