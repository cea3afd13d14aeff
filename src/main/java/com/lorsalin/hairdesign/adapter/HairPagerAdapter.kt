/*
 * Serves a fixed list of fragments to a ViewPager and titles each page from a parallel list.
 * MainPagerAdapter passes no titles, so getPageTitle always returns null for it.
 */
package com.lorsalin.hairdesign.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of fragments, each titled from [titles]. */
open class HairPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown page is resumed; the others stop
     * at STARTED.
     */
    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}

/** The home pages; their tab strip gets its titles itself. */
class MainPagerAdapter(fm: FragmentManager, fragments: List<Fragment>) :
    HairPagerAdapter(fm, fragments, emptyList())
