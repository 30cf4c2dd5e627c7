/*
 * Shows a tabbed screen of a member's past outings, where the member comes from the launching
 * intent. onCreate must run before anything else reads `binding`. It inflates the layout, checks
 * for the member extra and extracts it, then connects the nested pager adapter and the tab strip.
 * Member and outing clicks arrive through ConversationCallbacks and open the matching detail
 * activity, each given `reporter`.
 */
package com.pellafen.app.activities

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.binding.TabsActivityBinding
import app.fragments.base.MemberTabFragment
import app.media.ConversationCallbacks
import com.google.android.gms.ads.AdView
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import tabs.TabTitleProvider

class OutingsPastActivity : BillingActivity(), ConversationCallbacks {

    /**
     * Null until onCreate inflates it, so the `!!` uses below depend on onCreate having run first.
     */
    var binding: TabsActivityBinding? = null

    /**
     * The safe calls return null, not throw, when this is read before onCreate sets `binding`.
     */
    override val adView: AdView? get() {
        return binding?.tabs?.layoutToolbar?.adView
    }

    override fun onMemberClick(memberBase: Member) {
        startActivity(MemberDetailActivity.newIntent(this,memberBase, reporter))
    }

    override fun onMemberUpdated(member: Member) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TabsActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.rootView)

        // Fails fast before any UI wiring when the launching intent lacks the member extra.
        if (!intent.hasExtra("com.pellafen.app.EXTRA_MEMBER")) {
            throw IllegalArgumentException("Activity cannot find  extras com.pellafen.app.EXTRA_MEMBER_BASE")
        }
        // API 33 and later use the class-typed lookup. Older releases use the untyped one with a
        // safe cast, so a value of another type becomes null and `!!` throws NullPointerException.
        updateMember(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER", Member::class.java)!!
            else (intent.getSerializableExtra("com.pellafen.app.EXTRA_MEMBER") as? Member)!!)

        progressBar = binding!!.tabs.layoutToolbar.progressBarLayout.progressBar
        setSupportActionBar(binding!!.tabs.layoutToolbar.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // `reporter!!` becomes the adapter's member, so this throws if `reporter` is still null
        // here.
        val pagerAdapter = OutingsPastPagerAdapter(baseContext, lifecycle , supportFragmentManager, reporter!!)
        binding!!.tabs.tabsViewpager.adapter = pagerAdapter
        binding!!.tabs.tabsViewpager.offscreenPageLimit = 1
        // Titles are chosen by position: 0 and 1 get string resources, and any other position gets
        // null.
        binding!!.tabs.detailTabs.setViewPager(binding!!.tabs.tabsViewpager, pagerAdapter, object : TabTitleProvider {
            override fun getPageTitle(position: Int): CharSequence? {
                return when (position) {
                    0 -> getString(R.string.my_last_outing)
                    1 -> getString(R.string.my_meets)
                    else -> null
                }
            }
        })

    }

    /**
     * The nullable fragmentManager is forced non-null when it is passed to FragmentStateAdapter.
     */
    class OutingsPastPagerAdapter(val context: Context, lifecycle: Lifecycle, fragmentManager: FragmentManager?, val mConnectedMember: Member) :
        FragmentStateAdapter(fragmentManager!!, lifecycle) {

        companion object {
        }

        /**
         * With a count of 1, the pager only ever asks for position 0.
         */
        override fun getItemCount(): Int {
            return 1
        }

        /**
         * Position is ignored, and mConnectedMember is passed as both member arguments with the
         * LAST_PARTICIPATIONS type.
         */
        override fun createFragment(position: Int): Fragment {
            return MemberTabFragment.create(
                mConnectedMember,
                MemberTabFragment.Type.LAST_PARTICIPATIONS,
                mConnectedMember
            )
        }
    }

    override fun onOutingClick(outing: Outing) {
        startActivity(OutingDetailActivity.newIntent(this,outing, reporter))
    }

}
