// Stand-in for Matisse's MimeTypeManager: the sets of MIME types a selection may choose from.
package com.matisse;

import java.util.EnumSet;
import java.util.Set;

public class MimeTypeManager {

    public static Set<MimeType> ofImage() {
        return EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP, MimeType.WEBP);
    }
}
