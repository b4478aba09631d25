/*
 * Asks for the camera permission if needed, has the camera app write a photo to a cache file
 * shared through a FileProvider, then scans that photo for a QR code. The caller gets result_type
 * 1 with the text in result_string, or 2 with no text when nothing was read. A cancelled shot or a
 * refused permission finishes with no result set.
 */
package com.shop.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.File

/**
 * Takes a photo with the camera app and returns the QR code found in it.
 */
class CameraScanActivity : Activity() {

    private val photo by lazy { File(cacheDir, "scan.jpg") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity is already waiting for the camera, so it must not start a second
        // capture.
        if (savedInstanceState != null) return
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 2)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is interrupted, counts as refused.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) takePhoto() else finish()
    }

    private fun takePhoto() {
        try {
            // The authority is built from the package name and must match the declared provider;
            // any failure here closes the screen.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photo)
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), 1)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val text = decode()
            setResult(RESULT_OK, Intent().putExtra("result_type", if (text == null) 2 else 1).putExtra("result_string", text))
        }
        finish()
    }

    private fun decode(): String? = try {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        photo.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
        // The first pass reads only the size, and the sample size then shrinks the longer side
        // toward 1600 pixels: 4000 x 3000 gives 4000 / 1600 = 2, while any side under 3200 gives 1
        // and keeps full size.
        options.inSampleSize = maxOf(1, maxOf(options.outWidth, options.outHeight) / 1600)
        options.inJustDecodeBounds = false
        val bitmap = photo.inputStream().use { BitmapFactory.decodeStream(it, null, options) }!!
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // Any failure, from an unreadable file to no code being found, ends up as null.
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true)).text
    } catch (e: Exception) {
        null
    }
}
