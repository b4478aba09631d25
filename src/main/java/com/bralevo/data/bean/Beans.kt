/*
 * Gson targets for the API's JSON replies; property names match the reply keys, including their
 * underscores. Every class here has a no-argument constructor from its defaults, so keys missing
 * from a reply keep those defaults.
 */
package com.bralevo.data.bean

/** The signed-in user's info, as apisc/login and apisc/userinfo answer it. */
class UserInfo {
    var head_portrait: String? = null
    var balance: String? = null
    var point: String? = null
    var user_role: String? = null
    var platform: String? = null
    /**
     * Non-null defaults, so a UserInfo parsed from "{}" by UserDataCache.getUserInfo has an App
     * and empty lists.
     */
    var app = App()
    var productrec: List<Productrec> = ArrayList()
    var banner: List<Banner> = ArrayList()
    var module: List<Module> = ArrayList()
    var acctmodule: List<Acctmodule> = ArrayList()

    class App {
        var appname: String? = null
        var bulletin: String? = null
        var client_pay_url: String? = null
        var client_shop_url: String? = null
        var hotcall: String? = null
        var recommend_msg: String? = null
    }

    class Banner {
        /**
         * This Banner reads its image key as ico, unlike GetBannerBean.Banner, which reads img.
         */
        var ico: String = ""
        var url: String? = null
    }
}

class Productrec {
    var id: String? = null
    var product_thumb: String? = null
    var name: String? = null
    var dec: String? = null
    var max_price: String? = null
    var market_value: String? = null
    var distance: String? = null
}

class Module {
    var name: String? = null
    var url: String? = null
    var moduleselect: String? = null
    var icon: String? = null
}

class Acctmodule {
    var img: String? = null
    var title: String? = null
    var keywords: String? = null
    var type: String? = null
}

class PersonalBannerBean {
    var pic: String? = null
    var url: String? = null
    var title: String? = null
}

class VersionInfo {
    /**
     * Zero when the reply has no version.
     */
    var version = 0
    var msg = ""
    var url = ""
}

class GetBannerBean {
    /**
     * Nullable, so a reply without banner leaves null rather than an empty list.
     */
    var banner: List<Banner>? = null
    var led: String? = null

    class Banner {
        var img: String = ""
        var url: String? = null
    }
}

class GetClassBean {
    var id: String? = null
    var name: String? = null
}

class FxData {
    var share_balance: String? = null
}

class BusinessLoginInfo {
    var id: String? = null
    var agentname: String? = null
    var name: String? = null
}
