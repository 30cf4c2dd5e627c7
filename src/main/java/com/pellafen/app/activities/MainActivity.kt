package com.pellafen.app.activities

import android.os.Bundle
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.binding.MainActivityBinding
import com.google.android.gms.ads.AdView
import com.pellafen.app.network.data.Member

/**
 * The home, opened signed in by the splash and the sign-in screens: the toolbar with its ad above
 * the tab pages, and the relation sheet that a member's chat opens over them.
 */
class MainActivity : BillingActivity() {
    private var binding: MainActivityBinding? = null
    private var relationFragment: Fragment? = null

    override val adView: AdView?
        get() = binding?.layoutToolbar?.adView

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
    }

    /** The sheet open over the home, or null once it is dismissed. */
    fun setRelationFragment(fragment: Fragment?) {
        relationFragment = fragment
    }

    override fun onMemberUpdated(reporter: Member) {}
}
