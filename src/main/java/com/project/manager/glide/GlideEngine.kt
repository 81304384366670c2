/*
 * Loads picker thumbnails with Glide as bitmaps, centre-cropped, showing the given placeholder
 * until the image arrives.
 */
package com.project.manager.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.matisse.engine.ImageEngine

/**
 * 图片选择器（Matisse）的 Glide 图片加载
 */
class GlideEngine : ImageEngine {

    /**
     * resize is used for both width and height, so every thumbnail is square.
     */
    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(RequestOptions().placeholder(placeholder).override(resize, resize).centerCrop())
            .into(imageView)
    }
}
