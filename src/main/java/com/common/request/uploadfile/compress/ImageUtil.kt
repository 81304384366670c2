package com.common.request.uploadfile.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.common.request.uploadfile.compress.storage.StorageUtil
import java.io.File
import java.io.FileOutputStream

object ImageUtil {

    private const val MAX_SIDE = 1280
    private const val QUALITY = 80

    /**
     * The picture to send: the original file when isOriginal, otherwise a JPEG copy scaled down to
     * at most 1280 px a side. Null when the path is not a readable picture.
     */
    fun handlePicture(isOriginal: Boolean, path: String): File? {
        val source = FileUtil.getFileByPath(path) ?: return null
        if (!source.exists()) {
            return null
        }
        if (isOriginal) {
            return source
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2
        }
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: return null
        val target = File(StorageUtil.getDirectory("image"), "img_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        bitmap.recycle()
        return target
    }
}
