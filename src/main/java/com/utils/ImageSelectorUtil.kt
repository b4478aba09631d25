/*
 * Starts the gallery picker or the camera app for a result, and getPath turns that result into a
 * local file path. A camera shot goes to a new cache file whose path is kept in cameraPath until
 * the result comes back. A gallery pick with a file URI is returned as it is; any other URI is
 * copied into a new cache file.
 */
package com.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

object ImageSelectorUtil {
    const val REQUEST_ALBUM = 0x5101
    const val REQUEST_CAMERA = 0x5102

    private var cameraPath: String? = null

    fun showMultiSelectImage(activity: Activity, max: Int) {
        val intent = Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, REQUEST_ALBUM)
    }

    fun showCameraImage(activity: Activity) {
        val file = File(activity.cacheDir, "camera_${System.currentTimeMillis()}.jpg")
        cameraPath = file.absolutePath
        val uri = FileProvider.getUriForFile(activity, "com.bralevo.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    fun getPath(context: Context, requestCode: Int, resultCode: Int, data: Intent?): String? {
        if (resultCode != Activity.RESULT_OK) return null
        // A camera result counts only if the file is not empty, and any later showCameraImage call
        // replaces the remembered path.
        if (requestCode == REQUEST_CAMERA) return cameraPath?.takeIf { File(it).length() > 0 }
        if (requestCode != REQUEST_ALBUM) return null
        // Falls back to the first clip item when data holds no single URI.
        val uri = data?.data ?: data?.clipData?.getItemAt(0)?.uri ?: return null
        if (uri.scheme == "file") return uri.path
        val file = File(context.cacheDir, "album_${System.currentTimeMillis()}.jpg")
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
        return file.absolutePath
    }
}
