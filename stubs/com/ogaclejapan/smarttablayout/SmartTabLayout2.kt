// Stand-in for com.ogaclejapan.smarttablayout.SmartTabLayout2, a ViewPager2 form of SmartTabLayout
// that no registry here serves (smarttablayout:library:2.0.0 has only the ViewPager one): one tab
// per page of a ViewPager2, titled by a tabs.TabTitleProvider; a tap selects its page.
package com.ogaclejapan.smarttablayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import tabs.TabTitleProvider

class SmartTabLayout2(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {

    private val strip = LinearLayout(context)
    private var viewPager: ViewPager2? = null
    private var titles: TabTitleProvider? = null
    private var observer: RecyclerView.AdapterDataObserver? = null

    init {
        isFillViewport = true
        addView(strip)
    }

    /** Gives viewPager the adapter, with one tab per page; the tabs follow the adapter's changes and the page shown. */
    fun setViewPager(viewPager: ViewPager2, adapter: RecyclerView.Adapter<*>, titleProvider: TabTitleProvider) {
        this.viewPager = viewPager
        if (viewPager.adapter !== adapter) viewPager.adapter = adapter
        titles = titleProvider
        observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = populate(adapter.itemCount)
        }.also { adapter.registerAdapterDataObserver(it) }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = select(position)
        })
        populate(adapter.itemCount)
    }

    /** Called after the titles change, to write the tabs again. */
    fun getDataSetObserver(): RecyclerView.AdapterDataObserver? = observer

    private fun populate(count: Int) {
        strip.removeAllViews()
        for (i in 0 until count) {
            strip.addView(TextView(context).apply {
                text = titles?.getPageTitle(i)
                gravity = Gravity.CENTER
                setPadding(32, 24, 32, 24)
                setOnClickListener { viewPager?.currentItem = i }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        select(viewPager?.currentItem ?: 0)
    }

    private fun select(position: Int) {
        for (i in 0 until strip.childCount) strip.getChildAt(i).isSelected = i == position
    }
}
