// Stand-in for Matisse's SelectionSpec: the options of the selection being made, read by the picker screen.
package com.matisse;

import android.content.pm.ActivityInfo;

import com.matisse.engine.ImageEngine;
import com.matisse.entity.CaptureStrategy;

import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypes = MimeTypeManager.ofImage();
    public int themeId;
    public boolean countable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int maxSelectable = 1;
    public int spanCount = 3;
    public int gridExpectedSize;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public ImageEngine imageEngine;

    SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return instance;
    }

    /** Makes spec the options the picker screen reads (each creator installs its own when it opens the picker). */
    static void use(SelectionSpec spec) {
        instance = spec;
    }
}
