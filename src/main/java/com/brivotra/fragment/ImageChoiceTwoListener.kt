/*
 * Click handler for the dialog's second option. It always asks XXPermissions for the camera
 * permission group and starts the camera capture once every permission in that group is granted.
 */
package com.brivotra.fragment

import android.view.View

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.lib.util.ToastUtil
import com.utils.ImageSelectorUtil

class ImageChoiceTwoListener(var fragment: MineRootFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        XXPermissions.with(fragment.mBaseActivity()).permission(Permission.Group.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String?>, all: Boolean) {
                    // With only part of the group granted nothing happens, while a denial shows
                    // the camera hint toast.
                    if (all) {
                        ImageSelectorUtil.showCameraImage(fragment.mBaseActivity()) //打开相机
                    }
                }

                override fun onDenied(permissions: List<String?>, never: Boolean) {
                    ToastUtil.show(GlobalData.context.getString(R.string.camera_permission_hint))
                }
            })

    }
}
