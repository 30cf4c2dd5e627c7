/*
 * Shows the about screens through a navigation host with edge-to-edge drawing and an action bar
 * wired to the nav graph. When it is created, it reads the Member that
 * AccountActivity.onAboutClick puts into the intent, and if that member has an id, it posts a
 * fixed Award for them inside lifecycleScope. The returned MemberAward is passed to an empty
 * callback, so the post has no visible effect here.
 */
package com.pellafen.app.activities

import android.os.Build
import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import app.api.ApiClientManager
import app.binding.ActivityAboutBinding
import com.pellafen.app.R
import com.pellafen.app.network.data.Award
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberAward
import kotlinx.coroutines.launch
import app.network.request.postMemberAward

class AboutActivity : MemberReportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window lets content draw behind the system bars from
        // the first frame.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        super.onCreate(savedInstanceState)

        binding = ActivityAboutBinding.inflate(layoutInflater)
        val root = binding?.root

        setContentView(root)
        setSupportActionBar(binding?.toolbar)

        val navController = findNavController(R.id.nav_host_fragment_content_about)
        val navigationGraph = navController.graph
        // With no openable layout and a fallback that returns false, an up press with nothing left
        // to pop falls through to super.onSupportNavigateUp.
        appBarConfiguration = AppBarConfiguration.Builder(navigationGraph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        setupActionBarWithNavController(navController, appBarConfiguration)

        //region Report

        val award = Award(18, "b1c0f4c2-7e8b-11ed-a1eb-0242ac120002")

        lifecycleScope.launch {
            // API 33 and later use the typed overload, and older versions use the deprecated one
            // with a safe cast; either way a missing or mistyped extra gives null.
            val member = if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra("com.oxymob.oxygen.ARGS_MEMBER_BASE", Member::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("com.oxymob.oxygen.ARGS_MEMBER_BASE") as? Member
            }

            // With no member or a null id, no request is sent.
            member?.id?.let {
                ApiClientManager.postMemberAward(it, award, "BaseActivity") { a -> ignoreAward(a) }
            }
        }

        //endregion
    }

    /**
     * Receives the posted award and deliberately does nothing with it.
     */
    private fun ignoreAward(a: MemberAward) {}

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_content_about)

        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * Null until onCreate inflates the layout.
     */
    var binding: ActivityAboutBinding? = null
    private lateinit var appBarConfiguration: AppBarConfiguration
}
