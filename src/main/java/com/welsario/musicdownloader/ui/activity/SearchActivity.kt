/*
 * Search results screen. It reads a keyword from the launching intent, puts it in the toolbar
 * title and lays out three result fragments as tabs in a ViewPager. A fragment still held by the
 * fragment manager is reused, and otherwise a new one is created. Once the pager has laid out,
 * each fragment is cleared and asked to search for the keyword. With no network, a toast is shown
 * instead. The pager adapter reads the fragment fields and titles, so these must be set before the
 * adapter is attached.
 */
package com.welsario.musicdownloader.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.util.NetWorkUtils
import com.welsario.musicdownloader.framework.util.ToastUtils
import com.welsario.musicdownloader.ui.fragment.JdFragment
import com.welsario.musicdownloader.ui.fragment.MyMp3Fragment
import com.welsario.musicdownloader.ui.fragment.SiFragment

class SearchActivity : BaseActivity() {

    /**
     * Becomes null when the intent lacks the extra. The title is then empty, and the fragments
     * receive null.
     */
    private var keyWord: String? = ""
    private lateinit var siFragment: SiFragment
    private lateinit var jamendoFragment: JdFragment
    private lateinit var myMp3Fragment: MyMp3Fragment
    private lateinit var titles: Array<String>

    /**
     * Read-only access to the keyword taken from the launching intent.
     */
    val keyword: String?
        get() = keyWord


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getIntentData()
        setContentView(R.layout.activity_search)
        initViews()
    }


    /**
     * Only the stored intent changes. keyWord is not read again and no new search starts, so the
     * screen keeps its first keyword.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    private fun getIntentData() {
        keyWord = intent?.getStringExtra("search_key_word")
    }

    private fun initViews() {

        val toolbar = findViewById<Toolbar>(R.id.search_toolbar)
        toolbar.title = keyWord
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The fragments must exist before initData calls into them, and so must their lists,
        // which the pager creates when it first lays out; the searches start after that.
        initFragmentInfo()
        findViewById<ViewPager>(R.id.search_view_pager).post { initData() }

    }

    private fun initData() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            jamendoFragment.clearData()
            jamendoFragment.startSearch(false, keyWord,this)

            siFragment.clearData()
            siFragment.startSearch(false, keyWord)

            myMp3Fragment.clearData()
            myMp3Fragment.startSearch(false, keyWord,this)
        } else {
            ToastUtils.showShort(getString(R.string.str_no_network))
        }

    }

    private fun initFragmentInfo() {

        // A screen made anew (after a rotation, say) gets the pager's fragments back from the
        // fragment manager under the pager adapter's tags. Those are the ones shown, so they are
        // the ones that search.
        jamendoFragment = restoredFragment(2) as JdFragment? ?: JdFragment.newInstance()
        siFragment = restoredFragment(1) as SiFragment? ?: SiFragment.newInstance()
        myMp3Fragment = restoredFragment(0) as MyMp3Fragment? ?: MyMp3Fragment.newInstance()

        titles = arrayOf(getString(R.string.search_tab_one), getString(R.string.search_tab_two), getString(R.string.search_tab_three))

        val viewPager = findViewById<ViewPager>(R.id.search_view_pager)
        val tabLayout = findViewById<SlidingTabLayout>(R.id.search_tab_layout)
        // A limit of 3 keeps every page alive, so all three fragments keep their results while the
        // user switches tabs.
        viewPager.offscreenPageLimit = titles.size
        viewPager.adapter = MyPagerAdapter(supportFragmentManager)
        tabLayout.setViewPager(viewPager)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        viewPager.currentItem = 0
    }

    /**
     * FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>. For
     * example, position 2 finds the JdFragment page. The result is null on a fresh start.
     */
    private fun restoredFragment(position: Int) =
        supportFragmentManager.findFragmentByTag("android:switcher:${R.id.search_view_pager}:$position")

    /**
     * A new list is built on every call. Its order fixes the pages: 0 is MyMp3Fragment, 1 is
     * SiFragment and 2 is JdFragment, which matches the tag positions and the three titles.
     */
    private fun getFragments(): ArrayList<Fragment> {
        val fragments = ArrayList<Fragment>()

        fragments.add(myMp3Fragment)
        fragments.add(siFragment)
        fragments.add(jamendoFragment)

        return fragments
    }

    /**
     * The up item finishes the screen, and the superclass still supplies the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The back key is consumed here and routed through onBackPressed. Other keys get the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * getCount comes from getFragments and is 3. getPageTitle indexes titles, which holds one
     * entry per page.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return getFragments().size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            return getFragments()[position]
        }
    }
}
