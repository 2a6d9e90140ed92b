/*
 * Shows a search box with two entry points, both opening SearchActivity. Tapping the row starts it
 * with no extras. The search icon and the keyboard's action key each trim the typed text, reject
 * an empty value, check the network, and then pass the text under "search_key_word" through
 * ActivityUtils.startIntent. All listeners are attached in onViewCreated, because requireView only
 * works once the view exists. The input gets focus on every resume, and the keyboard is closed
 * when the view is torn down.
 */
package com.welsario.musicdownloader.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.util.ActivityUtils
import com.welsario.musicdownloader.framework.util.BtnUtils
import com.welsario.musicdownloader.framework.util.KeyBoradUtils
import com.welsario.musicdownloader.framework.util.NetWorkUtils
import com.welsario.musicdownloader.framework.util.ToastUtils
import com.welsario.musicdownloader.ui.activity.SearchActivity

class SearchFragment : Fragment() {

    /**
     * The layout is inflated with attachToRoot false because the fragment manager adds the view to
     * the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs here and not in onCreate because initView calls requireView, which throws
        // until onCreateView has returned a view.
        initView()
        initFab()
    }

    private fun initView() {
        initInputListener()
        // This path sends no search text, unlike the icon and the keyboard action below.
        requireView().findViewById<LinearLayout>(R.id.ll_home_search).setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The click goes ahead only when BtnUtils.isClickAccepted() returns true.
                if (BtnUtils.isClickAccepted()) {
                    startActivity(Intent(activity, SearchActivity::class.java))
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (BtnUtils.isClickAccepted()) {
                    // The text is trimmed, as on the keyboard path, so input made only of spaces
                    // counts as empty.
                    val searchKey = requireView().findViewById<EditText>(R.id.search_input).text
                        .toString().trim()
                    // The keyboard is hidden before any check, so it also closes when the input is
                    // empty or there is no network.
                    KeyBoradUtils.hideSystemInputMethod(
                        activity, requireView().findViewById(R.id.search_input)
                    )
                    if (TextUtils.isEmpty(searchKey)) {
                        ToastUtils.showShort(this@SearchFragment.getString(R.string.search_not_empty_tip))
                    } else {
                        // Emptiness is checked before the network, so an empty query shows the
                        // empty tip even when offline.
                        if (!NetWorkUtils.isNetworkAvailable(activity)) {
                            ToastUtils.showShort(this@SearchFragment.getString(R.string.str_no_network))
                            // This return leaves only onClick; no activity is started.
                            return
                        }
                        val bundle = Bundle()
                        // The icon and keyboard paths put the trimmed text under this same key.
                        bundle.putString("search_key_word", searchKey)
                        ActivityUtils.startIntent(activity, bundle, SearchActivity::class.java, false)
                    }
                }
            }
        })
    }

    private fun initInputListener() {
        requireView().findViewById<EditText>(R.id.search_input).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Any of these three IME actions starts a search; other action IDs skip straight
                // to returning false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEND
                ) {
                    val searchKey = requireView().findViewById<EditText>(R.id.search_input).text
                        .toString()
                    // Only the trimmed text is tested, so "   " becomes "" and shows the tip.
                    if (TextUtils.isEmpty(searchKey.trim())) {
                        ToastUtils.showShort(this@SearchFragment.getString(R.string.search_not_empty_tip))
                        // Returning false tells the editor the action was not consumed, so its
                        // default handling still runs.
                        return false
                    }
                    if (!NetWorkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showShort(this@SearchFragment.getString(R.string.str_no_network))
                        return false
                    }
                    val bundle = Bundle()
                    // The text is read again and trimmed, so " jazz " is sent as "jazz".
                    bundle.putString(
                        "search_key_word", requireView().findViewById<EditText>(R.id.search_input).text.toString().trim()
                    )
                    ActivityUtils.startIntent(activity, bundle, SearchActivity::class.java, false)
                }
                return false
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested on every resume, so the input is active again when the user returns
        // to this screen.
        requireView().findViewById<EditText>(R.id.search_input).requestFocus()
    }

    override fun onDestroyView() {
        // The keyboard is hidden before teardown so it does not stay open over the next screen;
        // this runs while the view, which onDestroy no longer has, is still there.
        KeyBoradUtils.hideSystemInputMethod(activity, requireView().findViewById(R.id.search_input))
        super.onDestroyView()
    }

    private fun initFab() {}

    companion object {
        /**
         * Takes no arguments and puts nothing in the fragment's arguments.
         */
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }
}
