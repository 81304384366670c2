/*
 * Binds instant-messaging messages into a multi-type chat list, choosing a row layout by each
 * item's type and filling in its time header, avatar and type-specific content. convert is the
 * single entry point: it shows the time, loads the avatar except for tips, then sends the row to
 * the text, image, tip or audio binder. Image and audio rows tag their views with the message
 * uuid, so late download callbacks and playback callbacks can check that a recycled holder still
 * shows the same message before touching it. Audio rows share one MessageAudioControl held in
 * audioControl; setAudioMessage sets it before refreshStatus and controlPlaying read it, and the
 * listeners from setPlayListener drive the duration text and the voice animation during playback.
 */
package com.project.ui.three.imchat

import android.Manifest
import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.jchou.imagereview.ui.ImagePagerActivity
import com.jchou.imagereview.util.ScreenUtils
import com.leo.netease.NimMessageSDK
import com.leo.netease.NimUserInfoSDK
import com.leo.netease.media.MessageAudioControl
import com.leo.netease.media.audioplayer.BaseAudioControl
import com.leo.netease.media.audioplayer.Playable
import com.leo.netease.module.MultiTypeIMMessage
import com.leo.netease.widget.emoji.EmoJiUtils
import com.leo.netease.widget.massagebubble.BubbleImageView
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.project.R
import com.project.manager.glide.ImageLoader
import com.project.utils.DataUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Constructed with no initial list; rows arrive later through the base adapter's data, and each
 * item's itemType selects the layout registered in init.
 */
class MessageItemAdapter : BaseMultiItemQuickAdapter<MultiTypeIMMessage, BaseViewHolder>(null) {

    /**
     * Each type id must match the itemType carried by MultiTypeIMMessage. The sticker types share
     * the notification layout with TIP.
     */
    init {
        addItemType(MultiTypeIMMessage.TIP, R.layout.item_notification)
        addItemType(MultiTypeIMMessage.SEND_TEXT, R.layout.item_text_send)
        addItemType(MultiTypeIMMessage.RECEIVE_TEXT, R.layout.item_text_receive)
        addItemType(MultiTypeIMMessage.SEND_STICKER, R.layout.item_notification)
        addItemType(MultiTypeIMMessage.RECEIVE_STICKER, R.layout.item_notification)
        addItemType(MultiTypeIMMessage.SEND_IMAGE,R.layout.item_image_send)
        addItemType(MultiTypeIMMessage.RECEIVE_IMAGE,R.layout.item_image_receive)
        addItemType(MultiTypeIMMessage.SEND_AUDIO,R.layout.item_audio_send)
        addItemType(MultiTypeIMMessage.RECEIVE_AUDIO,R.layout.item_audio_receive)
    }

    /**
     * Both arguments are nullable, so a null holder or message, or a message without an IMMessage,
     * leaves the row unbound. Audio rows need all three calls in this order, because
     * setAudioMessage sets audioControl before controlPlaying reads it.
     */
    override fun convert(helper: BaseViewHolder?, multiTypeIMMessage: MultiTypeIMMessage?) {
        if (helper != null) {
            val entity =multiTypeIMMessage?.mIMMessage
            if (entity != null) {
                setTime(helper,entity)
                // TIP uses the notification layout, and no avatar is bound for it.
                if(helper.itemViewType!=MultiTypeIMMessage.TIP){
                    setHeader(helper,entity)
                }
                when (helper.itemViewType) {
                    MultiTypeIMMessage.TIP -> setTipsMessage(helper, entity)
                    MultiTypeIMMessage.SEND_TEXT -> setTextMessage(helper,entity)
                    MultiTypeIMMessage.RECEIVE_TEXT -> setTextMessage(helper,entity)
                    MultiTypeIMMessage.SEND_STICKER,MultiTypeIMMessage.RECEIVE_STICKER -> setCustomMessage(helper, entity)
                   MultiTypeIMMessage.SEND_IMAGE,MultiTypeIMMessage.RECEIVE_IMAGE -> setImageMessage(helper,entity)
                    MultiTypeIMMessage.SEND_AUDIO, MultiTypeIMMessage.RECEIVE_AUDIO ->{
                        setAudioMessage(helper, entity)
                        refreshStatus(helper, entity)
                        controlPlaying(helper, entity)
                    }
                    else -> setUnknownMessage(helper)
                }
            }
        }
    }


    /**
     * The time header appears on the first row and on any row sent more than 5 * 60 * 1000 =
     * 300000 ms after the row above it; for example, messages at 10:00:00 and 10:06:00 differ by
     * 360000 ms, so the second shows its time. A position of 0 or less, including RecyclerView's
     * no-position value -1, takes the else branch and always shows the time.
     */
    private fun setTime(helper: BaseViewHolder, entity: IMMessage) {
        val position=helper.adapterPosition
        if (position > 0) {
            val preMessage = data[position - 1].mIMMessage
            val diff = entity.time - preMessage.time
            if (diff > 5 * 60 * 1000) {
                helper.setVisible(R.id.tvTime, true).setText(R.id.tvTime, DataUtils.getMsgFormatTime(entity.time))
            } else {
                // With false, setGone makes the view GONE, so close messages take up no header
                // space.
                helper.setGone(R.id.tvTime, false)
            }
        } else {
            helper.setVisible(R.id.tvTime, true).setText(R.id.tvTime, DataUtils.getMsgFormatTime(entity.time))
        }
    }

    /**
     * Looks up the sender's profile by fromAccount and loads its avatar at 48dp square, with a
     * default image when the avatar is empty or while loading.
     */
    private fun setHeader(helper: BaseViewHolder, entity: IMMessage) {
         val ivAvatar=helper.getView<SelectableRoundedImageView>(R.id.ivAvatar)
        try {
            val avatar =NimUserInfoSDK.getUser(entity.fromAccount).avatar
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.loadNormal(ivAvatar, avatar,ViewUtils.dp2px(48f),ViewUtils.dp2px(48f),R.mipmap.image_default)
            } else {
                ivAvatar.setImageResource(R.mipmap.image_default)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Puts the message's raw content into the notification text for TIP rows.
     */
    private fun setTipsMessage(helper: BaseViewHolder, entity: IMMessage) {
        if(helper.itemViewType==MultiTypeIMMessage.TIP) {
            val tipContent = helper.getView<TextView>(R.id.tvNotification)
            tipContent.text = entity.content
        }
    }

    private fun setCustomMessage(helper: BaseViewHolder, entity: IMMessage) {
        when(helper.itemViewType){
            MultiTypeIMMessage.SEND_STICKER ->{

            }
            MultiTypeIMMessage.RECEIVE_STICKER ->{

            }
        }
    }

    /**
     * Parses emoji in the content, then sizes the bubble from the measured width of the trimmed
     * text, and finally sets the status line and error icon.
     */
    private fun setTextMessage(helper: BaseViewHolder, entity: IMMessage) {
        val contentView=helper.getView<TextView>(R.id.tvText)
        contentView.text= EmoJiUtils.parseEmoJi(entity.content)
        val paint=contentView.paint
        val len =  paint.measureText(contentView.text.trim().toString()).toInt()
        val layoutParams=contentView.layoutParams
        // Short text gets a fixed width of 25dp plus the text width. For example, at density 2 the
        // cutoff is 240px, so 100px of text gives 50 + 100 = 150px. Text up to three quarters of
        // the screen wraps, and longer text is capped there, e.g. 810px on a 1080px screen.
        if(len < ViewUtils.dp2px(120f)) {
            layoutParams.width = ViewUtils.dp2px(25f).toInt() + len
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }else if(len < ScreenUtils.getScreenWidth(mContext) * 3 / 4 ) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }else {
            layoutParams.width = ScreenUtils.getScreenWidth(mContext) * 3 / 4
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        contentView.layoutParams=layoutParams
        // Holders are reused, so every branch below resets the status text and error icon rather
        // than trusting the previous row's values.
        if (entity.isRemoteRead) {
            helper.setText(R.id.tvStatus, "已读")
        }
        // The error icon starts invisible and is only shown for failed messages; its clicks go to
        // the adapter's item child click listener.
        helper.setVisible(R.id.ivError, false)
        helper.addOnClickListener(R.id.ivError)
        when (entity.status) {
            MsgStatusEnum.fail -> {
                helper.setVisible(R.id.ivError,true)
                helper.setText(R.id.tvStatus, "发送失败")
                // Returning here keeps the failure text from being cleared by the unread check
                // below.
                return
            }
            else -> {
            }
        }
        if (!entity.isRemoteRead) {
            helper.setText(R.id.tvStatus, "")
        }
    }

    private fun setUnknownMessage(helper: BaseViewHolder) {
        helper.setText(R.id.tvText, "暂不支持该类型")
    }

    /**
     * The bubble's tag under R.id.bivPic is overwritten on every bind, so a download that finishes
     * after the holder shows another message fails the uuid check and leaves the image alone.
     */
    private fun setImageMessage(helper: BaseViewHolder, entity: IMMessage) {
        val bivPic=helper.getView<BubbleImageView>(R.id.bivPic)
        val ia=entity.attachment as ImageAttachment
        // A local path is loaded directly. Otherwise the attachment is downloaded off the main
        // thread, and the thumbnail URL is loaded on the main thread, unless the bubble has been
        // rebound to another message by then (the tag holds the message it shows).
        bivPic.setTag(R.id.bivPic, entity.uuid)
        if(!TextUtils.isEmpty(ia.path)){
            ImageLoader.loadNormal(bivPic,ia.path)
        }else{
            // Emits a value once the download succeeds, fails or throws, and then completes; the
            // subscriber runs on the main thread.
            Observable.create<Any> { emitter ->
                NimMessageSDK.downloadAttachment(entity, true).setCallback(
                    object : RequestCallback<Any> {
                        override fun onSuccess(param: Any?) {
                            emitter.onNext(ia.thumbUrl)
                            emitter.onComplete()
                        }

                        override fun onFailed(code: Int) {
                            emitter.onNext(R.mipmap.imageloader_default)
                            emitter.onComplete()
                        }

                        override fun onException(exception: Throwable?) {
                            emitter.onNext(R.mipmap.imageloader_default)
                            emitter.onComplete()
                        }
                    }
                )
            }.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Loads the thumbnail URL only while the bubble still belongs to this
                        // message.
                        if (bivPic.getTag(R.id.bivPic) == entity.uuid) {
                            ImageLoader.loadNormal(bivPic,ia.thumbUrl)
                        }
                    }
                )
        }
        // Opens the image pager with just this message's full-size URL at index 0, passing the
        // tapped view.
        bivPic.setOnClickListener {
            ImagePagerActivity.startImagePage(mContext, arrayListOf(ia.url),0,arrayListOf(it))
        }
    }

    private fun getPictures(): ArrayList<String>{
        val res= arrayListOf<String>()
        for (i in 0..Math.min(50,data.size-1)){
            val item=data[i]
            if(item.itemType==MultiTypeIMMessage.RECEIVE_IMAGE||item.itemType==MultiTypeIMMessage.SEND_IMAGE){
                val ia=item.mIMMessage.attachment as ImageAttachment
                res.add(StringUtils.nullToStr(ia.url))
            }
        }
        return res
    }

    /**
     * Shared playback controller; it is taken from MessageAudioControl.getInstance on each audio
     * bind and stays null until the first audio row is bound.
     */
    private var audioControl: MessageAudioControl? = null
    /**
     * Sizes the audio bubble from the attachment duration using a 120-second cap, shows the
     * seconds with an apostrophe, and wires the tap that starts playback.
     */
    private fun setAudioMessage(helper: BaseViewHolder, entity: IMMessage) {
        when(helper.itemViewType){
            MultiTypeIMMessage.SEND_AUDIO,MultiTypeIMMessage.RECEIVE_AUDIO ->{
                audioControl = MessageAudioControl.getInstance()
                val rlAudio=helper.getView<FrameLayout>(R.id.rlAudio)
                val msgAttachment=entity.attachment as AudioAttachment
                val duration = msgAttachment.duration
                val second = DataUtils.getSecondsByMilliseconds(duration)
                val layoutParams=rlAudio?.layoutParams
                layoutParams?.run {
                    width = calculateWidth(second,120)
                }
                helper.setText(R.id.tvDuration,"$second"+"\'")

                rlAudio?.setOnClickListener {
                    audioControl?.run {
                        // Incoming audio can only be played once its attachment has been downloaded
                        if(entity.direct==MsgDirectionEnum.In&& entity.attachStatus!= AttachStatusEnum
                                .transferred){
                            return@setOnClickListener
                        }
                        // Tapping hides the unread dot and shows the voice drawable before
                        // playback starts, so the row reacts at once.
                        helper.setGone(R.id.view_un_read,false)
                        initPlayAnim(helper,entity)
                        // Playback starts only after both storage permissions are granted. It is
                        // delayed by 500 ms, uses a listener bound to this holder and message, and
                        // setPlayNext is switched on with this adapter and message.
                        val rxPermissions=RxPermissions(mContext as Activity)
                        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe{
                                if(it==true){
                                    audioControl?.startPlayAudioDelay(500L,entity,this@MessageItemAdapter.setPlayListener(helper,entity))
                                    audioControl?.setPlayNext(true, this@MessageItemAdapter,entity)
                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * Shows the unread dot only for a received message whose attachment has been transferred and
     * whose status is not read; all other cases hide it.
     */
    private fun refreshStatus(viewHolder: BaseViewHolder, message: IMMessage) {
        val msgStatus = message.status
        val attachStatus = message.attachStatus

        if (isReceivedMessage(message) && (attachStatus == AttachStatusEnum.transferred) && msgStatus != MsgStatusEnum.read) {
            // 对方发送成功的消息，在界面上显示"未读"
            viewHolder.setGone(R.id.view_un_read, true)
        } else {
            viewHolder.setGone(R.id.view_un_read, false)
        }
    }

    /**
     * Same width rule as setAudioMessage, applied to whatever view is passed; a null view or null
     * layout params leave it unchanged.
     */
    private fun setAudioWidth(view: View?, duration: Long) {
        val second = DataUtils.getSecondsByMilliseconds(duration)
        view?.run {
            val layoutParams=view.layoutParams
            layoutParams?.run {
                width = calculateWidth(second, 120)
            }
        }
    }

    /**
     * Runs on every audio bind. It tags the bubble with the uuid that isTheSame later compares,
     * then either restores the idle state or resumes the playing state for this holder.
     */
    private fun controlPlaying(helper: BaseViewHolder?, message: IMMessage) {
        val msgAttachment=message.attachment as AudioAttachment
        val duration = msgAttachment.duration
         val audioView=if (helper!=null){helper.getView<FrameLayout>(R.id.rlAudio)}else{null}
        setAudioWidth(audioView, duration)
       audioView?.run {
            tag=message.uuid
        }

        if (!isMessagePlaying(audioControl, message)) {
            if (audioControl?.audioControlListener!=null) {
                if (audioControl?.audioControlListener == setPlayListener(helper, message)) {
                    audioControl?.changeAudioControlListener(null)
                }
            }
            updateTime(helper, duration)
            stop(helper, message)
        } else {
            audioControl?.changeAudioControlListener(setPlayListener(helper, message))
            play(helper, message)
        }
    }

    /**
     * True only when the controller exists, has a playing message, and that message isTheSame as
     * this one.
     */
    private fun isMessagePlaying(control: MessageAudioControl?, message: IMMessage): Boolean {
        val playingAudio: IMMessage? = control?.playingAudio
        return playingAudio != null && playingAudio.isTheSame(message)
    }

    /**
     * Sets the left or right voice drawable by direction and starts it when it is an
     * AnimationDrawable.
     */
    private fun play(helper: BaseViewHolder?, message: IMMessage) {
        helper?.let {
            val animationView = helper.getView<ImageView>(R.id.ivAudio)

            animationView?.run {
                if (isReceivedMessage(message)) {
                    setBackgroundResource(R.drawable.voice_left)
                } else {
                    setBackgroundResource(R.drawable.voice_right)
                }

                if (background is AnimationDrawable) {
                    (background as AnimationDrawable).start()
                }

            }

        }
    }

    /**
     * Stops the animation and then swaps in the static play icon through endPlayAnim. If the
     * drawable is not an AnimationDrawable, the voice drawable simply stays in place.
     */
    private fun stop(helper: BaseViewHolder?, message: IMMessage) {
        helper?.let {
            val animationView = helper.getView<ImageView>(R.id.ivAudio)
            animationView?.run {
                if (isReceivedMessage(message)) {
                    setBackgroundResource(R.drawable.voice_left)
                } else {
                    setBackgroundResource(R.drawable.voice_right)
                }

                if (background is AnimationDrawable) {
                    (background as AnimationDrawable).stop()
                    endPlayAnim(helper, message)
                }
            }
        }
    }

    /**
     * Sets the direction-matching voice drawable without starting it; play starts it once the
     * controller reports ready.
     */
    fun initPlayAnim(helper: BaseViewHolder?, message: IMMessage) {
        helper?.let {
            val animationView = helper.getView<ImageView>(R.id.ivAudio)
            animationView?.run {
                if (isReceivedMessage(message)) {
                    setBackgroundResource(R.drawable.voice_left)
                } else {
                    setBackgroundResource(R.drawable.voice_right)
                }
            }
        }

    }

    /**
     * Restores the static play icon that matches the message direction.
     */
    private fun endPlayAnim(helper: BaseViewHolder?, message: IMMessage) {
        helper?.let {
            val animationView = helper.getView<ImageView>(R.id.ivAudio)
            animationView?.run {
                if (isReceivedMessage(message)) {
                    setBackgroundResource(R.mipmap.chat_from_voice_play)
                } else {
                    setBackgroundResource(R.mipmap.chat_to_voice_play)
                }

            }
        }
    }

    /**
     * Compares the uuid with the bubble's tag. A missing tag becomes the text "null", and an empty
     * uuid never matches.
     */
    private fun isTheSame(helper: BaseViewHolder?, uuid: String): Boolean {
        val audioView = getAudioView(helper)
        val current = audioView?.tag.toString()
        return !TextUtils.isEmpty(uuid) && uuid == current
    }

    /**
     * Any direction other than Out counts as received, so the left-side drawables and unread logic
     * apply to it.
     */
    private fun isReceivedMessage(message: IMMessage): Boolean {
        return message.direct !== MsgDirectionEnum.Out
    }

    /**
     * The maximum bubble width is 60% of the screen width, e.g. 648px on a 1080px screen.
     */
    private fun getAudioMaxEdge(): Int {
        return (0.60 * ScreenUtils.getScreenWidth(mContext)).toInt()
    }

    /**
     * The minimum bubble width is 18.75% of the screen width, e.g. 202px on a 1080px screen.
     */
    private fun getAudioMinEdge(): Int {
         return (0.1875 * ScreenUtils.getScreenWidth(mContext)).toInt()
    }

    // Bubble width grows along an arctan curve between the min and max edge
    private fun calculateWidth(seconds: Long, MAX_TIME: Int): Int {
        var width: Int
        val maxAudioWidth=getAudioMaxEdge()
        val minAudioWidth=getAudioMinEdge()

        // Durations of zero or less use the minimum width, and durations above MAX_TIME use the
        // maximum width.
        if (seconds <= 0) {
            width = minAudioWidth
        } else if (1 <= seconds && MAX_TIME >= seconds) {
            // The factor 2/π · atan(s/10) rises from 0 toward 1. At 10 s it is exactly 0.5, so a
            // 1080px screen gives 202 + (648 − 202) · 0.5 = 425px.
            width =   minAudioWidth + ((maxAudioWidth - minAudioWidth) * (2.0  / Math.PI) * Math.atan(seconds / 10.0)).toInt()
        } else {
            width = maxAudioWidth
        }

        // The final clamp keeps the result within the edges whatever the branch produced.
        if (width < minAudioWidth) {
            width = minAudioWidth
        } else if (width > maxAudioWidth) {
            width = maxAudioWidth
        }

        return width
    }


    /**
     * Each call builds a new listener that captures this holder and message. Every callback first
     * checks isTheSame, so a holder rebound to a different message ignores events meant for the
     * old one.
     */
    fun setPlayListener(helper: BaseViewHolder?,message:IMMessage): BaseAudioControl.AudioControlListener{
        return object : BaseAudioControl.AudioControlListener {

            override fun updatePlayingProgress(audioInfo: Playable, curPosition: Long) {
                if (isTheSame(helper, message.uuid)) {
                    // Progress is shown only while it does not exceed the track duration, so
                    // overshooting reports are dropped.
                    if (curPosition <= audioInfo.duration) {
                        updateTime(helper, curPosition)
                    }
                }
            }

            override fun onAudioControllerReady(audioInfo: Playable) {
                if (isTheSame(helper, message.uuid)) {
                    play(helper, message)
                }
            }

            override fun onEndPlay(audioInfo: Playable) {
                if (isTheSame(helper, message.uuid)) {
                    // On end, the full duration is shown again and the animation returns to the
                    // static icon.
                    updateTime(helper, audioInfo.duration)
                    stop(helper, message)
                }
            }
        }
    }

    /**
     * Shows whole seconds followed by a double quote; a negative result blanks the text. A null
     * holder or missing view leaves it unchanged.
     */
    private fun updateTime(helper: BaseViewHolder?, milliseconds: Long) {
        val second = DataUtils.getSecondsByMilliseconds(milliseconds)
        if (second >= 0) {
            val tvDuration=getDurationView(helper)
            tvDuration?.run {
                text = "$second\""
              }

        }else {
            val tvDuration=getDurationView(helper)
            tvDuration?.run {
                text = ""
            }
        }
    }


    /**
     * Returns null when the holder is null, which makes updateTime do nothing.
     */
    private fun getDurationView(helper: BaseViewHolder?) :TextView? {
        return helper?.getView(R.id.tvDuration)
    }

    /**
     * Returns the audio bubble whose tag isTheSame reads; it is null when the holder is null.
     */
    private fun getAudioView(helper: BaseViewHolder?) :View ?{
        return helper?.getView(R.id.rlAudio)
    }
}
