/*
 * Exercises MemberEditActivity end to end against a local server that the companion object starts
 * once. Before each test a fresh verified account is signed in with internet reported available.
 * The test then submits a full Member through the API and opens the edit screen for it, and open()
 * waits until the form is rebuilt before any field is touched. Saving goes through the options
 * menu, and its outcome is read from errors on the input fields, from the EXTRA_MEMBER result
 * intent, and from the member or picture fetched back over HTTP. MemberStepperTest reuses the
 * companion's helpers.
 */
package com.pellafen.app.activities

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import app.api.ApiClientManager
import app.network.request.getMember
import app.network.request.submitMember
import com.google.android.material.R as MaterialR
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.Server

/** Member edit, opened with a member that the server stand-in holds. */
@RunWith(RobolectricTestRunner::class)
class MemberEditTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before each test, so every test works with its own newly created account.
        signedIn()
    }

    private fun submitted(): Member {
        val member = Member(alias = "Ann", firstName = "Anne", description = "Hi", gender = Member.Gender.FEMALE,
            maritalStatus = Member.MaritalStatus.SINGLE, birthDate = "1990-05-01", geoData = "FR@75011@Paris 11",
            lat = 48.8574, lon = 2.3795)
        // On failure the error is printed and the callback gets null, which the !! turns into a
        // NullPointerException right here. geoData joins country code, postal code and place name
        // with @, as the assertions below also expect.
        return call<Member> { ok -> ApiClientManager.submitMember(member, "test", ok) { it.printStackTrace(); ok(null) } }!!
    }

    /** Opens the screen and waits for the form: the member reloaded and its postal code found again. */
    private fun open(member: Member): MemberEditActivity {
        val a = Robolectric.buildActivity(MemberEditActivity::class.java, MemberEditActivity.createIntent(app, member)).setup().get()
        waitFor { a.binding1!!.postalRadioGroup.childCount > 0 }
        return a
    }

    private fun save(a: MemberEditActivity) {
        // Calls the menu handler directly with a RoboMenuItem carrying the save id instead of
        // inflating the menu. The looper is then idled so that validation errors are applied
        // before the caller asserts.
        a.onOptionsItemSelected(RoboMenuItem(R.id.action_member_edit_save))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Formats today minus that many years as yyyy-MM-dd in the US locale, so the digits stay ASCII
     * whatever the default locale. yearsAgo(17) is expected to fail the legal-age check and
     * yearsAgo(30) to pass it.
     */
    private fun yearsAgo(years: Int): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().apply { add(Calendar.YEAR, -years) }.time)

    private fun pictureStatus(id: Int?): Int {
        // Builds the member's picture URL from the pellafen.server property set in signedIn. Only
        // the HTTP status matters: 200 is expected while a picture is stored and 404 once it is
        // deleted.
        val connection = URL("${System.getProperty("pellafen.server")}/SocialApp/members/$id/picture").openConnection() as HttpURLConnection
        // Reading responseCode performs the request, and disconnect releases the connection once
        // the status is known.
        return connection.responseCode.also { connection.disconnect() }
    }

    @Test
    fun fieldsAreCheckedThenSavedAndReturned() {
        val member = submitted()
        val a = open(member)
        val b = a.binding1!!
        assertEquals("Ann", b.aliasInput.editText!!.text.toString())
        assertEquals("1990-05-01", b.birthdateInput.date)
        assertEquals("FR", b.countryInput.selectedItem.countryCode)

        // First a too-young birth date, with every other field valid, so only the age error can
        // appear.
        b.birthdateInput.date = yearsAgo(17)
        save(a)
        assertEquals(a.getString(R.string.error_legal_age), b.birthdateInput.error)
        b.birthdateInput.date = yearsAgo(30)
        // The date is made valid again before the alias is blanked, so this save isolates the
        // missing-data error.
        b.aliasInput.editText!!.setText("")
        save(a)
        assertEquals(a.getString(R.string.error_missing_data), b.aliasInput.error)
        // Neither rejected save may finish the activity.
        assertFalse(a.isFinishing)

        b.aliasInput.editText!!.setText("Annie")
        b.maritalStatusInput.setSelection(Member.MaritalStatus.IN_RELATIONSHIP.value)
        // A postal code typed by hand: the GeoNames search by name in the selected country picks the first answer.
        b.postalInput.editText!!.setText("92100")
        // The first radio button's label, place then postal code, shows that the lookup has
        // answered.
        waitFor { (b.postalRadioGroup.getChildAt(0) as? RadioButton)?.text == "Boulogne-Billancourt, 92100" }
        save(a)
        // Polled because the save completes asynchronously, after the server call returns.
        waitFor { a.isFinishing }

        val returned = shadowOf(a).resultIntent.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER") as Member
        assertEquals("Annie", returned.alias)
        // Fetched again from the server to prove the change was stored and not only returned in
        // the intent. The latitude must match the chosen place within 1e-6.
        val stored = call<Member> { ok -> ApiClientManager.getMember(member.id!!, "test", ok) }!!
        assertEquals("Annie", stored.alias)
        assertEquals(Member.MaritalStatus.IN_RELATIONSHIP, stored.maritalStatus)
        assertEquals("FR@92100@Boulogne-Billancourt", stored.geoData)
        assertEquals(48.8333, stored.lat!!, 1e-6)
    }

    @Test
    fun theDeviceCountryIsListedOnce() {
        // mItems is the country selector's full list. The count must be exactly 1, so a missing
        // entry and a duplicated entry both fail.
        val countries = open(submitted()).binding1!!.countryInput.mItems
        assertEquals(1, countries.count { it.countryCode == Locale.getDefault().country })
    }

    @Test
    fun postalCodeComesFromTheDevicePosition() {
        val a = open(submitted())
        val b = a.binding1!!
        // Permission is granted first so the click reaches the location lookup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // No position known yet: an error, and the choices stay.
        b.usePositionButton.performClick()
        // With no last-known location, the screen shows a failure snackbar and keeps the postal
        // code of the stored member.
        assertEquals(a.getString(R.string.error_operation_failed), snackText(a))
        assertEquals("75011", b.postalInput.editText!!.text.toString())

        val locations = app.getSystemService(LocationManager::class.java)
        // A last-known position on the network provider is then enough for the lookup. These
        // coordinates are expected to resolve to postal code 75015 and to keep France in the
        // country field.
        shadowOf(locations).setLastKnownLocation("network", Location("network").apply { latitude = 48.843; longitude = 2.294 })
        b.usePositionButton.performClick()
        waitFor { b.postalInput.editText!!.text.toString() == "75015" }
        assertEquals("Paris 15, 75015", (b.postalRadioGroup.getChildAt(0) as RadioButton).text)
        assertEquals("FR", b.countryInput.selectedItem.countryCode)
    }

    @Test
    fun pictureIsPickedCroppedUploadedThenDeleted() {
        val member = submitted()
        val a = open(member)
        val source = File(app.cacheDir, "source.png")
        // A 300 by 200 PNG in the cache directory serves as the picked image, and its file Uri is
        // handed back as the picker's result.
        source.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        a.binding1!!.pictureImage.performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        // receiveResult feeds the pick back to the activity, which must then start UCrop; the next
        // started intent is checked to be UCropActivity.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
        val crop = shadowOf(a).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        // UCropActivity is really built from that intent, so its own result code and intent, not
        // handmade ones, are returned to the edit screen.
        val cropper = shadowOf(Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get())
        shadowOf(a).receiveResult(crop.intent, cropper.resultCode, cropper.resultIntent)
        assertTrue(a.hasPictureChange())
        save(a)
        waitFor { a.isFinishing }
        assertEquals(200, pictureStatus(member.id))

        // A second screen for the same member. Deleting the picture asks for confirmation in an
        // AppCompat AlertDialog, whose positive button is pressed before saving.
        val again = open(member)
        again.binding1!!.deletePictureImage.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        save(again)
        waitFor { again.isFinishing }
        assertEquals(404, pictureStatus(member.id))
        // Even a change to the picture alone returns the member in the result intent.
        assertNotNull(shadowOf(again).resultIntent.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER"))
    }

    @Test
    fun aCancelledCropKeepsThePictureAlreadyChosen() {
        val a = open(submitted())
        val source = File(app.cacheDir, "source.png")
        source.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Each call taps the picture, answers the picker with the source file and returns the crop
        // intent that follows, so either a cancel or a real crop can be fed back.
        val crop = {
            a.binding1!!.pictureImage.performClick()
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
            shadowOf(a).nextStartedActivityForResult.intent
        }
        // Cancelling the very first crop must leave no pending picture change.
        shadowOf(a).receiveResult(crop(), Activity.RESULT_CANCELED, null)
        assertFalse(a.hasPictureChange())
        val cropping = crop()
        val cropper = shadowOf(Robolectric.buildActivity(UCropActivity::class.java, cropping).setup().get())
        shadowOf(a).receiveResult(cropping, cropper.resultCode, cropper.resultIntent)
        // After one successful crop, a later cancelled crop must not drop the picture already
        // chosen.
        shadowOf(a).receiveResult(crop(), Activity.RESULT_CANCELED, null)
        assertTrue(a.hasPictureChange())
    }

    companion object {
        /**
         * Started lazily on first use with port 0; the port actually used is read back from
         * server.port.
         */
        private val server by lazy { Server.start(0) }

        /** A verified account signed in, the app pointed at the server stand-in, and a network with internet. */
        fun signedIn(): String {
            // pictureStatus and the rest of the code read the server address from this property,
            // so it is set before any request.
            System.setProperty("pellafen.server", "http://localhost:${server.port}")
            val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
            // A new capability set with only NET_CAPABILITY_INTERNET added is assigned to the
            // active network, so connectivity checks see internet access.
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            val auth = FirebaseAuth.getInstance()
            // System.nanoTime makes each login distinct, so repeated calls do not run into an
            // account that already exists.
            auth.createUserWithEmailAndPassword("member${System.nanoTime()}@example.org", "password1")
            auth.currentUser!!.sendEmailVerification()
            auth.currentUser!!.reload()
            return auth.uid!!
        }

        /** Runs the main looper until cond holds (server calls end on other threads). */
        fun waitFor(cond: () -> Boolean) {
            // Up to 500 rounds, each an idle then a 10 ms sleep, so about five seconds plus the
            // work done, before an AssertionError.
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (cond()) return
                Thread.sleep(10)
            }
            throw AssertionError("condition not met")
        }

        /**
         * The request is launched on MainScope, so it starts on the main looper and only
         * progresses while waitFor idles it. A separate done flag is needed because null is also a
         * valid answer.
         */
        fun <T> call(request: suspend ((T?) -> Unit) -> Unit): T? {
            var result: T? = null
            var done = false
            MainScope().launch { request { result = it; done = true } }
            waitFor { done }
            return result
        }

        /** The text of the snackbar shown last, if any. */
        fun snackText(a: Activity): String? {
            shadowOf(Looper.getMainLooper()).idle()
            // Looked up by Material's snackbar_text id in the whole window, after idling so that a
            // snackbar just shown is attached.
            return a.window.decorView.findViewById<android.widget.TextView>(MaterialR.id.snackbar_text)?.text?.toString()
        }
    }
}
