// Stand-in for Matisse's CaptureStrategy: where a camera photo is written (public Pictures folder or the app's
// own pictures folder) and the FileProvider authority that grants the camera app access to it.
package com.matisse.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
