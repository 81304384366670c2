package com.common.imagereview.glide;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target for one model that reports download progress and passes every call on to a
 * wrapped target, when there is one. Progress is reported as bytes read against the expected
 * length (-1 while unknown), at most once per granularity step.
 *
 * @param <T> the model (the image address)
 * @param <Z> the resource type
 */
public abstract class ProgressTarget<T, Z> extends BaseTarget<Z> {

    private final T model;
    private final Target<Z> target;
    private float lastPercent = -1;

    public ProgressTarget(T model, @Nullable Target<Z> target) {
        this.model = model;
        this.target = target;
    }

    public T getModel() {
        return model;
    }

    /**
     * The smallest change of progress, in percent, worth reporting.
     */
    protected float getGranularityPercentage() {
        return 1.0f;
    }

    /**
     * Called as the download advances.
     */
    protected void onProgress(long bytesRead, long expectedLength) {
    }

    private void reportProgress(long bytesRead, long expectedLength) {
        float percent = expectedLength > 0 ? 100f * bytesRead / expectedLength : 0;
        if (lastPercent < 0 || percent - lastPercent >= getGranularityPercentage() || percent >= 100) {
            lastPercent = percent;
            onProgress(bytesRead, expectedLength);
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        lastPercent = -1;
        reportProgress(0, -1);
        if (target != null) {
            target.onLoadStarted(placeholder);
        }
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        if (resource instanceof java.io.File) {
            long length = ((java.io.File) resource).length();
            reportProgress(length, length);
        }
        if (target != null) {
            target.onResourceReady(resource, transition);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (target != null) {
            target.onLoadFailed(errorDrawable);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        if (target != null) {
            target.onLoadCleared(placeholder);
        }
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        if (target != null) {
            target.getSize(cb);
        } else {
            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        if (target != null) {
            target.removeCallback(cb);
        }
    }
}
