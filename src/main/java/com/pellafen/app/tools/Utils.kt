/*
 * Stateless helpers used across the app cover text and HTML conversion, input checks, date
 * handling, member colors, Snackbar styling, layout and screen sizing, and intents for links,
 * email and subscription pages. The purchase helper chains an analytics event, an asynchronous
 * offerings fetch and a purchase, and writes the resulting expiration date into the member it was
 * given. A member's color comes from memberColors indexed through positiveMod in getMemberColor,
 * and composeColor turns that resource id into a Compose color. The nested DateSerializer stores a
 * Date as a long count of seconds from a fixed epoch.
 */
package com.pellafen.app.tools

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Insets
import android.graphics.Point
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseUser
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback
import com.revenuecat.purchases.models.StoreTransaction
import com.pellafen.app.R
import com.pellafen.app.activities.BaseActivity
import com.pellafen.app.network.data.Member

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager

import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Random

import kotlin.jvm.JvmStatic

import org.joda.time.DateTime
import org.joda.time.Years

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object Utils {

    /**
     * Changes and returns the same Snackbar, so the call can be chained. The action text is a
     * single space because Material's Snackbar hides the action view when the text is empty. Once
     * the view exists, its text is cleared and the tinted icon becomes its left drawable. If the
     * action view is not found, no icon is set.
     */
    fun applySnackbarTint(snackbar: Snackbar, @DrawableRes actionIcon: Int, @ColorRes tintColor: Int = R.color.white): Snackbar = snackbar.apply {
        // Blank action text; the tinted icon is shown as the action instead.
        setAction(" ") { }
        val snackbarAction: TextView? = view.findViewById(com.google.android.material.R.id.snackbar_action)
        snackbarAction?.text = ""
        val btnDrawable = AppCompatResources.getDrawable(context, actionIcon)
        btnDrawable?.setTint(context.getColor(tintColor))
        btnDrawable?.setTintMode(PorterDuff.Mode.SRC_ATOP)
        snackbarAction?.setCompoundDrawablesWithIntrinsicBounds(btnDrawable, null, null, null)
    }

    /**
     * Makes a new Random on every call. An empty array throws, because nextInt(0) rejects a zero
     * bound.
     */
    @JvmStatic
    fun pickRandom(array: Array<String>): String = array[Random().nextInt(array.size)]

    /**
     * Each entry must parse as an Int, or the call throws NumberFormatException; for example ["3",
     * "12"] gives [3, 12].
     */
    @JvmStatic
    fun toIntList(strValues: Array<String>): List<Int> = strValues.map { it.toInt() }

    @JvmStatic
    fun htmlToSpanned(html: String?): Spanned? {
        // Null or empty input yields null rather than an empty Spanned, so callers must handle
        // null.
        return if (TextUtils.isEmpty(html)) {
            null
        } else Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    }

    /**
     * The analytics event is named by `from` and is logged before anything else. The offerings
     * fetch is asynchronous, so this method returns before any purchase finishes and member is
     * changed later, on a callback.
     */
    fun startPurchase(activity: Activity, member: Member, from: String) {
        Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, from)
            putString(FirebaseAnalytics.Param.ITEM_NAME, from)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button")
            FirebaseAnalytics.getInstance(activity).logEvent(from, this)
        }
        Purchases.sharedInstance.getOfferings(object: ReceiveOfferingsCallback {
            override fun onError(error: PurchasesError) {
                FirebaseCrashlytics.getInstance().log(error.message)
            }

            override fun onReceived(offerings: Offerings) {
                val currentOffering = offerings.current
                // Only the first package of the current offering is offered. With no current
                // offering or no packages, nothing happens and nothing is logged.
                currentOffering?.availablePackages?.getOrNull(0)?.let { rcPackage ->
                    val purchaseParams = PurchaseParams.Builder(activity, rcPackage).build()
                    Purchases.sharedInstance.purchase(purchaseParams, object: PurchaseCallback {
                        override fun onCompleted(
                            storeTransaction: StoreTransaction,
                            customerInfo: CustomerInfo
                        ) {
                            // The first non-null date wins, checking the two product ids in order
                            // and then the entitlement. If all three are null, member.supporter
                            // keeps its earlier value.
                            var expirationDate = customerInfo.getExpirationDateForProductId("abo.mois.pub")
                            if (expirationDate == null) {
                                expirationDate = customerInfo.getExpirationDateForProductId("sub.mois.pub")
                                if (expirationDate == null) {
                                    expirationDate = customerInfo.getExpirationDateForEntitlement("supporter")
                                }
                            }
                            if (expirationDate != null) {
                                member.supporter = expirationDate
                            }
                        }

                        // A user cancelling also lands here and is recorded the same way as other
                        // errors, since userCancelled is not checked.
                        override fun onError(error: PurchasesError, userCancelled: Boolean) {
                            FirebaseCrashlytics.getInstance().recordException(Exception(error.message))
                        }
                    })
                }
            }
        })
    }

    /**
     * Returns a color resource id, not a color int. With 18 entries, id 20 gives index 2 (purple),
     * and id -1 gives index 17 (black). A null id throws.
     */
    fun getMemberColor(member: Member, isDark: Boolean = false): Int {
        val colors = Member.memberColors(isDark)
        return colors[positiveMod(member.id!!, colors.size)]
    }

    /**
     * Called as Member.memberColors(...). Both arrays hold 18 entries in the same order, so a
     * member keeps the same slot in light and dark mode. A new array is built on each call.
     */
    fun Member.Companion.memberColors(isDark: Boolean): IntArray {
        val colors = intArrayOf(
            R.color.pellafen_member_red, R.color.pellafen_member_pink, R.color.pellafen_member_purple,
            R.color.pellafen_member_deep_purple, R.color.pellafen_member_indigo, R.color.pellafen_member_blue,
            R.color.pellafen_member_light_blue, R.color.pellafen_member_cyan, R.color.pellafen_member_teal,
            R.color.pellafen_member_green, R.color.pellafen_member_light_green, R.color.pellafen_member_lime,
            R.color.pellafen_member_amber, R.color.pellafen_member_orange, R.color.pellafen_member_brown,
            R.color.pellafen_member_grey, R.color.pellafen_member_blue_grey, R.color.pellafen_member_black
        )
        if (!isDark) {
            return colors
        }
        return intArrayOf(
            R.color.pellafen_member_red_dark, R.color.pellafen_member_pink_dark,
            R.color.pellafen_member_purple_dark, R.color.pellafen_member_deep_purple_dark,
            R.color.pellafen_member_indigo_dark, R.color.pellafen_member_blue_dark,
            R.color.pellafen_member_light_blue_dark, R.color.pellafen_member_cyan_dark, R.color.pellafen_member_teal_dark,
            R.color.pellafen_member_green_dark, R.color.pellafen_member_light_green_dark,
            R.color.pellafen_member_lime_dark, R.color.pellafen_member_amber_dark, R.color.pellafen_member_orange_dark,
            R.color.pellafen_member_brown_dark, R.color.pellafen_member_grey_dark, R.color.pellafen_member_blue_grey_dark,
            R.color.pellafen_member_black_dark
        )
    }

    @Composable
    fun Member.composeColor(isDark: Boolean = false): androidx.compose.ui.graphics.Color {
        // Must run inside composition, because colorResource reads the current context.
        return colorResource(getMemberColor(this, isDark))
    }

    fun toLocalDate(date: Date): LocalDate {
        // Uses the device's default zone, so the same Date can fall on different days. For
        // example, 23:30 UTC is already the next day in UTC+2.
        return date.toInstant()
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
    }

    /**
     * Alias of toLocalDate, exposed as a static method for Java callers.
     */
    @JvmStatic
    fun localDateOf(date: Date): LocalDate = toLocalDate(date)

    @JvmStatic
    fun isValidEmail(target: String?): Boolean {
        // matches() requires the whole string to fit the pattern, not just part of it.
        return if (target == null) false else Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    @JvmStatic
    fun isValidPassword(pwd: String): Boolean {
        // The length must be strictly greater than 6, so "abcdef" fails and seven characters is
        // the minimum.
        return pwd.length > 6
    }

    /** Properly handle empty strings. */
    fun String.Companion.areEqualOrBothEmpty(first: String?, second: String?): Boolean {
        // Called as String.areEqualOrBothEmpty(a, b). Null and "" count as equal, while "a"
        // against null is false.
        return if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) true else first == second
    }

    @JvmStatic
    fun colorToMarker(@ColorInt color: Int): BitmapDescriptor {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        return BitmapDescriptorFactory.defaultMarker(hsv[0])
    }

    /**
     * Counts whole years only, null gives 0, and a birthday in the future gives a negative count.
     */
    @JvmStatic fun getAgeInYears(birthday: Date?): Int {
        return if (birthday == null) {
            0
        } else Years.yearsBetween(DateTime(birthday), DateTime.now()).years
    }

    @Keep
    fun getCallingMethodAnnotation(thread: Thread): Array<Annotation>? {
        // skip works as a flag: once the frame named getCallingMethodAnnotation is seen, that
        // frame and every later frame are collected. drop(1) then leaves the direct caller first.
        val frames = thread.stackTrace.run {
            var skip = listOf<StackTraceElement>()
            fold(mutableListOf<StackTraceElement>()) { list, stackElement ->
                if (skip.isNotEmpty()) list += stackElement
                else if (stackElement.methodName == "getCallingMethodAnnotation") {
                    skip += stackElement
                    list += stackElement
                }
                list
            }.drop(1) // Drop the 'getCallingMethodAnnotation' frame
        }
        val callingFrame = frames.firstOrNull() ?: return null
        val callingFrameClass = Class.forName(callingFrame.className)
        // The match is by name only, so with overloads the first declared method of that name is
        // used. Class.forName throws if the class cannot be loaded.
        val callingMethod = callingFrameClass.declaredMethods.find { it.name == callingFrame.methodName }
        return callingMethod?.annotations
    }

    fun copyToClipboard(context: Context, text: CharSequence, label: String) {
        // If the service is not a ClipboardManager, the copy is silently skipped.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard?.setPrimaryClip(clip)
    }

    @JvmStatic fun dpToPx(dp: Float, context: Context): Int {
        // dp is scaled by densityDpi/160 and then rounded. For example, 8dp at 420 dpi gives 8 ×
        // 2.625 = 21 px.
        return Math.round(dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
    }

    /**
     * The span lookup asks the adapter's item for its width at each position. Every position
     * queried must have an item, or the !! throws. Items receive the total spanCount so they can
     * span the full row.
     */
    @JvmStatic fun createGridLayoutManager(
        context: Context?,
        flexibleAdapter: FlexibleAdapter<*>,
        spanCount: Int
    ): GridLayoutManager = SmoothScrollGridLayoutManager(context, spanCount).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                flexibleAdapter.getItem(position)!!.getSpanSize(spanCount, position)
        }
    }

    @JvmStatic fun buildUrlIntent(pm: PackageManager, url: String): Intent {
        var finalUrl = Uri.parse(url)
        // Open the link in the Facebook app when it is installed and enabled.
        try {
            // When the app is not installed, NameNotFoundException is caught and the plain URL is
            // kept. The original url is inserted into href unchanged.
            if (pm.getAppInfo("com.facebook.katana", 0).enabled) {
                finalUrl = Uri.parse("fb://facewebmodal/f?href=$url")
            }
        }
        catch (e: PackageManager.NameNotFoundException) {
        }
        return Intent(Intent.ACTION_VIEW, finalUrl)
    }

    /**
     * API 33 and later take flags as ApplicationInfoFlags. Older versions take an Int, so the
     * flags are narrowed with toInt().
     */
    fun PackageManager.getAppInfo(packageName: String, flags: Long): ApplicationInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags))
        } else getApplicationInfo(packageName, flags.toInt())

    fun openSubscriptions(activity: Activity, sku: String) {
        try {
            // Opens the Play subscription page for the given sku and this app's package. If no
            // activity can handle it, the exception is recorded and the user sees nothing.
            activity.startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=${activity.application.packageName}")
            ))
        } catch (e: ActivityNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.localizedMessage
        }
    }

    /**
     * Runs inside with(activity), so startActivity, getString and showSnackbar belong to that
     * BaseActivity.
     */
    fun openEmailChooser(activity: BaseActivity) = with(activity) {
        try {
            // The selector targets the main activity of apps in the email category. Any failure is
            // recorded, and its message, when there is one, is shown in a Snackbar.
            val emailSelector = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
            emailSelector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(Intent.createChooser(emailSelector, getString(R.string.choose_email_client)))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.localizedMessage
            e.localizedMessage?.let { showSnackbar(it) }
        }
    }

    fun resetActivity(activity: Activity) {
    }
    fun resetFragmentActivity(fragment: Fragment) {
        // Does nothing when the fragment has no activity.
        fragment.activity?.let { resetActivity(it) }
    }

    @Suppress("DEPRECATION")
    fun enableTouch(activity: Activity) {
        // Removes FLAG_NOT_TOUCHABLE from the window so it receives touches again.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
    fun enableFragmentTouch(fragment: Fragment) {
        fragment.activity?.let { enableTouch(it) }
    }

    /**
     * Serializes a Date as whole seconds since 2001-01-01 UTC.
     */
    object DateSerializer : KSerializer<Date> {
        /**
         * A primitive LONG descriptor makes formats write a bare number.
         */
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Date", PrimitiveKind.LONG)

        override fun deserialize(decoder: Decoder): Date {
            val bytes = decoder.decodeLong()
            // The stored value is shifted back to the Unix epoch and turned into milliseconds; 0
            // decodes to 2001-01-01T00:00Z.
            return Date((bytes + APPLE_EPOCH_OFFSET) * 1000)
        }

        override fun serialize(encoder: Encoder, value: Date) {
            // Integer division drops the milliseconds, so a round trip loses any sub-second part.
            val seconds = value.time / 1000 - APPLE_EPOCH_OFFSET
            encoder.encodeLong(seconds)
        }

        // Seconds between 1970-01-01 and 2001-01-01
        const val APPLE_EPOCH_OFFSET = 978307200L

        /**
         * size of a long value when serialized down to bytes
         */
        const val byteSize = java.lang.Long.SIZE / java.lang.Byte.SIZE // 8
    }

    /**
     * True only for a user who has the password provider and whose email is not yet verified.
     */
    fun hasOnlyPasswordProvider(user: FirebaseUser): Boolean =
        isPasswordUser(user) && !user.isEmailVerified

    fun isPasswordUser(user: FirebaseUser): Boolean = user.hasProvider("password")

    fun isFacebookUser(user: FirebaseUser): Boolean = user.hasProvider("facebook.com")

    /**
     * Scans providerData in order and returns on the first id that matches.
     */
    fun FirebaseUser.hasProvider(provider: String): Boolean {
        providerData.forEach { userInfo ->
            if (userInfo.providerId == provider) return true
        }
        return false
    }

    fun isActivityAlive(context: Context): Boolean {
        // Contexts that are not an Activity, such as the application context, always count as
        // alive.
        return if (context is Activity) {
            !(context.isDestroyed || context.isFinishing)
        } else {
            true
        }
    }

    /**
     * On API 30 and later, the result is the window bounds minus, on each side, the larger of the
     * navigation bar inset and the cutout safe inset. For example, 1080×2400 bounds with a 63 px
     * bottom bar and an 80 px top cutout give 1080×2257. Older versions ask the default display
     * for its size.
     */
    @Suppress("DEPRECATION")
    fun WindowManager.getScreenSize(): Point {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsets = currentWindowMetrics.windowInsets
            var insets = windowInsets
                .getInsets(WindowInsets.Type.navigationBars())
            windowInsets.displayCutout?.let { displayCutout ->
                insets = Insets.max(insets, Insets.of(
                    displayCutout.safeInsetLeft,
                    displayCutout.safeInsetTop,
                    displayCutout.safeInsetRight,
                    displayCutout.safeInsetBottom
                ))
            }
            Point(
                currentWindowMetrics.bounds.width() - insets.left - insets.right,
                currentWindowMetrics.bounds.height() - insets.top - insets.bottom
            )
        }
        else Point().also {
            defaultDisplay.getSize(it)
        }
    }

    // Modulo that is never negative.
    fun positiveMod(value: Int, length: Int): Int {
        // For example, -5 % 18 is -5, which becomes 13. A length of 0 throws ArithmeticException.
        val mod = value % length
        return if (mod < 0) mod + length else mod
    }
}
