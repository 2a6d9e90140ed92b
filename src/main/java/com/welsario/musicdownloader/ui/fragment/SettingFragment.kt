/*
 * Builds the settings screen: it inflates the layout, then reads saved preferences from SPUtils
 * into four integer-backed toggles, one boolean toggle and two labels, and wires every row and
 * toggle to its action. A user change is written back to SPUtils right away, and nearly every
 * action also reports a named event through the host activity, which must be a BaseActivity or the
 * cast throws. The integer toggles share one encoding: 0 is read as the first visit, 1 as off and
 * 2 as on. btnCheck turns a stored value into a checkbox state, and getCheckValue turns it back.
 */
package com.welsario.musicdownloader.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.files.folderChooser
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.util.ActivityUtils
import com.welsario.musicdownloader.framework.util.AppUtils
import com.welsario.musicdownloader.framework.util.BtnUtils
import com.welsario.musicdownloader.framework.util.CleanDataUtils
import com.welsario.musicdownloader.framework.util.ExtensionUtils
import com.welsario.musicdownloader.framework.util.SPUtils
import com.welsario.musicdownloader.framework.util.SwitchUtils
import com.welsario.musicdownloader.ui.activity.BaseActivity
import com.welsario.musicdownloader.ui.activity.PrivacyActivity

/**
 * Holds only the two labels that dialog callbacks change later; every other view is looked up
 * again each time it is needed.
 */
class SettingFragment : Fragment() {

    /**
     * Kept so the folder chooser callback can show a newly picked path without looking the view up
     * again.
     */
    private var tvDownloadPath : TextView? = null
    /**
     * Kept so the sound quality dialog can show the chosen item's text at once.
     */
    private var tvPlayQuality : TextView? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.setting_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run here and not in onCreateView, because initView calls requireView(), which
        // throws until the fragment's view is set.
        initView()
    }

    private fun initView() {
        tvDownloadPath = view?.findViewById(R.id.tv_download_path)
        tvPlayQuality = view?.findViewById(R.id.tv_play_quality)
        // Each deal* call sets its checkbox from storage before it adds a listener, so setting the
        // first state does not save anything or send a report.
        dealNetworkPlayStatus()
        dealNetworkDownloadStatus()
        dealNotiFinishDownloadStatus()
        dealNotiShowStatus()
        dealDeleteTipStatus()
        // The stored play index is turned into a label here and is also used as the dialog's
        // initialSelection, so both stay in step.
        tvPlayQuality?.text = ExtensionUtils.getPlayAudioName(requireContext(), SPUtils.getInstance().intPlayKeyValue)
        requireView().findViewById<LinearLayout>(R.id.ll_sound_quality).setOnClickListener ch@{
            // The click is handled only when isClickAccepted returns true; otherwise the lambda
            // returns without doing anything.
            if (!BtnUtils.isClickAccepted()) {
                return@ch
            }
            showSoundQualityDialog()
        }
        tvDownloadPath?.text = SwitchUtils.getDownloadPath()
        // On devices where isAbove29() is true, the path is shown but the row gets no listener, so
        // the folder can't be changed there.
        if (!AppUtils.isAbove29()) {
            requireView().findViewById<LinearLayout>(R.id.ll_download_path).setOnClickListener ch@{
                if (!BtnUtils.isClickAccepted()) {
                    return@ch
                }
                showFolderDialog()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_rate_us).setOnClickListener ch@{
            if (!BtnUtils.isClickAccepted()) {
                return@ch
            }
            // After the action, the event is reported through a cast to BaseActivity, and this
            // row, share and privacy all work the same way.
            AppUtils.jumpGp(requireActivity())
            (activity as BaseActivity).report("set_rate_us", Bundle().apply {
                putString("jump_gp", "run")
            })
        }
        requireView().findViewById<LinearLayout>(R.id.ll_share).setOnClickListener ch@{
            if (!BtnUtils.isClickAccepted()) {
                return@ch
            }
            AppUtils.doShare(requireActivity(), activity?.packageName)
            (activity as BaseActivity).report("set_share", Bundle().apply {
                putString("share", "run")
            })
        }
        requireView().findViewById<LinearLayout>(R.id.ll_privacy).setOnClickListener ch@{
            if (!BtnUtils.isClickAccepted()) {
                return@ch
            }
            ActivityUtils.startIntent(requireActivity(), PrivacyActivity::class.java)
            (activity as BaseActivity).report("set_privacy", Bundle().apply {
                putString("privacy_policy", "run")
            })
        }
        // A space is put before the version name for display spacing in the row.
        requireView().findViewById<TextView>(R.id.tv_version).text = " " + AppUtils.getAppVersionName(requireActivity())
        // The elvis throw turns a missing context into an exception that the catch below absorbs,
        // so a detached fragment leaves the size text unchanged instead of crashing.
        try {
            requireView().findViewById<TextView>(R.id.tv_cache_size).text =
                    CleanDataUtils.getTotalCacheSize(context ?: throw NullPointerException())
        } catch (e: Exception) {
            // The cache size is left unshown when it can't be read
        }
        requireView().findViewById<LinearLayout>(R.id.ll_clean_cache).setOnClickListener ch@{
            if (!BtnUtils.isClickAccepted()) {
                return@ch
            }
            showCleanCacheDialog()
        }
    }

    private fun dealDeleteTipStatus() {
        // Example: on the first visit the stored value is 0, so the box is shown as checked and 2
        // is saved. From then on the else branch runs, and btnCheck(2) gives true.
        val statusDeleteTip = SPUtils.getInstance().getIntKeyValue("status_delete_tip")
        if (statusDeleteTip == 0) {
            requireView().findViewById<AppCompatCheckBox>(R.id.sb_delete_tip).isChecked = true
            SPUtils.getInstance().putIntKeyValue("status_delete_tip", 2)
        } else {
            // Stored 1 gives unchecked and 2 gives checked. Any other non-zero value also falls to
            // unchecked in btnCheck.
            requireView().findViewById<AppCompatCheckBox>(R.id.sb_delete_tip).isChecked =
                btnCheck(statusDeleteTip)
        }
        (requireView().findViewById<AppCompatCheckBox>(R.id.sb_delete_tip)).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().putIntKeyValue("status_delete_tip", getCheckValue(isChecked))
            // Saving happens before reporting, so the preference is stored even if the cast to
            // BaseActivity fails.
            if (isChecked) {
                (activity as BaseActivity).report("set_status_delete_tip", Bundle().apply {
                    putString("status_delete_tip_status_switch", "on")
                })
            } else {
                (activity as BaseActivity).report("set_status_delete_tip", Bundle().apply {
                    putString("status_delete_tip_status_switch", "off")
                })
            }
        }
    }

    private fun showSoundQualityDialog() {
        // The list choice is saved from the selection callback; the OK button only closes the
        // dialog.
        MaterialDialog(requireContext()).show {
            title(R.string.sound_quality_type)
            listItemsSingleChoice(
                    R.array.play_quality,
                    initialSelection = SPUtils.getInstance().intPlayKeyValue
            ) { dialog, index, text ->
                tvPlayQuality?.text = text
                // The selected index is the position in R.array.play_quality, and it is stored
                // directly as the play key value.
                SPUtils.getInstance().putIntPlayKeyValue(index)
                (activity as BaseActivity).report("set_sound_quality", Bundle().apply {
                    putString("sound_type", text.toString())
                })
            }
            positiveButton {
                it.dismiss()
            }
        }
    }

    private fun showCleanCacheDialog() {
        // Clearing happens only from the positive button; cancelling just closes the dialog and
        // leaves the cache and its shown size alone.
        MaterialDialog(requireContext()).show {
            cornerRadius(16f)
            title(text = getString(R.string.set_clear_cache_title))
            message(text = getString(R.string.set_clear_cache_tip))
            positiveButton {
                // The cache is cleared and the size label refreshed before the dialog closes and
                // the event is reported.
                doCleanCache()
                this@show.dismiss()
                (activity as BaseActivity).report("set_clear_cache", Bundle().apply {
                    putString("clean_cache", "run")
                })
            }
            negativeButton {
                it.dismiss()
            }
        }
    }

    /**
     * Clears the cache and then reads the size again, so the label shows what is left rather than
     * an assumed zero. Any exception from either step replaces the label with a fixed "0.00KB".
     */
    fun doCleanCache() {
        try {
            // context is passed as it is, so if the fragment is detached the behaviour depends on
            // CleanDataUtils; an exception from it falls into the catch below.
            CleanDataUtils.clearAllCache(context)
            requireView().findViewById<TextView>(R.id.tv_cache_size).text =
                    CleanDataUtils.getTotalCacheSize(context)
        } catch (e: Exception) {
            requireView().findViewById<TextView>(R.id.tv_cache_size).text = "0.00KB"
        }
    }

    private fun showFolderDialog() {
        // Built on the activity rather than the fragment context. The chooser hides any entry
        // whose name starts with a dot and lets the user create a new folder.
        MaterialDialog(requireActivity()).show {
            cornerRadius(16f)
            folderChooser(
                    requireContext(),
                    filter = { !it.name.startsWith(".", true) },
                    allowFolderCreation = true,
                    folderCreationLabel = R.string.setting_create_folder
            )
            { _, folder ->
                if (!TextUtils.isEmpty(folder.absolutePath)) {
                    // The chosen absolute path is saved under "download_path", shown in the label
                    // and sent as the report's value. An empty path skips all three.
                    SPUtils.getInstance().putStringKeyValue("download_path", folder.absolutePath)
                    tvDownloadPath?.text = folder.absolutePath
                    (activity as BaseActivity).report("set_download_path", Bundle().apply {
                        putString("final_path", folder.absolutePath)
                    })
                }
            }
            // The OK and cancel buttons are added after the chooser; the path is saved in the
            // chooser's selection callback above.
            negativeButton(android.R.string.cancel)
            positiveButton(android.R.string.ok)
        }
    }

    private fun dealNotiShowStatus() {
        // Same first-visit rule as the delete tip: 0 shows checked and stores 2, and any other
        // value goes through btnCheck.
        val statusNotiShow = SPUtils.getInstance().getIntKeyValue("status_noti_show")
        if (statusNotiShow == 0) {
            requireView().findViewById<AppCompatCheckBox>(R.id.sb_noti_show).isChecked = true
            SPUtils.getInstance().putIntKeyValue("status_noti_show", 2)
        } else {
            requireView().findViewById<AppCompatCheckBox>(R.id.sb_noti_show).isChecked =
                    btnCheck(statusNotiShow)
        }
        (requireView().findViewById<AppCompatCheckBox>(R.id.sb_noti_show)).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().putIntKeyValue("status_noti_show", getCheckValue(isChecked))
            if (isChecked) {
                (activity as BaseActivity).report("set_notification_show", Bundle().apply {
                    putString("notification_show_status_switch", "on")
                })
            } else {
                (activity as BaseActivity).report("set_notification_show", Bundle().apply {
                    putString("notification_show_status_switch", "off")
                })
            }
        }
    }

    private fun dealNotiFinishDownloadStatus() {
        // Unlike the other toggles this one is stored as a boolean, so it has no first-visit
        // branch and starts from whatever getBooleanKeyValue returns for a missing key.
        val statusNotiClean =
                SPUtils.getInstance().getBooleanKeyValue("status_download_finish_clean_noti")
        requireView().findViewById<AppCompatCheckBox>(R.id.sb_noti_clean).isChecked = statusNotiClean
        (requireView().findViewById<AppCompatCheckBox>(R.id.sb_noti_clean)).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance()
                .putBooleanKeyValue("status_download_finish_clean_noti", isChecked)
            if (isChecked) {
                (activity as BaseActivity).report("set_notification_finish_download", Bundle().apply {
                    putString("finish_download_status_switch", "on")
                })
            } else {
                (activity as BaseActivity).report("set_notification_finish_download", Bundle().apply {
                    putString("finish_download_status_switch", "off")
                })
            }
        }
    }

    private fun dealNetworkPlayStatus() {
        // Same three-state handling as the other integer toggles, under the key
        // "status_network_play".
        val statusNetworkPlay = SPUtils.getInstance().getIntKeyValue("status_network_play")
        if (statusNetworkPlay == 0) {
            requireView().findViewById<AppCompatCheckBox>(R.id.sb_net_play).isChecked = true
            SPUtils.getInstance().putIntKeyValue("status_network_play", 2)
        } else {
            requireView().findViewById<AppCompatCheckBox>(R.id.sb_net_play).isChecked =
                btnCheck(statusNetworkPlay)
        }
        (requireView().findViewById<AppCompatCheckBox>(R.id.sb_net_play)).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().putIntKeyValue("status_network_play", getCheckValue(isChecked))
            if (isChecked) {
                (activity as BaseActivity).report("set_network_play", Bundle().apply {
                    putString("play_status_switch", "on")
                })
            } else {
                (activity as BaseActivity).report("set_network_play", Bundle().apply {
                    putString("play_status_switch", "off")
                })
            }
        }
    }

    private fun dealNetworkDownloadStatus() {
        // Same three-state handling, under the key "status_network_download"; its listener writes
        // only 1 or 2.
        val statusNetworkDownload = SPUtils.getInstance().getIntKeyValue("status_network_download")
        if (statusNetworkDownload == 0) {
            requireView().findViewById<AppCompatCheckBox>(R.id.sb_net_download).isChecked = true
            SPUtils.getInstance().putIntKeyValue("status_network_download", 2)
        } else {
            requireView().findViewById<AppCompatCheckBox>(R.id.sb_net_download).isChecked =
                btnCheck(statusNetworkDownload)
        }
        (requireView().findViewById<AppCompatCheckBox>(R.id.sb_net_download)).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().putIntKeyValue("status_network_download", getCheckValue(isChecked))
            if (isChecked) {
                (activity as BaseActivity).report("set_network_download", Bundle().apply {
                    putString("download_status_switch", "on")
                })
            } else {
                (activity as BaseActivity).report("set_network_download", Bundle().apply {
                    putString("download_status_switch", "off")
                })
            }
        }
    }

    /**
     * Maps only 2 to true. 1, 0 and any unexpected value all give false, which is why the callers
     * deal with 0 before calling this.
     */
    private fun btnCheck(value: Int): Boolean {
        return when (value) {
            1 -> false
            2 -> true
            else -> false
        }
    }


    /**
     * Inverse of btnCheck for the two real states. It never returns 0, so once a user toggles a
     * box, the first-visit branch can't run again for that key.
     */
    private fun getCheckValue(isCheck: Boolean): Int {
        return if (isCheck) {
            2
        } else {
            1
        }
    }


}
