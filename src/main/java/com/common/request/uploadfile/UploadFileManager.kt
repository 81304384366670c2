package com.common.request.uploadfile

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.net.URLConnection

/**
 * Builds the parts of a multipart upload: plain form fields and file parts.
 */
object UploadFileManager {

    fun addFormParams(map: MutableMap<String, RequestBody>, key: String, value: String) {
        map[key] = RequestBody.create(MediaType.parse("text/plain"), value)
    }

    /**
     * One part per file, all under the same field name, typed from the file name.
     */
    fun files2Parts(key: String, files: Array<File>): MutableList<MultipartBody.Part> {
        val parts = ArrayList<MultipartBody.Part>()
        for (file in files) {
            val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
            val body = RequestBody.create(MediaType.parse(type), file)
            parts.add(MultipartBody.Part.createFormData(key, file.name, body))
        }
        return parts
    }
}
