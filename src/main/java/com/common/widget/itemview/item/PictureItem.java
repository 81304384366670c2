/*
 * Provides the PICTURE row, which is a taller row with a square, centre-cropped image on the right
 * followed by the arrow. Callers load the picture through getAvatarImg after the row is built.
 */
package com.common.widget.itemview.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.SelectableRoundedImageView;
import com.common.widget.itemview.config.ConfigAttrs;

/**
 * A taller row with a title, a picture on the right (an avatar) and the arrow.
 */
public class PictureItem extends BaseItem {

    private SelectableRoundedImageView avatarImg;

    public PictureItem(Context context, ConfigAttrs attrs, int position) {
        // The row uses the logo height instead of the normal row height and always asks for the
        // arrow.
        super(context, attrs, position, attrs.getLogoItemHeight(), true);
    }

    @Override
    View createRightView(Context context, int position) {
        // This runs inside the BaseItem constructor, which is why avatarImg has no initializer
        // that would overwrite it.
        avatarImg = new SelectableRoundedImageView(context);
        avatarImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = dp(attrs.getRightPictureSize());
        avatarImg.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return avatarImg;
    }

    public ImageView getAvatarImg() {
        return avatarImg;
    }
}
