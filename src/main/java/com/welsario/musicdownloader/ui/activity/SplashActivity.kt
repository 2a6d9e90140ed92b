/*
 * Launch screen. After a delay it makes sure write access to external storage is granted, then
 * opens MainActivity and closes itself. EasyPermissions carries the request, and its result comes
 * through onRequestPermissionsResult into the granted and denied callbacks. If the permission is
 * denied permanently, the user is sent to the app's system settings, and the permission is checked
 * again when that screen returns. Any other refusal simply closes the splash.
 */
package com.welsario.musicdownloader.ui.activity

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.util.StatusBarUtils

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : BaseActivity(),EasyPermissions.PermissionCallbacks {

    companion object {
        /**
         * These request codes route the permission prompt's result and the settings screen's
         * result back to this activity.
         */
        const val PERMISSION_READ_WRITE_REQ_CODE = 123
        const val SETTINGS_REQUEST_CODE = 1003

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        StatusBarUtils.transitionStatusBar(this)
        // The splash shows for 2500 ms (2.5 s) before storage permission is checked, unless it was
        // closed meanwhile.
        Handler().postDelayed({
            if (!isFinishing) checkPermission()
        }, 2500)

    }


    /**
     * EasyPermissions calls this method again when a request with code 123 ends with every
     * permission granted.
     */
    @AfterPermissionGranted(PERMISSION_READ_WRITE_REQ_CODE)
    private fun checkPermission() {
        if (!EasyPermissions.hasPermissions(this, WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this,
                getString(R.string.permission_request),
                PERMISSION_READ_WRITE_REQ_CODE, WRITE_EXTERNAL_STORAGE)
        } else {
            startMainActivity()
        }

    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        startMainActivity()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // The handling below runs only if write access is still missing.
        if (!EasyPermissions.hasPermissions(this, WRITE_EXTERNAL_STORAGE)) {
            // A permanent denial cannot be prompted again, so the settings dialog is the only
            // route left. Otherwise the splash closes.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                showPermissionsSettingDialog()
            } else {
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only the settings dialog's result is handled here. The permission is checked directly
        // rather than read from resultCode.
        if (requestCode == SETTINGS_REQUEST_CODE) {
            if (EasyPermissions.hasPermissions(this, WRITE_EXTERNAL_STORAGE)) {
                startMainActivity()
            } else {
                finish()
            }
        }


        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun showPermissionsSettingDialog() {
        AppSettingsDialog.Builder(this)
            .setRequestCode(SETTINGS_REQUEST_CODE).build().show()
    }

    private fun startMainActivity() {
        // A grant in the prompt reaches both onPermissionsGranted and the annotated method; the
        // splash is finishing after the first, so the second opens nothing.
        if (isFinishing) return
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        finish()
    }



}
