// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment.FileAttachment): a file carried by a message.
// With the IM cloud in process, the "uploaded" url is the sent file's absolute path.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    /** Local file; null on a received copy until it is downloaded. */
    protected String path;
    protected String url;
    protected long size;
    protected String displayName;

    public FileAttachment() {
    }

    public FileAttachment(File file, String displayName) {
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExtension() {
        String name = path != null ? path : url;
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** A copy as the receiver gets it: the url, no local path yet. */
    public FileAttachment copyForReceiver() {
        FileAttachment copy = newInstance();
        copy.url = url;
        copy.size = size;
        copy.displayName = displayName;
        return copy;
    }

    protected FileAttachment newInstance() {
        return new FileAttachment();
    }

    @Override
    public String toJson(boolean send) {
        return "{\"url\":\"" + (url == null ? "" : url) + "\",\"size\":" + size + "}";
    }
}
