// Stand-in for the Matisse (Kotlin fork) image loading hook: the picker screen asks it for each grid thumbnail.
package com.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /** Loads a square thumbnail of about resize x resize pixels of the image at uri into imageView. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
