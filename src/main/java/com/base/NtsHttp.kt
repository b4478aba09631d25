/*
 * Builds a multipart/form-data POST by hand and sends it off the main thread through
 * HttpRequest.async. The reply text goes to request.invoke; when the upload threw, a fixed errcode
 * -1 JSON is passed instead.
 */
package com.base

import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpRequest
import com.brivotra.fragment.UploadFileRequest
import java.io.File

/**
 * Uploads the file at request.filePath with the signed-in account (multipart) and hands the reply
 * text to the request on the main thread.
 */
fun ntsHttp(request: UploadFileRequest) {
    val url = HttpRequest.getSingle().apiDomain + "need5/upload"
    val fields = mapOf("username" to UserDataCache.getSingle().account, "password" to UserDataCache.getSingle().password)
    HttpRequest.async({
        // The boundary comes from the current time and separates the two account fields, the file
        // part and the closing marker.
        val boundary = "----" + System.currentTimeMillis()
        val connection = HttpRequest.open(url, "multipart/form-data; boundary=$boundary")
        val file = File(request.filePath)
        connection.outputStream.use { out ->
            for ((name, value) in fields) {
                out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n".toByteArray())
            }
            out.write("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"${file.name}\"\r\nContent-Type: application/octet-stream\r\n\r\n".toByteArray())
            // The whole file is read into memory before it is written.
            out.write(file.readBytes())
            out.write("\r\n--$boundary--\r\n".toByteArray())
        }
        HttpRequest.read(connection)
    }) { text -> request.invoke(text ?: "{\"errcode\":-1,\"errmsg\":\"上传失败，请稍后重试\"}") }
}
