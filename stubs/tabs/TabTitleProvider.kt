// Stand-in, part of the SmartTabLayout2 stand-in (stubs/com/ogaclejapan/smarttablayout/SmartTabLayout2.kt):
// the title source its setViewPager takes, one title per page of the ViewPager2.
package tabs

interface TabTitleProvider {
    fun getPageTitle(position: Int): CharSequence?
}
