/*
 * Account settings screen: a hub of buttons that either open fragments in frame_container, start
 * other activities, or call Firebase Auth actions for the signed-in user. It reads the Member from
 * the intent and passes it to updateMember, while the member-dependent actions use the inherited
 * reporter. Several buttons are hidden depending on the current user's sign-in providers, the GDPR
 * helper and whether a reporter exists. The fragment listener callbacks close the loop: a password
 * change pops the fragment, an email change resends verification and shows the verify screen, and
 * an account deletion or consent reset reruns initDependencies.
 */
package com.pellafen.app.activities

import app.account.ChangeEmailFragment
import app.account.DisableAccountFragment
import app.account.ParametersFragment
import app.account.PasswordChangeFragment
import app.account.VerifyEmailFragment
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import app.binding.AccountBinding
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.mikepenz.aboutlibraries.LibsBuilder
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.tools.Utils
import app.fragments.base.CguFragment
import app.media.AppRoutes
import media.GdprHelper

class AccountActivity : BillingActivity(), DisableAccountFragment.AccountDeletedListener,
    VerifyEmailFragment.Listener, ChangeEmailFragment.Callback,
    PasswordChangeFragment.PasswordUpdateListener {

    companion object {}

    /**
     * Null until the binding is inflated in onCreate.
     */
    override val adView: AdView? get() {
        return binding?.toolbarLayout?.adView;
    }

    private var binding: AccountBinding? = null
    private lateinit var gdprHelper: GdprHelper

    private var currentUser: FirebaseUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AccountBinding.inflate(layoutInflater)
        // binding was assigned on the line above, so the assertion can't throw.
        val root = binding!!.root

        setContentView(root)
        setSupportActionBar(binding?.toolbarLayout?.toolbar)
        progressBar = binding?.toolbarLayout?.progressBarLayout?.progressBar

        gdprHelper = GdprHelper(this)

        // Retrieve member base from intent
        val member = intent?.run {
            // Same API 33 split as in AboutActivity, but under this screen's own extra key, and a
            // missing or mistyped extra gives null.
            if (Build.VERSION.SDK_INT >= 33) {
                getSerializableExtra("com.pellafen.app.EXTRA_MEMBER", Member::class.java)
            } else {
                @Suppress("DEPRECATION")
                getSerializableExtra("com.pellafen.app.EXTRA_MEMBER") as? Member
            }
        }

        // Set member base
        updateMember(member)

        // Enable up button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Get Firebase auth instance
        val auth = FirebaseAuth.getInstance()

        // get current user
        this.currentUser = auth.currentUser

        // The verification-mail button stays only for users whose sole provider is password; with
        // no signed-in user it stays visible.
        if (null != this.currentUser && !Utils.hasOnlyPasswordProvider(this.currentUser!!))
            binding?.sendVerificationMailButton?.visibility = View.GONE

        // Users who don't sign in with a password can't change their email or password here.
        if (this.currentUser != null && !Utils.isPasswordUser(this.currentUser!!)) {
            binding?.changeEmailButton?.visibility = View.GONE
            binding?.changePasswordButton?.visibility = View.GONE
        }

        binding?.sendVerificationMailButton?.setOnClickListener { sendVerificationMail() }

        // Puts the label and the current email on two lines; with no signed-in user the second
        // line reads "null".
        binding?.changeEmailButton?.text = java.lang.String.format(
            "%s\n%s", getString(R.string.btn_change_email),
            this.currentUser?.email
        )

        if (!gdprHelper.canResetConsent())
            binding?.consentResetButton?.visibility = View.GONE

        binding?.changeEmailButton?.setOnClickListener { onChangeEmailClick() }
        binding?.changePasswordButton?.setOnClickListener { onChangePasswordClick() }
        binding?.deleteAccountButton?.setOnClickListener { onDisableAccountClick() }
        binding?.cguButton?.setOnClickListener { onCguClick() }
        binding?.consentResetButton?.setOnClickListener { onGdprClick() }
        binding?.introButton?.setOnClickListener { onAppIntroClick() }
        binding?.signOutButton?.setOnClickListener { onExitClick() }
        binding?.facebookButton?.setOnClickListener { onFacebookClick() }
        binding?.libsButton?.setOnClickListener { onShareClick() }
        binding?.aboutButton?.setOnClickListener { onAboutClick() }
        binding?.parametersButton?.setOnClickListener { onParametersClick() }
        binding?.profileButton?.setOnClickListener { onEditClick() }
        // Contact is offered only when a reporter is set, and the listener below is attached under
        // the same condition.
        binding?.contactUsButton?.visibility = if (null != reporter) View.VISIBLE else View.GONE

        if (null != reporter) {
            binding?.contactUsButton?.setOnClickListener { onMemberMessagesClick() }
        }
    }

    /**
     * Closes the password fragment once it reports success.
     */
    override fun onPasswordUpdated() {
        popBackStackIfPossible()
    }

    /**
     * Member updates from child fragments are not acted on by this screen.
     */
    override fun onMemberUpdated(member: Member) {
    }

    /**
     * With no signed-in user nothing is sent and no message appears.
     */
    fun sendVerificationMail() {
        this.currentUser?.sendEmailVerification()?.addOnCompleteListener { onVerificationMailResult(it) }
    }

    /**
     * currentUser had to be non-null for the mail to be sent and is only assigned in onCreate, so
     * the assertion holds on the success path.
     */
    private fun onVerificationMailResult(it: Task<Void?>) {
        if (it.isSuccessful) {
            showSnackBarAndAction(
                getString(
                    R.string.toast_authent_verification_mail,
                    this.currentUser!!.email
                ),
                0,
                R.drawable.ic_email_black_24dp
            )
        } else {
            showSnackBarResAndAction(
                R.string.toast_authent_error_verification_mail,
                iconRes = R.drawable.ic_email_black_24dp
            )
        }
    }

    /**
     * Without a reporter there is no profile to edit, so the user is signed out instead.
     */
    fun onEditClick() {
        this.reporter?.let {
            startActivity(
                MemberEditActivity.createIntent(
                    this, it
                )
            )
        } ?: run { onEditFallback() }
    }

    private fun onEditFallback() = signOutUser()


    fun onAboutClick() {
        startActivity(Intent(this, AboutActivity::class.java).apply {
            // This key is the one AboutActivity reads; a null reporter makes it skip posting the
            // award.
            putExtra("com.oxymob.oxygen.ARGS_MEMBER_BASE", reporter)
        })
    }

    fun onParametersClick() =
        addFragment(
            ParametersFragment.newInstance(),
            R.id.frame_container,
            "ParametersFragment", true
        )

    fun onChangeEmailClick() =
        addFragment(
            ChangeEmailFragment.newInstance(reporter),
            R.id.frame_container,
            "ChangeEmailFragment", true
        )

    fun onChangePasswordClick() =
        addFragment(
            PasswordChangeFragment.newInstance(),
            R.id.frame_container,
            "ChangePasswordFragment", true
        )
    fun onDisableAccountClick() =
        addFragment(
            DisableAccountFragment.newInstance(reporter),
            R.id.frame_container,
            "DisableAccountFragment", true
        )

    fun onCguClick() =
        addFragment(
            CguFragment.newInstance(),
            R.id.frame_container,
            "CguFragment", true
        )

    /**
     * Clears the stored consent, then reruns the inherited initDependencies.
     */
    fun onGdprClick() {
        gdprHelper.resetConsent()
        initDependencies()
    }

    /**
     * After deletion, the same inherited initDependencies reset used for consent runs.
     */
    override fun onAccountDeleted() {
        initDependencies()
    }

    /**
     * Opens a fixed Facebook page through the intent that Utils.buildUrlIntent builds.
     */
    fun onFacebookClick() {
        startActivity(
            Utils.buildUrlIntent(
                packageManager,
                "https://www.facebook.com/example"
            )
        )
    }

    /**
     * Despite its name, this opens the AboutLibraries screen titled with the app name and account
     * description.
     */
    fun onShareClick() {
        LibsBuilder()
            .withAboutIconShown(true)
            .withAboutVersionShown(true)
            .withAboutAppName(getString(R.string.app_name))
            .withAboutDescription(getString(R.string.account_about))
            .start(this)
    }

    fun onAppIntroClick() = startActivity(
        Intent(
            this,
            AppIntroActivity::class.java
        )
    )

    /**
     * Continuing from VerifyEmailFragment closes the whole account screen.
     */
    override fun onContinueRequested() {
        finish()
    }

    /**
     * Order matters: the verification mail goes out first, then the user is reloaded so the new
     * email is current, and only after the reload completes is the change-email fragment popped
     * and the verify fragment shown.
     */
    override fun onEmailChanged() {
        sendVerificationMail()

        // Get Firebase auth instance
        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.currentUser

        // addOnCompleteListener runs on failure as well, so the verify screen appears even if the
        // reload fails; with no user nothing is shown.
        currentUser?.reload()?.addOnCompleteListener {
            popBackStackIfPossible()

            addFragment(
                VerifyEmailFragment.newInstance(),
                R.id.frame_container,
                "VerifyMailFragment", true
            )
        }
    }

    private fun onMemberMessagesClick() {
        // reporter is non-null here because the listener is set only when a member exists.
        startActivity(
            MemberDetailActivity.createIntent(
                this, AppRoutes.DeeplinkTarget(AppRoutes.DeeplinkType.MemberMessages, 0, 0), reporter!!
            )
        )
    }

    /**
     * Signing out goes through the same signOutUser used by the edit fallback.
     */
    fun onExitClick() {
        signOutUser()
    }
}
