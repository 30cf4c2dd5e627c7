/*
 * Walks MemberStepperActivity, the multi-step creation form for a signed-in account without a
 * member, through its Stepstone StepperLayout. Step fragments are found by the tag stepper:step:N
 * and driven by setting their fields and pressing the layout's next button. next() returns the
 * position after the click, so an unchanged position means the step refused to advance. The first
 * test fills every step, completes, and then finds the member on the server whose fid is the
 * account's uid. The other tests check the draft kept across activity instances in
 * TokenPreferences, including when the stored draft cannot be parsed.
 */
package com.pellafen.app.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import app.api.ApiClientManager
import app.media.TokenPreferences
import app.network.request.getMembers
import com.google.android.material.textfield.TextInputLayout
import com.pellafen.app.R
import com.pellafen.app.activities.MemberEditTest.Companion.call
import com.pellafen.app.activities.MemberEditTest.Companion.signedIn
import com.pellafen.app.activities.MemberEditTest.Companion.snackText
import com.pellafen.app.activities.MemberEditTest.Companion.waitFor
import com.pellafen.app.customviews.AbstractSelectEditText
import com.pellafen.app.customviews.DateWheelInputLayout
import com.pellafen.app.network.data.Member
import com.stepstone.stepper.StepperLayout
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Onboarding: the member stepper of a signed-in account that has no member yet. */
@RunWith(RobolectricTestRunner::class)
class MemberStepperTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp from signedIn; the created member is matched on it through Member.fid.
     */
    private lateinit var uid: String

    @Before
    fun setUp() {
        uid = signedIn()
    }

    /**
     * Generic in the view type, so the caller picks the cast with a type argument. The !! fails
     * the test if that step's fragment has not been added yet.
     */
    private fun <V : View> view(a: MemberStepperActivity, step: Int, id: Int): V =
        a.supportFragmentManager.findFragmentByTag("stepper:step:$step")!!.requireView().findViewById(id)

    private fun text(a: MemberStepperActivity, step: Int, id: Int, value: String) {
        view<TextInputLayout>(a, step, id).editText!!.setText(value)
        // Idled so that work posted by the text change runs before the next action.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun next(a: MemberStepperActivity): Int {
        val stepper = a.findViewById<StepperLayout>(R.id.stepperLayout)
        // The next button is found by its view tag inside the stepper layout.
        stepper.findViewWithTag<View>("next").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return stepper.getCurrentStepPosition()
    }

    @Test
    fun stepsAreCheckedThenCompleteCreatesTheMemberWithItsPicture() {
        val controller = Robolectric.buildActivity(MemberStepperActivity::class.java).setup()
        val a = controller.get()
        // With the alias empty, the stepper stays at step 0 and sets the missing-info error on the
        // alias field.
        assertEquals(0, next(a))
        assertEquals(a.getString(R.string.error_missing_info), view<TextInputLayout>(a, 0, R.id.member_edit_alias).error)
        text(a, 0, R.id.member_edit_alias, "Zoe")
        assertEquals(1, next(a))
        // Step 1 refuses this press while its first name is empty, and advances once the first
        // name is typed.
        assertEquals(1, next(a))
        text(a, 1, R.id.member_edit_firstname, "Zoé")
        assertEquals(2, next(a))

        val birthDate = view<DateWheelInputLayout>(a, 2, R.id.member_edit_birthdate)
        // A date 17 years back keeps the stepper on step 2 and shows the legal-age message in a
        // snackbar, not on the field.
        birthDate.date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().apply { add(Calendar.YEAR, -17) }.time)
        assertEquals(2, next(a))
        assertEquals(a.getString(R.string.error_legal_age), snackText(a))
        birthDate.date = "1990-05-01"
        assertEquals(3, next(a))

        // Postal code: nothing picked yet, then a search by name in France.
        assertEquals(3, next(a))
        // The country selector is given a display name here, while the gender step below takes the
        // enum value.
        view<AbstractSelectEditText<*>>(a, 3, R.id.member_edit_country).setSelection("France")
        text(a, 3, R.id.member_edit_postal, "75015")
        // Waits until the postal search lists at least one place before advancing.
        waitFor { view<RadioGroup>(a, 3, R.id.member_edit_radiogroup_postal).childCount > 0 }
        assertEquals(4, next(a))
        view<AbstractSelectEditText<*>>(a, 4, R.id.member_edit_gender).setSelection(Member.Gender.FEMALE.value)
        assertEquals(5, next(a))

        val source = File(app.cacheDir, "me.png")
        source.outputStream().use { Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Both the media and camera permissions are granted before the click so the picker can
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        view<View>(a, 5, R.id.member_edit_picture).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
        val crop = shadowOf(a).nextStartedActivityForResult
        val cropper = shadowOf(Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get())
        shadowOf(a).receiveResult(crop.intent, cropper.resultCode, cropper.resultIntent)

        // The last press completes the stepper, which is expected to submit the member and finish
        // with RESULT_OK once the server answers.
        next(a)
        waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // Lists up to 100 members with no filters. single() fails if no member, or more than one,
        // has this account's fid.
        val members = call<List<Member>> { ok ->
            ApiClientManager.getMembers(null, null, null, null, null, null, 0, 100, fragmentTag = "test", onOk = ok)
        }!!
        val created = members.single { it.fid == uid }
        // Compared as one list so that a failure shows every field at once.
        assertEquals(listOf("Zoe", "Zoé", "1990-05-01", "FR@75015@Paris 15", Member.Gender.FEMALE, Member.Status.ACTIVE),
            listOf(created.alias, created.firstName, created.birthDate, created.geoData, created.gender, created.status))
        val picture = URL("${System.getProperty("pellafen.server")}/SocialApp/members/${created.id}/picture").openConnection() as HttpURLConnection
        assertEquals(200, picture.responseCode)

        // The submitted draft is not kept: the next onboarding starts from the member it is given
        controller.pause().stop().destroy()
        // The earlier instance was fully torn down, giving any draft save its chance. Its alias
        // must still come back empty, because the submitted draft is not reused.
        val again = Robolectric.buildActivity(MemberStepperActivity::class.java).setup().get()
        assertEquals("", view<TextInputLayout>(again, 0, R.id.member_edit_alias).editText!!.text.toString())
    }

    @Test
    fun theDraftIsKeptBetweenVisits() {
        val first = Robolectric.buildActivity(MemberStepperActivity::class.java).setup()
        text(first.get(), 0, R.id.member_edit_alias, "Draft")
        // Destroyed with only the alias typed, so the kept draft is the only thing that can carry
        // it into the next instance.
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(MemberStepperActivity::class.java).setup().get()
        assertEquals("Draft", view<TextInputLayout>(again, 0, R.id.member_edit_alias).editText!!.text.toString())
    }

    @Test
    fun anUnreadableDraftLeavesTheStepsToFillAndKeep() {
        // Writes an unparsable JSON fragment under the member draft's key before the activity
        // starts. The screen must still open with blank steps and save a new draft over it.
        TokenPreferences(Member::class.java, app).run { prefs.edit().putString(key, "{").commit() }
        val first = Robolectric.buildActivity(MemberStepperActivity::class.java).setup()
        text(first.get(), 0, R.id.member_edit_alias, "Draft")
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(MemberStepperActivity::class.java).setup().get()
        assertEquals("Draft", view<TextInputLayout>(again, 0, R.id.member_edit_alias).editText!!.text.toString())
    }
}
