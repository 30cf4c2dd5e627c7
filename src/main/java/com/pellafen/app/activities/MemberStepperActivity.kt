/*
 * Runs a six-step wizard for editing a member, with a StepperLayout whose adapter gets the step
 * list and the member object. The member comes from the intent extra. On recreation it is replaced
 * by the copy in the saved state, then by any draft decoded from memberStore, and onPause writes
 * the draft back after the visible step saves its input. On completion the member is marked active
 * and submitted. Success clears the draft and then either uploads the local picture or finishes. A
 * successful upload evicts the member's image from the image loader caches before finishing with
 * RESULT_OK.
 */
package com.pellafen.app.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import coil3.SingletonImageLoader
import coil3.memory.MemoryCache
import coil3.request.Options
import com.google.firebase.auth.FirebaseAuth
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError
import com.stepstone.stepper.viewmodel.StepViewModel
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.services.PushMessageService
import com.pellafen.app.tools.Utils
import app.binding.StepperActivityBinding
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import app.memberedit.MemberAliasFragment
import app.memberedit.FirstNameFragment
import app.api.ApiClientManager
import app.api.MemberIdFormatter
import app.network.request.submitMember
import app.network.request.uploadMemberPicture
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.media.TokenPreferences
import app.media.AlertDialogBuilder
import app.media.ShareDialog
import java.io.File
import java.util.ArrayList

class MemberStepperActivity : MemberReportActivity(), StepperLayout.StepperListener {

    /**
     * Holds the unsent draft; the rest of the activity reads and writes its prefs, key and json
     * directly instead of going through other methods.
     */
    private val memberStore: TokenPreferences<Member> by lazy {
        TokenPreferences(Member::class.java, this@MemberStepperActivity)
    }

    private var binding: StepperActivityBinding? = null
    /**
     * A list index is a stepper position: saveCurrentStep looks up the visible step by the
     * position StepperLayout reports.
     */
    private var steps: ArrayList<vm.StepItem>? = null
    private var member: Member? = null
    // Set once the member is on the server, so the finished draft is no longer stored
    private var submitted: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = StepperActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.rootView)
        setSupportActionBar(binding!!.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        progressBar = binding!!.toolbar.innerBinding.progressBar

        // Falls back to a new Member when the extra is absent or is not a Member, so member is
        // non-null from here on.
        member = intent.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER") as? Member ?: Member()
        if (savedInstanceState != null) {
            // On recreation the saved copy wins, falling back to the intent member; the !! cannot
            // throw because member was just set non-null.
            member = (
                if (Build.VERSION.SDK_INT >= 33) {
                    savedInstanceState.getSerializable(
                        "member",
                        Member::class.java,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    savedInstanceState.getSerializable("member") as Member?
                } ?: member
                )!!
        }

        // When no user is signed in, uid is null and toString() stores the text "null".
        member?.fid = FirebaseAuth.getInstance().uid.toString()

        // Must run before the adapter is built, since the adapter receives steps.
        prepareSteps()
        if (memberStore.hasStoredValue()) {
            val prefs = memberStore.prefs
            var storedMember: Member? = null
            val prefString = prefs.getString(memberStore.key, null)
            if (prefString != null) {
                try {
                    storedMember = memberStore.json.decodeFromString<Member?>(prefString)
                } catch (e: SerializationException) {
                    // Undecodable stored data is reported and discarded
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            // Whenever memberStore has a value, its decoded result replaces the member from the
            // bundle, including the fid set above. A decode failure keeps the member from the
            // bundle.
            member = storedMember ?: member
        }

        // Built after the draft is restored, so the adapter gets the final choice of member.
        val adapter =
            vm.StepAdapter(
                supportFragmentManager,
                this@MemberStepperActivity,
                steps,
                member,
            )
        binding?.stepperLayout?.apply {
            setAdapter(adapter)
            setListener(this@MemberStepperActivity)
        }

        // Back never moves to the previous step or leaves directly; it always asks for
        // confirmation first.
        this.onBackPressedDispatcher.addCallback {
            showQuitDialog()
        }
    }

    /**
     * Builds six steps with explicit positions 0 to 5, in the order the stepper shows them.
     */
    private fun prepareSteps() {
        steps =
            ArrayList()
        steps!!.add(
            0,
            vm.StepItem(
                MemberAliasFragment::class.java,
                StepViewModel.Builder(baseContext)
                    .setTitle(R.string.tab_title_member_alias)
                    .create(),
            ),
        )
        steps?.add(
            1,
            vm.StepItem(
                FirstNameFragment::class.java,
                StepViewModel.Builder(baseContext)
                    .setTitle(R.string.tab_title_member_firstname)
                    .create(),
            ),
        )
        steps?.add(
            2,
            vm.StepItem(
                app.memberedit.BirthDateFragment::class.java,
                StepViewModel.Builder(baseContext)
                    .setTitle(R.string.tab_title_member_birthdate)
                    .create(),
            ),
        )
        steps?.add(
            3,
            vm.StepItem(
                app.memberedit.PostalCodeFragment::class.java,
                StepViewModel.Builder(baseContext)
                    .setTitle(R.string.tab_title_member_place)
                    .create(),
            ),
        )
        steps?.add(
            4,
            vm.StepItem(
                app.memberedit.GeneralFragment::class.java,
                StepViewModel.Builder(baseContext)
                    .setTitle(R.string.tab_title_member_general)
                    .create(),
            ),
        )
        steps?.add(
            5,
            vm.StepItem(
                app.memberedit.PictureFragment::class.java,
                StepViewModel.Builder(baseContext)
                    .setTitle(R.string.tab_title_member_picture)
                    .create(),
            ),
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Returns the superclass result even for the two items handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_my_account -> {
                val intent = Intent(this@MemberStepperActivity, AccountActivity::class.java)
                startActivity(intent)
            }
            R.id.action_share -> ShareDialog
                .Builder(this)
                .setMessage(getString(R.string.share_link_message))
                .setLink(getString(R.string.share_link_playstore))
                .build()
                .show()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onReturn() {
    }

    /**
     * A null member does nothing. Otherwise the status is set to ACTIVE before sending, and the
     * callbacks get the same member object that was sent.
     */
    override fun onCompleted(completeButton: View) {
        lifecycleScope.launch {
            val member = this@MemberStepperActivity.member
            if (member != null) {
                val activity = this@MemberStepperActivity
                Utils.resetActivity(activity)
                member.status = Member.Status.ACTIVE
                ApiClientManager.submitMember(
                    member,
                    "MemberStepperActivity",
                    { result ->
                        this@MemberStepperActivity.onMemberSubmitted(activity, member, result)
                    },
                    { t ->
                        this@MemberStepperActivity.onSubmitError(activity, t)
                    },
                )
            }
            return@launch
        }
    }

    override fun onStepSelected(newStepPosition: Int) {
    }

    override fun onError(verificationError: VerificationError) {
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Now put the member instance into our bundle
        savedInstanceState.putSerializable("member", member)
        // The member above is the only value onCreate reads back from this bundle.
        savedInstanceState.putDouble("myDouble", 1.9)

        // Now call the super implementation with the modified bundle:
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * The visible step saves its input first, so member holds the latest entries before it is
     * serialized into memberStore, until it is submitted. apply() writes the preferences
     * asynchronously.
     */
    override fun onPause() {
        super.onPause()
        saveCurrentStep()
        val member = member
        // Once submitted is set, the pause that follows finish() cannot write back the draft that
        // onMemberSubmitted removed.
        if (member != null && !submitted) {
            val prefs = memberStore.prefs
            val editor = prefs.edit()
            val prefString = memberStore.json.encodeToString(Member.serializer(), member)
            editor.putString(memberStore.key, prefString)
            editor.apply()
        }
    }

    /**
     * Returns without saving when the layout, the step list or the entry is missing; only the
     * visible step's fragment is asked to save.
     */
    private fun saveCurrentStep() {
        val stepPosition = binding?.stepperLayout?.getCurrentStepPosition() ?: return
        val stepAdapter = steps ?: return
        val step = stepAdapter[stepPosition] ?: return
        step.fragment?.save()
    }

    /**
     * Show a dialog to confirm quit
     */
    private fun showQuitDialog() {
        // The dialog is not cancelable. Cancel only dismisses it, and Quit finishes the activity;
        // onPause still runs, so an unsent draft is kept.
        val builder = AlertDialogBuilder.Builder(this, AlertDialogBuilder.DialogType.WARNING)
        builder.setCancelable(false).setMessage(R.string.dialog_alert_member_quit)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.quit) { _: DialogInterface?, _: Int -> finish() }
        builder.show()
    }

    /**
     * Upload the local picture of the member, if any
     */
    private fun uploadLocalPicture(uploadedMember: Member) {
        // If picture URI is present, upload it
        member?.uriOfLocalPicture?.let { uri ->
            FirebaseCrashlytics.getInstance().log("URI: $uri")
            // Only the path part of the URI is used. If the file is missing, the method returns
            // without uploading and finishes the activity.
            val path = Uri.parse(uri).path
            Log.d("MemberStepperActivity", "Path: $path")

            // The URI comes from the activity's member, while uploadedMember only supplies the id.
            // When the URI or its path is null, this only logs, and the activity stays open with
            // no result set.
            path?.let { path ->
                val file = File(path)
                Log.d("MemberStepperActivity", "File exists: ${file.exists()}")
                if (!file.exists()) {
                    Log.e("MemberStepperActivity", "File does not exist at path: $path")
                    setResult(RESULT_OK)
                    finish()
                    return
                }

                lifecycleScope.launch {
                    Utils.resetActivity(this@MemberStepperActivity)
                    try {
                        // Without a server id there is nothing to attach the picture to, so the
                        // activity finishes without uploading.
                        val id = uploadedMember.id
                        if (id != null) {
                            Log.d("MemberStepperActivity", "Posting member picture with ID: $id")
                            // The whole file is read into memory as one byte array before the
                            // request is made.
                            ApiClientManager.uploadMemberPicture(
                                memberId = uploadedMember.id!!,
                                imageFile = file.readBytes(),
                                callerTag = "MemberStepperActivity",
                                onSuccess = {
                                    onUploadSuccess(this@MemberStepperActivity)
                                },
                                onError = { t -> onUploadFailure(this@MemberStepperActivity, t) }
                            )
                        } else {
                            Log.e("MemberStepperActivity", "mPojoMember.id is null")
                            setResult(RESULT_OK)
                            Utils.enableTouch(this@MemberStepperActivity)
                            finish()
                        }
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        // The exception is recorded and the activity is finished, as after a
                        // failed upload.
                        setResult(RESULT_OK)
                        Utils.enableTouch(this@MemberStepperActivity)
                        finish()
                    }
                }
            } ?: Log.d("MemberStepperActivity", "Path is null for URI: $uri")
        } ?: Log.d("MemberStepperActivity", "URI is null for member: ${member?.id}")
    }

    /**
     * uploadedMember is the server's result. When it is null, intentMember is used instead, and
     * its id may be null, which leads to the finish-without-upload branch.
     */
    private fun onMemberSubmitted(activity: MemberStepperActivity, intentMember: Member, uploadedMember: Member?) {
        member?.status = intentMember.status
        // The draft is submitted: a later session starts from the member it is given.
        submitted = true
        // Removes the stored draft, so the next onCreate without saved state starts from its
        // intent member.
        memberStore.prefs.edit().remove(memberStore.key).apply()

        PushMessageService.registerTokenIfNeeded(activity)

        // If picture URI is present, upload it
        if (intentMember.uriOfLocalPicture != null) {
            // uploadLocalPicture finishes the activity itself on each path that has a file, so no
            // result is set here.
            uploadLocalPicture(uploadedMember ?: intentMember)
        } else {
            activity.setResult(RESULT_OK)
            activity.finish()
        }
        // Runs right after the upload is started, whether or not the upload has finished.
        Utils.enableTouch(activity)
    }

    /**
     * The activity and the draft stay as they are, so the user can press complete again. The
     * member keeps the ACTIVE status set in onCompleted, and onPause will store it that way.
     */
    private fun onSubmitError(activity: MemberStepperActivity, t: Throwable) {
        activity.showSnackbarFromResource(R.string.error_network_error)
        Utils.enableTouch(activity)
    }

    /**
     * Called once the picture upload has succeeded.
     */
    private fun onUploadSuccess(activity: MemberStepperActivity) {
        Utils.enableTouch(activity)
        // Posts the cache eviction and finish to the main thread's queue, so they run there
        // whichever thread calls onSuccess.
        Handler(Looper.getMainLooper()).post { finishWithUploadedPicture(activity) }
    }

    private fun finishWithUploadedPicture(activity: MemberStepperActivity) {
        // The key is derived from the member by MemberIdFormatter. Removing that same key from
        // both the memory and disk caches keeps later loads from reusing the old picture from
        // either cache.
        val identifier = MemberIdFormatter().map(
            member!!,
            Options(activity),
        )

        // Update image loader cache
        SingletonImageLoader.get(activity)
            .memoryCache?.remove(MemoryCache.Key(identifier))
        SingletonImageLoader.get(activity)
            .diskCache?.remove(identifier)

        activity.setResult(RESULT_OK)
        activity.finish()
    }

    /**
     * The member is already on the server, so a failed picture upload still ends with RESULT_OK
     * after the error is recorded.
     */
    private fun onUploadFailure(activity: MemberStepperActivity, t: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(t)
        activity.setResult(RESULT_OK)
        Utils.enableTouch(activity)
        activity.finish()
    }

    /**
     * A static builder for an explicit intent
     */
    companion object FACTORY {
        /**
         * Stores the member under the same extra key that onCreate reads, as a Serializable.
         */
        fun createIntent(context: Context, member: Member): Intent {
            val intent = Intent(context, MemberStepperActivity::class.java)
            intent.putExtra("com.pellafen.app.EXTRA_MEMBER", member)
            return intent
        }
    }
}
