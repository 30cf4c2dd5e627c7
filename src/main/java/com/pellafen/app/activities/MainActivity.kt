package com.pellafen.app.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.api.ApiClientManager
import app.binding.MainActivityBinding
import app.dashboard.DashboardFragment
import app.dashboard.MessagingFragment
import app.fragments.base.BaseFragment
import app.media.AppRoutes
import app.media.ShareDialog
import app.member.ui.MemberDetailPagerAdapter
import app.member2.MemberChatSheet
import app.network.request.getDashboard
import app.social.MyFriendsFragment
import app.social.OutingListFragment
import com.google.android.gms.ads.AdView
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import io.ktor.client.plugins.ResponseException
import kotlinx.coroutines.launch

/**
 * The home, opened signed in by the splash and the sign-in screens: the toolbar with its ad above
 * the tab pages, and the relation sheet that a member's chat opens over them. The signed-in member
 * comes from the server's dashboard; one who has no member yet goes through the onboarding first.
 */
class MainActivity : BillingActivity(), MyFriendsFragment.FriendsNavigator, MessagingFragment.Listener,
    DashboardFragment.DashboardView, OutingListFragment.OutingResultListener {
    private var binding: MainActivityBinding? = null
    private var relationFragment: Fragment? = null
    private var pagerAdapter: MemberDetailPagerAdapter? = null

    /** The signed-in member, once the dashboard has given it. */
    var connectedMember: Member? = null
        private set

    override val adView: AdView?
        get() = binding?.layoutToolbar?.adView

    private val onboarding = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) loadConnectedMember() else finish()
    }

    /** The editor and the outing screen answer RESULT_OK once an outing changed: the tabs reload. */
    private val outingChange = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) pagerAdapter?.refreshAll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = MainActivityBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        progressBar = binding.layoutToolbar.progressBarLayout.progressBar
        // The bottom navigation's items and the pager's pages go in the same order, each following the other.
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            binding.vpHorizontalNtb.currentItem = binding.bottomNavigation.menu.children.indexOf(item)
            true
        }
        binding.vpHorizontalNtb.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.bottomNavigation.menu.getItem(position).isChecked = true
            }
        })
        binding.fabHomeAdd.setOnClickListener {
            connectedMember?.let { outingChange.launch(OutingEditActivity.newIntent(this, null, it)) }
        }
        binding.layoutError.rootView.setOnClickListener { loadConnectedMember() }
        loadConnectedMember()
    }

    private fun loadConnectedMember() {
        val binding = binding ?: return
        binding.layoutError.rootView.visibility = View.GONE
        binding.layoutLoading.root.visibility = View.VISIBLE
        lifecycleScope.launch {
            ApiClientManager.getDashboard(TAG, { dashboard ->
                binding.layoutLoading.root.visibility = View.GONE
                dashboard?.member?.let(::showHome)
            }, { e ->
                binding.layoutLoading.root.visibility = View.GONE
                if ((e as? ResponseException)?.response?.status?.value == 404) {
                    onboarding.launch(MemberStepperActivity.createIntent(this@MainActivity, Member()))
                } else {
                    binding.layoutError.rootView.visibility = View.VISIBLE
                }
            })
        }
    }

    fun showHome(member: Member) {
        connectedMember = member
        updateMember(member)
        if (pagerAdapter == null) {
            pagerAdapter = MemberDetailPagerAdapter(this, member)
            binding?.vpHorizontalNtb?.adapter = pagerAdapter
            // Opened for a member: the consent question, and the notifications' permission (Android 13 and later)
            initDependencies()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        invalidateOptionsMenu()
        deepLinkUri?.let(::onDeepLinkReceived)
    }

    /** A link from the splash or a notification opens its outing or member once the member is known. */
    override fun onDeepLinkReceived(deepLinkData: Uri) {
        val member = connectedMember ?: return
        clearDeepLink()
        val target = AppRoutes.parse(deepLinkData) ?: return
        startActivity(MemberDetailActivity.createIntent(this, target, member)
            ?: OutingDetailActivity.newIntentFromDeeplink(this, target, member))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_my_account -> startActivity(
                Intent(this, AccountActivity::class.java).putExtra("com.pellafen.app.EXTRA_MEMBER", connectedMember)
            )
            R.id.action_share -> ShareDialog
                .Builder(this)
                .setMessage(getString(R.string.share_link_message))
                .setLink(getString(R.string.share_link_playstore))
                .build()
                .show()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onOutingClick(outing: Outing) = outingChange.launch(OutingDetailActivity.newIntent(this, outing, connectedMember))

    override fun onMemberClick(member: Member) = startActivity(MemberDetailActivity.newIntent(this, member, connectedMember))

    /** A list that a tab opens (friends, the social lists) goes over the home, Back returns to it. */
    override fun showFragment(baseFragment: BaseFragment?) {
        baseFragment?.let { showFragment(it, it.javaClass.simpleName) }
    }

    /** An outing picked among the member's own opens in the editor: a draft as it is, another as a model for a new one. */
    override fun onOutingReady(outing: Outing?) = outingChange.launch(OutingEditActivity.newIntent(this, outing, connectedMember))

    /** A conversation picked in the messaging tab opens in the chat sheet. */
    override fun onMemberSelected(member: Member) {
        memberViewModel.setMember(member)
        MemberChatSheet.newInstance(connectedMember).also {
            setRelationFragment(it)
            it.show(supportFragmentManager, "MemberChatSheet")
        }
    }

    override fun onUnreadCountChanged(count: Int) {
        binding?.bottomNavigation?.getOrCreateBadge(R.id.home_tab_messaging)?.run {
            number = count
            isVisible = count > 0
        }
    }

    /** The sheet open over the home, or null once it is dismissed. */
    fun setRelationFragment(fragment: Fragment?) {
        relationFragment = fragment
    }

    override fun onMemberUpdated(reporter: Member) {}

    companion object {
        private const val TAG = "MainActivity"
    }
}
