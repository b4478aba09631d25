/*
 * Handles the avatar upload reply. On errcode 200 it reads data.string as the new image address,
 * stores it in the fragment's imgUrl, shows it at once in head_image, then sends it on via
 * requestUpHeadPortrait. Any other code toasts the reply's errmsg.
 */
package com.brivotra.fragment

import android.util.Log
import android.widget.ImageView
import android.widget.Toast

import com.bralevo.R
import com.utils.GlideHelper

import org.json.JSONObject

class UploadResponseHandler(var fragment: MineRootFragment) : (String) -> Unit {
    override fun invoke(res: String) {
        val jsonObject = JSONObject(res)
        val errcode = jsonObject.optInt("errcode")
        if (errcode == 200) {
            val dataObject = jsonObject.optJSONObject("data")
            fragment.imgUrl = dataObject.optString("string")
            Log.i("data===", "===imgUrl===" + fragment.imgUrl)
            GlideHelper.setFilletPicture(fragment.mBaseActivity(),
                    fragment.requireView().findViewById<ImageView>(R.id.head_image), fragment.imgUrl)
            fragment.requestUpHeadPortrait(fragment.imgUrl)
        } else {
            Toast.makeText(fragment.mBaseActivity(), jsonObject.optString("errmsg"), Toast.LENGTH_SHORT).show()
        }
    }

}
