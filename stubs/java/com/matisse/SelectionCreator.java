// Stand-in for Matisse's SelectionCreator: collects the selection's options and opens the picker screen
// (com.matisse.ui.MatisseActivity) for a result. Options about looks, cropping and original-size mode are
// accepted and not applied: the stand-in returns the picked files as they are.
package com.matisse;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.matisse.engine.ImageEngine;
import com.matisse.entity.CaptureStrategy;
import com.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.spec = new SelectionSpec();
        spec.mimeTypes = mimeTypes;
    }

    public SelectionCreator theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    public SelectionCreator setStatusIsDark(boolean isDark) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator isCrop(boolean crop) {
        return this;
    }

    public SelectionCreator cropFocusWidth(int width) {
        return this;
    }

    public SelectionCreator cropFocusHeight(int height) {
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    /** Picked items show their pick order (1, 2, ...) instead of a tick. */
    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    /** Offers taking a photo with the camera app; needs a captureStrategy. */
    public SelectionCreator capture(boolean enable) {
        spec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        spec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        spec.maxSelectable = Math.max(1, maxSelectable);
        return this;
    }

    public SelectionCreator spanCount(int spanCount) {
        spec.spanCount = Math.max(1, spanCount);
        return this;
    }

    /** Grid cells of about this many pixels; the column count follows the screen width. */
    public SelectionCreator gridExpectedSize(int size) {
        spec.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    /** Opens the picker; the result comes back to the fragment's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Fragment fragment = matisse.getFragment();
        SelectionSpec.use(spec);
        fragment.startActivityForResult(new Intent(fragment.getActivity(), MatisseActivity.class), requestCode);
    }
}
