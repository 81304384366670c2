// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment.AudioAttachment): a voice message's file and
// length.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class AudioAttachment extends FileAttachment {
    private long duration;

    public AudioAttachment() {
    }

    public AudioAttachment(File file, long durationMs) {
        super(file, file.getName());
        this.duration = durationMs;
    }

    /** Length in milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public FileAttachment copyForReceiver() {
        AudioAttachment copy = (AudioAttachment) super.copyForReceiver();
        copy.duration = duration;
        return copy;
    }

    @Override
    protected FileAttachment newInstance() {
        return new AudioAttachment();
    }
}
