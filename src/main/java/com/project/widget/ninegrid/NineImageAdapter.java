/*
 * Adapts a list of image URLs to NineGridView, which uses getCount for how many cells to fill and
 * calls getView for each position. A null list counts as empty.
 */
package com.project.widget.ninegrid;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.project.manager.glide.ImageLoader;

import java.util.List;

/**
 * 网络图片地址的九宫格适配器：每格一个居中裁剪的 ImageView。
 */
public class NineImageAdapter implements NineGridAdapter<String> {

    private final Context context;
    private final List<String> urls;

    public NineImageAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public View getView(int position, View cacheView) {
        // A pooled view is reused only when it is an ImageView; null or any other view is replaced
        // by a new ImageView.
        ImageView imageView = cacheView instanceof ImageView ? (ImageView) cacheView : new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.INSTANCE.loadNormal(imageView, getItem(position));
        return imageView;
    }
}
