/*
 * Plain holders for server replies. Each field is a nullable String named as the server sends it,
 * so amounts and counts arrive as text and a missing key stays null.
 */
package com.brivotra.bean

class UserInfoBean {
    var recommend_code: String? = null
    var balance: String? = null
    var today_ygsr: String? = null
    var month_ygsr: String? = null
    var all_ygsr: String? = null
}

class IncomeInfoBean {
    var all_ygsr: String? = null
    var all_jssr: String? = null
    var all_wjs: String? = null
    var month_jssr: String? = null
    var lastmonth_jssr: String? = null
    var month_ygsr: String? = null
    var lastmonth_ygsr: String? = null
    var today: Today? = null

    class Today {
        var js_ygsr: String? = null
        var js_num: String? = null
        var cj_ygsr: String? = null
    }
}

/** pay_data is the payment's own JSON or order text. */
class GoToPayBean {
    var pay_data: String? = null
}

/**
 * Holds the seven fields of WXEntryActivity.WxPayEntity under lower-case names, with packages
 * where the entity has packageValue.
 */
class WechatPayData {
    var appid: String? = null
    var noncestr: String? = null
    var packages: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var sign: String? = null
    var timestamp: String? = null
}

/**
 * This class and the three after it are the row types of the record list screens, one for each
 * request path.
 */
class MemOrderBean {
    var username: String? = null
    var balance: String? = null
    var created: String? = null
}

class GetListDetailBean {
    var title: String? = null
    var balance: String? = null
    var return_balance: String? = null
    var created: String? = null
    var img: String? = null
}

class UpgradeAwardBean {
    var username: String? = null
    var balance: String? = null
    var created: String? = null
}

class MyProfitBean {
    var pay_username: String? = null
    var pay_money: String? = null
    var reward_money: String? = null
    var created: String? = null
}
