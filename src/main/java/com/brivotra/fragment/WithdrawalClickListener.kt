/*
 * Opens the commission withdrawal screen with the fragment's current balance as a string extra;
 * any exception while building or starting the intent is only logged.
 */
package com.brivotra.fragment

import android.content.Intent
import android.view.View

import com.brivotra.activity.CommissionWithdrawalActivity

class WithdrawalClickListener(var fragment: MineRootFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            val intent = Intent(fragment.mBaseActivity(), CommissionWithdrawalActivity::class.java)
            intent.putExtra("balance", fragment.userInfoBean?.balance.toString())
            fragment.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
