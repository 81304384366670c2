/*
 * Plays chat voice messages through BaseAudioControl and can chain into the next unread incoming
 * voice message of a chat list. startPlayAudioDelay marks an incoming message read before
 * playback, which is how nextUnreadAudio skips it later. setPlayNext must be given the adapter
 * before playback ends for chaining; onPlayEnd then starts the next message and refreshes the
 * list, or turns chaining off when none is left.
 */
package com.leo.netease.media

import com.leo.netease.media.audioplayer.BaseAudioControl
import com.leo.netease.media.audioplayer.Playable
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.project.ui.three.imchat.MessageItemAdapter

/**
 * 聊天语音消息的播放控制（单例）。播放收到的语音后可以接着播放列表中下一条未读语音。
 */
class MessageAudioControl private constructor() : BaseAudioControl<IMMessage>() {

    private var playNext = false
    private var adapter: MessageItemAdapter? = null
    private var playingMessage: IMMessage? = null

    override fun startPlayAudioDelay(delayMillis: Long, t: IMMessage, audioControlListener: AudioControlListener) {
        playingMessage = t
        // Only received messages get a read status; outgoing ones are left as they are.
        if (t.direct == MsgDirectionEnum.In) {
            t.status = MsgStatusEnum.read
        }
        startAudio(AudioMessagePlayable(t), audioControlListener, delayMillis)
    }

    override fun getPlayingAudio(): IMMessage? = if (isPlayingAudio) playingMessage else null

    /**
     * playNext 为 true 时，message 播放结束后自动播放 adapter 中其后的下一条未读语音。
     */
    fun setPlayNext(playNext: Boolean, adapter: MessageItemAdapter?, message: IMMessage) {
        this.playNext = playNext
        this.adapter = adapter
        this.playingMessage = message
    }

    override fun onPlayEnd(playable: Playable) {
        super.onPlayEnd(playable)
        if (playNext && playable is AudioMessagePlayable) {
            val next = nextUnreadAudio(playable.message)
            if (next != null) {
                // The adapter supplies the listener for the next item; without an adapter the
                // finished message's listener is reused.
                val listener = adapter?.setPlayListener(null, next) ?: audioControlListener
                // super.onPlayEnd already cleared the current playable, so starting the next one
                // reports no second end.
                startPlayAudioDelay(0L, next, listener)
                adapter?.notifyDataSetChanged()
            } else {
                playNext = false
            }
        }
    }

    private fun nextUnreadAudio(current: IMMessage): IMMessage? {
        val data = adapter?.data ?: return null
        // For [A playing, B outgoing voice, C incoming text, D incoming unread voice] the scan
        // returns D; null without an adapter or when the current message is not in the list.
        val index = data.indexOfFirst { it.mIMMessage.isTheSame(current) }
        if (index < 0) return null
        for (i in index + 1 until data.size) {
            val message = data[i].mIMMessage
            if (message.attachment is AudioAttachment && message.direct == MsgDirectionEnum.In
                && message.status != MsgStatusEnum.read) {
                return message
            }
        }
        return null
    }

    companion object {
        private val instance = MessageAudioControl()

        @JvmStatic
        fun getInstance(): MessageAudioControl = instance
    }
}
