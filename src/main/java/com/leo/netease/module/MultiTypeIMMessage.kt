/*
 * Wraps an IM message as a list-adapter entity, deriving a view type code once, at construction,
 * from the message's type and direction. The companion constants give each renderable type and
 * direction its code. init runs setItemType, and the adapter reads the stored code through
 * getItemType.
 */
package com.leo.netease.module

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class MultiTypeIMMessage constructor(var mIMMessage: IMMessage) : MultiItemEntity {
    companion object {
        /**
         * Codes run from 0x10 to 0x19 in steps of one, then location and audio start again at
         * 0x20, giving 0x20 to 0x23; notification messages are mapped to TIP, not to NOTIFICATION
         * (0x11).
         */
        const val TIP = 0x10
        const val NOTIFICATION: Int = TIP + 1
        const val SEND_TEXT: Int = NOTIFICATION + 1
        const val RECEIVE_TEXT: Int = SEND_TEXT + 1
        const val SEND_STICKER: Int = RECEIVE_TEXT + 1
        const val RECEIVE_STICKER: Int = SEND_STICKER + 1
        const val SEND_IMAGE: Int = RECEIVE_STICKER + 1
        const val RECEIVE_IMAGE: Int = SEND_IMAGE + 1
        const val SEND_VIDEO: Int = RECEIVE_IMAGE + 1
        const val RECEIVE_VIDEO: Int = SEND_VIDEO + 1
        const val SEND_LOCATION: Int = 0x20
        const val RECEIVE_LOCATION: Int = SEND_LOCATION + 1
        const val SEND_AUDIO: Int = RECEIVE_LOCATION + 1
        const val RECEIVE_AUDIO: Int = SEND_AUDIO + 1
    }

    /**
     * Stays 0 for any message type that setItemType has no branch for.
     */
    private var itemType = 0

    init {
        setItemType(mIMMessage)
    }

    override fun getItemType(): Int {
        return itemType
    }


    /**
     * Notification and tip messages both become TIP whatever their direction; each other handled
     * type takes SEND_ when direct is Out and RECEIVE_ otherwise, so an outgoing image gives
     * SEND_IMAGE (0x16).
     */
    private fun setItemType(mIMMessage: IMMessage) {
        val type = mIMMessage.msgType.value
        when {
            type == MsgTypeEnum.notification.value -> {
                itemType = TIP
            }
            type == MsgTypeEnum.tip.value -> {
                itemType = TIP
            }
            type == MsgTypeEnum.text.value -> {
                itemType = if (mIMMessage.direct == MsgDirectionEnum.Out) {
                    SEND_TEXT
                } else {
                    RECEIVE_TEXT
                }
            }
            // Every custom message is shown as a sticker, whatever its attachment.
            type == MsgTypeEnum.custom.value -> {
                itemType = if (mIMMessage.direct == MsgDirectionEnum.Out) {
                    SEND_STICKER
                } else {
                    RECEIVE_STICKER
                }
            }
            type == MsgTypeEnum.image.value -> {
                itemType = if (mIMMessage.direct == MsgDirectionEnum.Out) {
                    SEND_IMAGE
                } else {
                    RECEIVE_IMAGE
                }
            }
            type == MsgTypeEnum.video.value -> {
                itemType = if (mIMMessage.direct == MsgDirectionEnum.Out) {
                    SEND_VIDEO
                } else {
                    RECEIVE_VIDEO
                }
            }
            type == MsgTypeEnum.location.value -> {
                itemType = if (mIMMessage.direct == MsgDirectionEnum.Out) {
                    SEND_LOCATION
                } else {
                    RECEIVE_LOCATION
                }
            }
            type == MsgTypeEnum.audio.value -> {
                // Incoming audio yields RECEIVE_AUDIO, 0x23; outgoing audio yields SEND_AUDIO,
                // 0x22.
                itemType = if (mIMMessage.direct == MsgDirectionEnum.Out) {
                    SEND_AUDIO
                } else {
                    RECEIVE_AUDIO
                }
            }
        }
    }
}
