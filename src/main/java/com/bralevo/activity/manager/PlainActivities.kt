/*
 * Two more placeholder screens built on PlainActivity, each fixing only its title.
 */
package com.bralevo.activity.manager

import com.bralevo.activity.PlainActivity

class ManagerRegisteredActivity : PlainActivity("商家注册")
class SailsManagerActivity : PlainActivity("销售管理")
