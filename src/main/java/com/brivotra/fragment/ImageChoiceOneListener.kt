/*
 * Click handler for the dialog's first option, which opens the image selector for the fragment's
 * activity only once the camera permission group is held. If the group is already granted, it goes
 * straight to openPhotoAlbum. Otherwise it asks through XXPermissions and opens the selector only
 * when every requested permission comes back granted.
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

class ImageChoiceOneListener(var fragment: MineRootFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (XXPermissions.isHasPermission(fragment.mBaseActivity(), Permission.Group.CAMERA)) {
            openPhotoAlbum()
        } else
        XXPermissions.with(fragment.mBaseActivity()).permission(Permission.Group.CAMERA)
            .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        // A partial grant (all false) does nothing and shows no hint.
                        if (all) {
                            openPhotoAlbum()
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        super.onDenied(permissions, never)
                        ToastUtil.show(GlobalData.context.getString(R.string.photo_permission_hint))
                    }
                })
    }
      private  fun openPhotoAlbum() {
          ImageSelectorUtil.showMultiSelectImage(fragment.mBaseActivity(), 1) //打开相册
      }
}
