/*
 * Reads the stored consent through GdprHelper and passes it on at once when there is one.
 * Otherwise it shows a question whose buttons store the answer and then pass it on. Passing it on
 * sets every Firebase Analytics consent type to granted or denied.
 */
package app.di

import android.app.Activity
import app.media.AlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.pellafen.app.R
import media.GdprHelper

/**
 * Hands the member's consent to the analytics and ads services, asking the consent question first
 * when it has no answer yet.
 */
object Injector {
    fun inject(activity: Activity) {
        val gdprHelper = GdprHelper(activity)
        val consent = gdprHelper.consent
        if (consent != null) {
            apply(activity, consent)
            return
        }
        // setCancelable(false) means back or a tap outside cannot close the question without an
        // answer.
        AlertDialogBuilder.Builder(activity, AlertDialogBuilder.DialogType.NORMAL)
            .setTitle(R.string.eu_consent_question)
            .setMessage(R.string.eu_consent_text)
            .setCancelable(false)
            .setPositiveButton(R.string.eu_consent_yes) { _, _ -> answer(activity, gdprHelper, true) }
            .setNegativeButton(R.string.eu_consent_no) { _, _ -> answer(activity, gdprHelper, false) }
            .show()
    }

    private fun answer(activity: Activity, gdprHelper: GdprHelper, consent: Boolean) {
        // Stored before it is applied, so the next inject finds the answer and skips the question.
        gdprHelper.consent = consent
        apply(activity, consent)
    }

    private fun apply(activity: Activity, consent: Boolean) {
        val status = if (consent) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED
        // associateWith maps each ConsentType the SDK defines to the same status, so consent is
        // all or nothing.
        FirebaseAnalytics.getInstance(activity).setConsent(
            FirebaseAnalytics.ConsentType.values().associateWith { status }
        )
    }
}
