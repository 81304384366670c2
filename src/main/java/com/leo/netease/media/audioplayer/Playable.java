/*
 * Describes an audio item by duration, path and an equality test.
 */
package com.leo.netease.media.audioplayer;

public interface Playable {

    boolean isAudioEqual(Playable another);

    long getDuration();

    String getPath();
}
