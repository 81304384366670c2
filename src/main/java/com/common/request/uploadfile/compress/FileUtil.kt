package com.common.request.uploadfile.compress

import java.io.File

object FileUtil {

    /**
     * The file at a path, or null for a blank path.
     */
    fun getFileByPath(path: String?): File? = if (path.isNullOrBlank()) null else File(path)
}
