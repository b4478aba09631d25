/*
 * Three screens that differ from PlainActivity only in their title.
 */
package com.brivotra.activity

import com.bralevo.activity.PlainActivity

class MyShareActivity : PlainActivity("我的分享")
class ToShareActivity : PlainActivity("去分享")
class CommissionWithdrawalActivity : PlainActivity("佣金提现")
