/*
 * Supplies shared behaviour for the app's activities. On creation it reads a deep-link URI from
 * the launching intent's extras, and it registers a back callback that pops a visible fragment's
 * child back stack before falling back to default handling. The stored URI is passed to
 * onDeepLinkReceived on every resume until clearDeepLink resets it. The notification permission
 * launcher leads to a rationale dialog or a settings dialog, and the rationale dialog relaunches
 * that same launcher. Sign-out ends the Google session first when the Firebase user has a Google
 * provider, then wipes local data and restarts at the authentication screen.
 */
package com.pellafen.app.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import app.api.ContextCache
import app.di.Injector
import app.media.AlertDialogBuilder
import app.media.TokenPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.MainApplication
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import com.pellafen.app.tools.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable

abstract class BaseActivity : AppCompatActivity() {
    companion object
    /**
     * Stays null until a subclass assigns it, so showProgressBar and hideProgressBar then change
     * no visibility but still make their Utils call.
     */
    var progressBar: View? = null
    /**
     * Built on first access, so getString runs only once the activity is attached to its context;
     * the client asks for an ID token for the web client id and the email.
     */
    val signInClient by lazy {
        createSignInClient()
    }

    /**
     * Written only by handleDeepLinkIntent and reset only by clearDeepLink.
     */
    var deepLinkUri: Uri? = null
        private set
    /**
     * Changed only by the launcher's result, so it reads false until a request has come back, even
     * if the permission was granted earlier.
     */
    var notificationPermissionGranted = false // variable to track if notification permission is granted
    /**
     * registerForActivityResult must run before the activity is started; initializing it as a
     * property registers it during construction.
     */
    val notificationPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        notificationPermissionGranted = isGranted
        if (!isGranted) {
            // User denied the permission, either to show education UI or guide to settings
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // Permission was previously denied.
                    showNotificationPermissionDialog()
                } else {
                    // Permission denied permanently
                    showNotificationSettingsDialog()
                }
            }
        }
    }

    private fun createSignInClient() = GoogleSignIn.getClient(
        this,
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
    )

    // Gestionnaire du bouton retour
    private fun handleBackPress(callback: OnBackPressedCallback) {
        // Only top-level fragments are checked; the first visible one whose child manager has
        // entries gets one pop and the press ends. For example, with a hidden fragment holding two
        // child entries and a visible one holding one, only the visible one pops.
        val childFragments = supportFragmentManager.fragments
        for (fr in childFragments) {
            if (!fr.isVisible) continue
            val fm = fr.childFragmentManager
            if (fm.backStackEntryCount > 0) {
                fm.popBackStack()
                return
            }
        }

        // Disabling this callback first lets the re-dispatched press below reach the default
        // handling instead of coming back here. It is turned back on once that press has been handled.
        callback.isEnabled = false

        // With this callback disabled, the press goes to any other enabled callback or to the
        // default handling, which finishes the activity.
        super.onBackPressedDispatcher.onBackPressed()
        callback.isEnabled = true
    }

    /**
     * Launched on the main dispatcher, so it may be called from any thread; the view change is
     * posted rather than run inline.
     */
    fun hideProgressBar() {
        CoroutineScope(Dispatchers.Main).launch {
            Utils.enableTouch(this@BaseActivity)
            progressBar?.visibility = View.INVISIBLE
        }
    }
    fun hideKeyboard() {
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val decorView = window.decorView

        // The decor view's window token hides the keyboard whichever view holds focus; flag 0
        // requests no special behaviour.
        imm.hideSoftInputFromWindow(decorView.windowToken, 0)
    }
    /**
     * Called from onResume with the stored URI; an override that does not call clearDeepLink
     * receives the same URI again on every resume.
     */
    open fun onDeepLinkReceived(deepLinkData: Uri) {
        // Default implementation is empty
    }

    fun openAppDetailsSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Builds a package-scheme URI naming this app, which the details settings screen needs
            // to open this app's page.
            val uri = Uri.fromParts("package", packageName, null)
            data = uri
        }
        startActivity(intent)
    }

    fun popBackStackIfPossible() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            // popBackStackImmediate runs synchronously, so the stack is already shorter when this
            // returns, unlike the queued popBackStack in onOptionsItemSelected.
            supportFragmentManager.popBackStackImmediate()
        }
    }

    fun showMemberDetails(member: Member, activity: Activity, from: String) {
        // The caller's activity, not this one, is passed to Utils.startPurchase.
        Utils.startPurchase(activity, member, from)
    }

    fun initDependencies() {
        Injector.inject(this)
    }

    // Méthode pour naviguer vers l'écran d'authentification
    fun navigateToAuth() {
        val intent = Intent(this, AuthentActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity in the task before the auth screen
        // starts, so Back cannot return here; finish closes this instance at once.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    fun updateStoredUser() {
        try {
            // Reads the stored user JSON; a missing entry or a failed decode leaves user null and
            // nothing is written back.
            val preferences = TokenPreferences(TokenPreferences.StoredUser::class.java, this)
            val sharedPrefs = preferences.prefs
            val cachedJson = sharedPrefs.getString(preferences.key, null)

            val user = cachedJson?.let {
                try {
                    // The nullable serializer makes stored JSON null decode to null instead of
                    // throwing.
                    preferences.json.decodeFromString(TokenPreferences.StoredUser.serializer().nullable, it)
                } catch (e: SerializationException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    null
                }
            }
            user?.apply {
                // Sets the flag on the decoded user and rewrites it under the same key; apply
                // writes to disk asynchronously.
                hasGrantPermission = true
                val editor = preferences.prefs.edit()
                val json = preferences.json.encodeToString(TokenPreferences.StoredUser.serializer(), this)
                editor.putString(preferences.key, json)
                editor.apply()
            }
        }
        catch (e: Exception) {
            // Any other failure is reported to Crashlytics and the method returns normally.
            FirebaseCrashlytics.getInstance().recordException(e)
            e.localizedMessage
        }
    }

    fun showToast(@StringRes messageRes: Int, length: Int = -1, @DrawableRes icon: Int? = R.drawable.ic_attention) {
        // The -1 length and the icon are passed on unchanged to MainApplication.showToast.
        MainApplication.showToast(getString(messageRes), length, icon)
    }

    fun showSnackbarFromResource(
        messageRes: Int,
        duration: Int = Snackbar.LENGTH_SHORT,
        @DrawableRes iconRes: Int? = R.drawable.ic_logo_top,
        @StyleRes themeRes: Int = R.style.SnackbarValidTheme
    ) {
        // Returning early when finishing also skips the getString lookup.
        if (isFinishing) return
        val message = getString(messageRes)
        showSnackbar(message, duration, iconRes, themeRes)
    }

    fun showSnackbar(
        message: String,
        duration: Int = Snackbar.LENGTH_SHORT,
        @DrawableRes iconRes: Int? = R.drawable.ic_logo_top,
        @StyleRes themeRes: Int = R.style.SnackbarValidTheme
    ) {
        if (isFinishing) return
        // Snackbar views built from this themed context take their styling from themeRes; the
        // content frame is the anchor Snackbar uses to find a parent.
        val themedContext = ContextThemeWrapper(this, themeRes)
        val rootView: View = findViewById(android.R.id.content)
        val snackbar = Snackbar.make(
            /* context = */ themedContext,
            /* view = */ rootView,
            /* text = */ message,
            /* duration = */ duration
        )
        // A null iconRes leaves the snackbar untinted.
        iconRes?.let {
            Utils.applySnackbarTint(snackbar, it)
        }
        snackbar.show()
    }

    /**
     * The error variants differ from the plain ones only in the error theme and the attention icon
     * default.
     */
    fun showErrorSnackbarRes(
        messageRes: Int,
        duration: Int = Snackbar.LENGTH_SHORT,
        @DrawableRes iconRes: Int? = R.drawable.ic_attention
    ) {
        if (isFinishing) return
        showSnackbarFromResource(messageRes, duration, iconRes, R.style.SnackbarErrorTheme)
    }

    fun showErrorSnackbar(
        message: String,
        duration: Int = Snackbar.LENGTH_SHORT,
        @DrawableRes iconRes: Int? = R.drawable.ic_attention
    ) {
        if (isFinishing) return
        showSnackbar(message, duration, iconRes, R.style.SnackbarErrorTheme)
    }

    /**
     * Posted to the main dispatcher like hideProgressBar, so calls from background work are
     * allowed.
     */
    fun showProgressBar() {
        CoroutineScope(Dispatchers.Main).launch {
            Utils.resetActivity(this@BaseActivity)
            progressBar?.visibility = View.VISIBLE
        }
    }

    fun showNotificationPermissionDialog() {
        MaterialAlertDialogBuilder(
            this,
            com.google.android.material.R.style.MaterialAlertDialog_Material3
        )
            .setTitle("Alert") // Title
            .setMessage("Notification permission is required, to show notification") // Message
            .setPositiveButton("Ok") { _, _ ->
                // Positive button: request permission only on Android 13+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The result comes back to the launcher callback, so a further denial can show
                    // this dialog or the settings dialog again until the user grants or blocks it.
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
            .setNegativeButton("Cancel", null) // Negative button, null = default dismiss
            .show() // Show dialog
    }

    fun showNotificationSettingsDialog() {
        MaterialAlertDialogBuilder(
            this,
            com.google.android.material.R.style.MaterialAlertDialog_Material3
        )
            .setTitle("Notification Permission") // Title
            .setMessage("Notification permission is required, Please allow notification permission from setting") // Message
            .setPositiveButton("Ok") { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // "package:" followed by the package name is the same URI that
                // openAppDetailsSettings builds with Uri.fromParts.
                val uri = Uri.parse("package:" + packageName)
                intent.data = uri
                startActivity(intent)
            }
            .setNegativeButton("Cancel", null) // Negative button, null = default dismiss
            .show() // Show dialog
    }

    fun showSnackBarResAndAction(messageRes: Int,
                                 duration: Int = Snackbar.LENGTH_SHORT,
                                 @DrawableRes iconRes: Int? = R.drawable.ic_logo_top,
                                 @StyleRes themeRes: Int = R.style.SnackbarValidTheme,
                                 appUpdateManager: AppUpdateManager? = null) {
        if (isFinishing) return
        val message = getString(messageRes)
        showSnackBarAndAction(message, duration, iconRes, themeRes, appUpdateManager)
    }

    /**
     * A null message shows an empty snackbar; the Installer action appears only when an
     * AppUpdateManager is given, and completeUpdate installs an already downloaded flexible
     * update.
     */
    fun showSnackBarAndAction(
        message: String?,
        duration: Int,
        @DrawableRes iconRes: Int? = R.drawable.ic_logo_top,
        @StyleRes themeRes: Int = R.style.SnackbarValidTheme,
        appUpdateManager: AppUpdateManager? = null
    ) {
        if (isFinishing) return
        val themedContext = ContextThemeWrapper(this,themeRes)
        val rootView: View = findViewById(android.R.id.content)
        val snackbar = Snackbar.make(
            /* context = */ themedContext,
            /* view = */ rootView,
            /* text = */ message.orEmpty(),
            /* duration = */ duration
        )
        iconRes?.let {
            Utils.applySnackbarTint(snackbar, it)
        }
        appUpdateManager?.let { manager ->
            snackbar.setAction("Installer") {
                manager.completeUpdate()
            }
        }
        snackbar.show()
    }

    fun signOutUser() {
        val currentUser = FirebaseAuth.getInstance().currentUser
        val providers = currentUser?.providerData

        // With no signed-in user, providers is null and the comparison gives false, so the plain
        // Firebase branch runs.
        val isGoogleUser = providers?.any { it.providerId == "google.com" } == true

        if (isGoogleUser) {
            // The completion listener runs whether the Google sign-out succeeds or fails, so
            // Firebase sign-out, data wipe and navigation always follow.
            signInClient.signOut().addOnCompleteListener {
                FirebaseAuth.getInstance().signOut()
                clearAppData()
                navigateToAuth()
            }
        } else {
            FirebaseAuth.getInstance().signOut()
            clearAppData()
            navigateToAuth()
        }
    }
    fun ensureEmailVerified(): Boolean {
        val firebaseUser = FirebaseAuth.getInstance().currentUser

        // Returns false and shows the error only when a signed-in user has the password provider
        // alone and has not verified the email. No signed-in user also returns true.
        return if (firebaseUser != null && Utils.hasOnlyPasswordProvider(firebaseUser)) {
            showErrorSnackbarRes(R.string.toast_authent_error_mail_not_verified, Snackbar.LENGTH_LONG)
            false
        } else {
            true
        }
    }
    fun addFragment(frag: Fragment, containerId: Int, tag: String?, addToBackStack: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            if (addToBackStack) {
                // Order within the transaction does not matter before commit; commit is
                // asynchronous, so the fragment is attached later, not when this returns.
                addToBackStack(tag)
            }
            replace(containerId, frag, tag)
            commit()
        }
    }
    /**
     * Replaces the activity's whole content frame and always adds a back stack entry, so Back or
     * Up removes it.
     */
    fun showFragment(frag: Fragment, tag: String?) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            addToBackStack(tag)
            replace(android.R.id.content, frag, tag)
            commit()
        }
    }

    fun showCguFragment(frag: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            replace(android.R.id.content, frag, "CguFragment")
            // commitAllowingStateLoss does not throw when called after state is saved, but the
            // transaction can be lost if the activity is recreated; it adds no back stack entry.
            commitAllowingStateLoss()
        }
    }
    fun handleDeepLinkIntent(intent: Intent?) {
        // An intent without the extra leaves any earlier URI in place; the intent's own data URI
        // is not read.
        if (intent != null && intent.extras != null) {
            val extras: Bundle? = intent.extras
            extras?.getString("com.pellafen.app.EXTRA_DEEPLINK")?.also {
                deepLinkUri = Uri.parse(it)
            }
        }
    }

    fun clearAppData() {
        // The "app_prefs" file, the stored user data (TokenPreferences' file) and the cache directory are removed.
        getSharedPreferences("app_prefs", MODE_PRIVATE).edit().clear().apply()
        getSharedPreferences("com.oxymob.oxygen.NAME_PREFS", MODE_PRIVATE).edit().clear().apply()
        // deleteRecursively removes the cache directory itself as well as its contents, and its
        // Boolean result is not checked.
        cacheDir.deleteRecursively()
    }

    /**
     * Subclasses that override onCreate must call this implementation, or the deep link is never
     * read and the back callback never registered.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleDeepLinkIntent(intent)
        // Inside the lambda, this is the callback itself, which handleBackPress toggles; no
        // lifecycle owner is passed, so the callback stays registered until the dispatcher goes
        // away.
        onBackPressedDispatcher.addCallback { handleBackPress(this) }
    }

    override fun onNewIntent(intent: Intent) {
        // setIntent is not called, so getIntent still returns the original launch intent while
        // deepLinkUri may come from the new one.
        super.onNewIntent(intent)
        handleDeepLinkIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up pops one fragment entry or finishes the activity; other items return false as not
        // handled here.
        if (item.itemId == android.R.id.home) {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
            return true
        }
        return false
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from other screens, until clearDeepLink is
        // called.
        deepLinkUri?.let { uri ->
            onDeepLinkReceived(uri)
        }
    }
    fun clearDeepLink() {
        deepLinkUri = null
    }
    fun hasDeepLink(): Boolean {
        return deepLinkUri != null
    }

    fun showSupportDialog(member: Member, activity: Activity, from: String) {
        val dialog = AlertDialogBuilder
            .Builder(this, AlertDialogBuilder.DialogType.SUPPORT)
            .setTitle(R.string.support_info_header)
            .setMessage(R.string.support_info)
            .setPositiveButton(R.string.support_us)
            { _, _ ->
                showMemberDetails(member, activity, from)
            }
            .setNegativeButton(R.string.cancel_popup, null)
            .create()
        dialog.show()
    }

    fun showSoftKeyboard(view: View) {
        if (view.requestFocus()) {
            val imm = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Expects a string array with the singular form at index 0 and the plural at 1. For example,
     * with the array "%d item" and "%d items", one false and value 3, the result is "3 items";
     * formatting uses the default locale.
     */
    fun getFormattedString(id: Int, one: Boolean, vararg values: Any?): String {
        val strings = resources.getStringArray(id)
        val s: String = if (one) {
            java.lang.String.format(strings[0], *values)
        } else {
            java.lang.String.format(strings[1], *values)
        }
        return s
    }

    interface OnNetworkCallCompleteListener {
        fun onComplete(memberRelations: List<MemberRelation>)
    }
    fun fetchMemberRelations(listener: OnNetworkCallCompleteListener) {
        val contextCache: ContextCache = ContextCache.getInstance(this)
        // The listener is called synchronously, before this returns, with the relations held in
        // ContextCache.
        listener.onComplete(contextCache.getMemberRelations())
    }
    fun getFormattedQuantityString(
        pluralResId: Int,
        fallbackResId: Int,
        quantity: Int,
        vararg formatArgs: Any?
    ): String {
        // Zero selects the fallback string, which is not formatted. Otherwise the quantity picks
        // the plural form (3 gives "other" in English), and only formatArgs fill the placeholders,
        // so a count shown in the text must be passed there too.
        return if (quantity == 0) {
            getString(fallbackResId)
        } else {
            resources.getQuantityString(pluralResId, quantity, *formatArgs)
        }
    }


}
