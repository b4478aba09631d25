/*
 * Shows the balance held in the cached user info in a dialog; no request is made, and a null
 * balance shows as blank.
 */
package com.utils

import android.app.Activity
import android.app.AlertDialog
import com.bralevo.data.cache.UserDataCache

object UserBalanceHelper {
    fun balanceDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage("余额：" + (UserDataCache.getSingle().userInfo.balance ?: ""))
            .setPositiveButton("确定", null)
            .show()
    }
}
