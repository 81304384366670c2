/*
 * Builds text, audio, image and tip messages with MessageBuilder, sends or re-sends them through
 * MsgService, and registers observers for status changes, incoming messages and attachment
 * progress. Every call fetches the service anew from NIMClient. The builders only create messages;
 * nothing goes out until sendMessage or reSendMessage is called.
 */
package com.leo.netease

import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.File

/**
 * IM 消息：创建、发送、重发、下载附件和消息相关的观察者
 */
object NimMessageSDK {

    private fun service() = NIMClient.getService(MsgService::class.java)

    private fun observe() = NIMClient.getService(MsgServiceObserve::class.java)

    fun createTextMessage(sessionId: String, sessionType: SessionTypeEnum, text: String): IMMessage =
        MessageBuilder.createTextMessage(sessionId, sessionType, text)

    fun createAudioMessage(sessionId: String, sessionType: SessionTypeEnum, file: File, duration: Long): IMMessage =
        MessageBuilder.createAudioMessage(sessionId, sessionType, file, duration)

    fun createImageMessage(sessionId: String, sessionType: SessionTypeEnum, file: File, displayName: String): IMMessage =
        MessageBuilder.createImageMessage(sessionId, sessionType, file, displayName)

    fun createTipMessage(sessionId: String, sessionType: SessionTypeEnum, content: String): IMMessage {
        val message = MessageBuilder.createTipMessage(sessionId, sessionType)
        // The tip builder takes no text, so the content is set on the built message before
        // returning it.
        message.content = content
        return message
    }

    fun sendMessage(message: IMMessage) {
        // The second argument is the resend flag: false for a first send, true in reSendMessage
        // below.
        service().sendMessage(message, false)
    }

    fun reSendMessage(message: IMMessage) {
        service().sendMessage(message, true)
    }

    fun isCurrentSessionMessage(message: IMMessage, sessionId: String, sessionType: SessionTypeEnum): Boolean =
        message.sessionType == sessionType && sessionId == message.sessionId

    fun observeMsgStatus(observer: Observer<IMMessage>, register: Boolean) {
        observe().observeMsgStatus(observer, register)
    }

    fun observeReceiveMessage(observer: Observer<List<IMMessage>>, register: Boolean) {
        // Each observer method takes register true to add and false to remove the same observer.
        observe().observeReceiveMessage(observer, register)
    }

    fun observeAttachProgress(observer: Observer<AttachmentProgress>, register: Boolean) {
        observe().observeAttachmentProgress(observer, register)
    }

    /** 下载附件（thumb 为 true 时只下缩略图） */
    @Suppress("UNCHECKED_CAST")
    fun downloadAttachment(message: IMMessage, thumb: Boolean): AbortableFuture<Any> =
        service().downloadAttachment(message, thumb) as AbortableFuture<Any>
}
