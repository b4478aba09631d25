/*
 * Shows the new-version dialog and opens url when the update button is pressed; a forced prompt
 * cannot be cancelled and offers no later button.
 */
package com.bralevo.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

class UpdateManager(private val activity: Activity, private val msg: String?, private val url: String?) {

    fun updatePrompt(force: Boolean) {
        val builder = AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(msg)
                .setCancelable(!force).setPositiveButton("立即更新", null)
        if (!force) builder.setNegativeButton("以后再说", null)
        val dialog = builder.show()
        // The handler is attached to the button after show, so a tap does not close the dialog on
        // its own; a forced prompt therefore stays on screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url ?: "")))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!force) dialog.dismiss()
        }
    }
}
