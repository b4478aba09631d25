/*
 * Opens the fragment's image choice dialog when the avatar is tapped.
 */
package com.brivotra.fragment

import android.view.View

class HeadImageClickListener(var fragment: MineRootFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.imageChoiceDialog()
    }

}
