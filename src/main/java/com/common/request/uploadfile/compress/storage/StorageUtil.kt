package com.common.request.uploadfile.compress.storage

import android.content.Context
import java.io.File

/**
 * The folder the app writes its own files into (compressed pictures and the like).
 */
object StorageUtil {

    private var rootDir: File? = null

    /**
     * @param rootPath a folder to use, or null for the app's external files folder (its internal
     * files folder when there is no external storage)
     */
    fun init(context: Context, rootPath: String?) {
        rootDir = if (rootPath != null) File(rootPath) else context.getExternalFilesDir(null) ?: context.filesDir
    }

    /**
     * A sub-folder of the root, created when missing.
     */
    fun getDirectory(name: String): File {
        val dir = File(rootDir ?: File(System.getProperty("java.io.tmpdir")), name)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
