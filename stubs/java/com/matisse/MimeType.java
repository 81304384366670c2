// Stand-in for Matisse's MimeType: the image types the picker can list, by MIME type and file extension.
package com.matisse;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp");

    private final String mimeTypeName;
    private final List<String> extensions;

    MimeType(String mimeTypeName, String... extensions) {
        this.mimeTypeName = mimeTypeName;
        this.extensions = Arrays.asList(extensions);
    }

    /** Whether a file with this MIME type (may be null) or this path is of this type. */
    public boolean matches(String mimeType, String path) {
        if (mimeTypeName.equals(mimeType)) {
            return true;
        }
        if (path == null || path.lastIndexOf('.') < 0) {
            return false;
        }
        return extensions.contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
