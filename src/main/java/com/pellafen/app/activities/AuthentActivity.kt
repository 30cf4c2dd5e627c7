/*
 * Hosts the account flow in one frame container and receives the callbacks of the sign-up, sign-in
 * and e-mail verification fragments. Sign-up is shown first on a fresh start, and the other
 * fragments are later added into the same container under their own tags. Every route out goes
 * through navigateToMain, but only the sign-in and setLoading(false) routes register the push
 * token first.
 */
package com.pellafen.app.activities

import android.content.Intent
import android.os.Bundle
import com.pellafen.app.R
import com.pellafen.app.services.PushMessageService
import app.account.SignInFragment
import app.account.SignUpFragment
import app.account.VerifyEmailFragment
import app.account.PasswordResetFragment
import app.binding.FrameContainerBinding

class AuthentActivity : BaseActivity(), SignInFragment.SignInCallback, SignUpFragment.Listener, VerifyEmailFragment.Listener {

    /**
     * A true value brings up the verification fragment, while false registers the push token and
     * moves on to the main screen.
     */
    override fun setLoading(loading: Boolean) {
        if (loading){
            addFragment(VerifyEmailFragment.newInstance(), R.id.frame_container, "VerifyMailFragment", true)
        } else {
            PushMessageService.registerTokenIfNeeded(this)
            navigateToMain()
        }
    }

    override fun onDoneRequested() {
        addFragment(SignInFragment.newInstance(), R.id.frame_container, "LoginFragment", true)
    }

    override fun onSignedIn() {
        PushMessageService.registerTokenIfNeeded(this)
        navigateToMain()
    }

    override fun onDismiss() {
        addFragment(PasswordResetFragment.newInstance(), R.id.frame_container, "ResetPwdFragment", true)
    }

    fun navigateToMain(){
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing here stops back navigation from the main screen from returning to this flow.
        finish()
    }

    private var signUpFragment:SignUpFragment? = null

    override fun onContinueRequested() {
        navigateToMain()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FrameContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        progressBar = binding.toolbarBinding.innerBinding.progressBar
        //Toolbar
        setSupportActionBar(binding.toolbarBinding.toolbar)
        //Display the back button
        val supportActionBar = supportActionBar!!
        supportActionBar.setDisplayHomeAsUpEnabled(true)
        // After recreation the fragment manager restores the added fragments itself, so sign-up is
        // added only on a fresh start, and signUpFragment stays null otherwise.
        if (savedInstanceState == null) {
            signUpFragment = SignUpFragment.newInstance()
            addFragment(signUpFragment!!, R.id.frame_container, "SignUpFragment", false)
        }
    }
}
