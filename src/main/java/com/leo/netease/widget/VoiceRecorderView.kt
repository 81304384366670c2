/*
 * Hosts a press-and-hold voice recorder: the host forwards its record button's touch events here,
 * and this view drives an AudioRecorder and shows the recording overlay. A down event creates the
 * recorder once and starts it. Moves switch the cancel hint when the finger leaves the button
 * area. Up or cancel completes or discards the recording. The recorder reports back through the
 * IAudioRecordCallback overrides, which share the started and touched flags with the touch
 * handling so the overlay only appears once recording has really begun. The context must be an
 * Activity, because the window's keep-screen-on flag is toggled around each recording.
 */
package com.leo.netease.widget

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.common.manager.ToastManager
import com.leo.netease.AppConst
import com.leo.netease.R
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType

import java.io.File

/**
 * 语音录制
 */
class VoiceRecorderView : RelativeLayout, IAudioRecordCallback {

    protected lateinit var mContext: Context
    protected var audioMessageHelper: AudioRecorder? = null
    /**
     * 计时器[录音计时]
     */
    private var time: Chronometer? = null
    /**
     * 话筒图片容器/[手指上划取消提示：中英文]
     */
    private var audioAnimLayout: View? = null
    /**
     * 手指上划取消提示
     */
    private var timerTip: TextView? = null
    /**
     * 取消录音时显示的图标
     */
    private var timeIcon: ImageView? = null
    /**
     * 是否开始
     */
    private var started = false
    /**
     * 是否取消
     */
    private var cancelled = false
    /**
     * 是否touch
     */
    private var touched = false
    /**
     * 录音按钮
     */
    private var mAudioRecordBtn: TextView? = null

    private var recordListener: RecordListener? = null


    /**
     * Every constructor ends here; a null context throws at the !! before the layout is inflated.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context!!)
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    // 初始化布局
    private fun init(context: Context) {
        mContext = context
        // Inflating with this as root attaches the layout to this view, so the lookups below find
        // its children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_voice_record, this)
        audioAnimLayout = view.findViewById(R.id.fl_audioPlayLayout)
        time = view.findViewById(R.id.timer)
        timerTip = view.findViewById(R.id.tv_msg)
        timeIcon = view.findViewById(R.id.icon)
    }

    private var isKeyboardShowed = true

    /**
     * 录音按钮touch事件执行录音过程
     *
     * @param listener 给外部提供回调【主要提供给外层录音成功调用发送语音消息】
     */
    fun onPressToSpeakBtnTouch(v: View, event: MotionEvent, listener: RecordListener): Boolean {
        // The button is kept so its label can be switched on record start and end; a view that is
        // not a TextView throws here.
        mAudioRecordBtn = v as TextView?
        recordListener = listener
        // Consuming down, move, up and cancel keeps the rest of the gesture coming to this
        // handler; any other action returns false.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                Log.e("PRESS", "DOWN")
                touched = true
                // The recorder is built on the first press and reused for later ones.
                initAudioRecord()
                onStartAudioRecord()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                Log.e("PRESS", "MOVE")
                touched = true
                // Only changes the hint after onRecordStart has set started; earlier moves are
                // ignored.
                cancelAudioRecord(isCancelled(v, event))
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                Log.e("PRESS", "CANCEL UP")
                touched = false
                // Whether the recording is kept depends on where the finger is lifted, not on the
                // last hint shown.
                onEndAudioRecord(isCancelled(v, event))
                return true
            }
        }
        return false
    }

    private fun isCancelled(view: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Cancel when the finger is left or right of the button, or more than 40 raw pixels above
        // its top; e.g. with the button's top at screen y=500, rawY 459 cancels, while any point
        // below the button does not.
        if (event.rawX < location[0] || event.rawX > location[0] + view.width
                || event.rawY < location[1] - 40) {
            return true
        }
        return false
    }

    private fun initAudioRecord() {
        if (audioMessageHelper == null) {
            // This view is the callback, so the recorder's results come back to the overrides
            // below.
            audioMessageHelper = AudioRecorder(context, AppConst.audioRecordType, 120, this)
        }
    }

    /**
     * The cast fails unless the view lives in an Activity; cancelled is reset so the first
     * cancelling move updates the hint again.
     */
    private fun onStartAudioRecord() {
        (mContext as Activity).window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)//不关闭屏幕
        audioMessageHelper?.startRecord()
        cancelled = false
    }

    private fun onEndAudioRecord(cancel: Boolean) {
        // setFlags(0, mask) clears only the keep-screen-on bit; started is cleared so later moves
        // cannot change the hint.
        started = false
        (mContext as Activity).window.setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)//清除不关闭屏幕
        audioMessageHelper?.completeRecord(cancel)
        mAudioRecordBtn?.setText(R.string.label_press_speak)
        stopAudioRecordAnim()
    }

    private fun cancelAudioRecord(cancel: Boolean) {
        if (!started) {
            return
        }
        // The hint is redrawn only when the cancel state flips, not on every move event.
        if (cancelled != cancel) {
            cancelled = cancel
            updateTimerTip(cancel)
        }
    }

    private fun updateTimerTip(cancel: Boolean) {
        if (cancel) {
            timerTip?.setText(R.string.label_audio_cancel_hint2)
            time?.setVisibility(View.GONE)
            timeIcon?.setVisibility(View.VISIBLE)
        } else {
            timerTip?.setText(R.string.label_audio_cancel_hint)
            time?.setVisibility(View.VISIBLE)
            timeIcon?.setVisibility(View.GONE)
        }
    }

    private fun playAudioRecordAnim() {
        audioAnimLayout?.setVisibility(View.VISIBLE)
        time?.setVisibility(View.VISIBLE)
        timeIcon?.setVisibility(View.GONE)
        // Resetting the base to now makes the chronometer count from zero for each recording.
        time?.setBase(SystemClock.elapsedRealtime())
        time?.start()
    }

    private fun stopAudioRecordAnim() {
        audioAnimLayout?.setVisibility(View.GONE)
        time?.setVisibility(View.GONE)
        timeIcon?.setVisibility(View.GONE)
        time?.stop()
        // The base is reset again so a stopped chronometer shows zero.
        time?.setBase(SystemClock.elapsedRealtime())
    }

    // 录音回调
    override fun onRecordReady() {

    }

    override fun onRecordStart(audioFile: File, recordType: RecordType) {
        started = true
        // If the finger was already lifted before the recorder reported its start, no label change
        // or overlay is shown.
        if (touched) {
            mAudioRecordBtn?.setText(R.string.label_loosen_the_end)
            updateTimerTip(false)
            playAudioRecordAnim() //开始播放动画
        }
    }

    override fun onRecordSuccess(audioFile: File, audioLength: Long, recordType: RecordType) {
        // Uses the listener passed with the most recent touch event.
        recordListener?.recordComplete(audioFile, audioLength, recordType)
    }

    override fun onRecordFail() {
        // The toast appears only while started is true, which onEndAudioRecord clears.
        if (started) {
            ToastManager.showShortToast("录音失败，请重试")
        }
    }

    override fun onRecordCancel() {

    }

    override fun onRecordReachedMaxTime(maxTime: Int) {
        // 达到最大录音时间，停止动画
        stopAudioRecordAnim()
    }

    interface RecordListener {
        fun recordComplete(audioFile: File, audioLength: Long, recordType: RecordType)
    }
}
