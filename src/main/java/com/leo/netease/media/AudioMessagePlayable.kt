/*
 * Adapts an IM message carrying an audio attachment to the Playable interface, exposing its
 * duration and file path and matching by message identity.
 */
package com.leo.netease.media

import com.leo.netease.media.audioplayer.Playable
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 音频实现封装
 * */
class AudioMessagePlayable(val message: IMMessage) : Playable {

    override fun isAudioEqual(audio: Playable): Boolean {
        // Only another AudioMessagePlayable can match, and isTheSame on the two messages decides.
        return if (audio is AudioMessagePlayable) {
            message.isTheSame(audio.message)
        } else false
    }

    override fun getDuration(): Long {
        // The cast throws ClassCastException for a non-audio attachment; unlike getPath there is
        // no fallback.
        return (message.attachment as AudioAttachment).duration
    }

    override fun getPath(): String {
        return try {
            (message.attachment as AudioAttachment).path
        } catch (e: Exception) {
            ""
        }
    }
}
