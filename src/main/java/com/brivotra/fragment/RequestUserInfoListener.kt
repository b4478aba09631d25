/*
 * Fills the fragment's earnings area from a user info reply. On what 1 with errcode 200, it stores
 * the UserInfoBean on the fragment and writes the code, commission and income labels. Only after
 * that does it attach WithdrawalClickListener to the withdrawal button.
 */
package com.brivotra.fragment

import android.widget.TextView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.bralevo.R
import com.brivotra.bean.UserInfoBean

class RequestUserInfoListener(var fragment: MineRootFragment) : INetListenner<IBaseModel> {
    override fun onResult(iBaseModel: IBaseModel?) {
        if (iBaseModel is HttpResultNew) {
            // Replies with another tag or code, or that are not HttpResultNew, change nothing, so
            // the labels keep their previous text.
            if (iBaseModel.what == 1 && iBaseModel.errcode == 200) {
                fragment.userInfoBean =
                        iBaseModel.getData() as UserInfoBean
                if (fragment.userInfoBean != null) {
                    fragment.requireView().findViewById<TextView>(R.id.recommend_code)
                            .text = "激活码：" + fragment.userInfoBean?.recommend_code
                    fragment.requireView().findViewById<TextView>(R.id.commission_balance)
                            .text = "佣金：" + fragment.userInfoBean?.balance + '元'
                    fragment.requireView().findViewById<TextView>(R.id.today_ygsr)
                            .text = "¥" + fragment.userInfoBean?.today_ygsr.toString() + ' '
                    fragment.requireView().findViewById<TextView>(R.id.month_ygsr)
                            .text = "¥ " + fragment.userInfoBean?.month_ygsr.toString()
                    fragment.requireView().findViewById<TextView>(R.id.all_ygsr)
                            .text = "¥ " + fragment.userInfoBean?.all_ygsr.toString()
                    fragment.requireView().findViewById<TextView>(R.id.withdrawal_btn)
                            .setOnClickListener(WithdrawalClickListener(fragment))
                }
            }
        }
    }

}
