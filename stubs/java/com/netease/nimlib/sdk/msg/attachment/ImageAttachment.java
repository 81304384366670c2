// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment.ImageAttachment): a picture message's file.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class ImageAttachment extends FileAttachment {

    public ImageAttachment() {
    }

    public ImageAttachment(File file, String displayName) {
        super(file, displayName);
    }

    /** The thumbnail is the picture itself. */
    public String getThumbUrl() {
        return url;
    }

    public String getThumbPath() {
        return path;
    }

    @Override
    protected FileAttachment newInstance() {
        return new ImageAttachment();
    }
}
