/*
 * An activity that, when created, stores itself in the companion's lateinit field t for static
 * access.
 */
package com.brivotra.utils

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class te:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        t=this
    }
    companion object{
        lateinit var t:te
    }
}
