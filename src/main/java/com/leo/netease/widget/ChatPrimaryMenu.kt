/*
 * Builds the chat input bar by inflating a layout into this view and wiring its edit field,
 * buttons and face icon to the inherited listener. The bar switches between a text mode (edit
 * field plus either the send or the more button) and a voice mode (press-to-speak button) through
 * setModeVoice and setModeKeyboard. A pair of face images shows either the normal or the checked
 * state. Typed text is sent by the send button or by an editor action, and the field is cleared
 * before the listener gets the text. Emoji events insert into the field or delete from it, and
 * onTextInsert places text at the cursor and then returns to keyboard mode.
 */
package com.leo.netease.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.common.utils.ViewUtils
import com.leo.netease.R
import com.leo.netease.widget.emoji.EmoJiHelperSingle

class ChatPrimaryMenu : ChatPrimaryMenuBase, View.OnClickListener {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * A null context throws at the non-null assertion before any child view exists.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context!!)
    }

    private lateinit var evInput: EditText
    private lateinit var buttonMore: Button
    private lateinit var buttonSetModeKeyboard: View
    private lateinit var buttonSend: View
    private lateinit var buttonSetModeVoice: View
    private lateinit var buttonPressToSpeak: View
    private lateinit var faceNormal: ImageView
    private lateinit var faceChecked: ImageView
    /**
     * Set while a key reporting KEYCODE_UNKNOWN is held down and cleared when it is released. The
     * editor-action handler needs this flag before an Enter key may send.
     */
    private var ctrlPress = false

    /**
     * Must run before any lateinit field is read. The layout is inflated into this view, so
     * findViewById finds its children.
     */
    private fun init(context: Context) {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_chat_input_layout, this)
        evInput = findViewById(R.id.et_sendmessage)
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard)
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice)
        buttonSend = findViewById(R.id.btn_send)
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak)
        faceNormal = findViewById(R.id.iv_face_normal)
        faceChecked = findViewById(R.id.iv_face_checked)
        val faceLayout: View = findViewById(R.id.rl_face)
        faceLayout.setOnClickListener(this)
        buttonMore = findViewById(R.id.btn_more)
        // Listeners are attached only after every field is assigned, because their callbacks read
        // those fields.
        setView()
    }

    private fun setView() {
        buttonSend.setOnClickListener(this)
        buttonSetModeKeyboard.setOnClickListener(this)
        buttonSetModeVoice.setOnClickListener(this)
        buttonMore.setOnClickListener(this)
        evInput.setOnClickListener(this)
        evInput.requestFocus()

        //按钮是否显示
        evInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Send is visible only when the field has text and more only when it is empty.
                // After every edit exactly one of the two shows: typing "a" shows send, and
                // deleting it brings back more.
                ViewUtils.setViewVisible(!TextUtils.isEmpty(s), buttonSend)
                ViewUtils.setViewVisible(TextUtils.isEmpty(s), buttonMore)
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        evInput.setOnKeyListener(object : OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        ctrlPress = true
                    } else if (event.action == KeyEvent.ACTION_UP) {
                        ctrlPress = false
                    }
                }
                // Returning false lets the edit field still handle the key as usual.
                return false
            }
        })
        evInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // Sends on the IME send action, or on an Enter key-down while ctrlPress is set.
                // Because && binds tighter than ||, a plain Enter without the flag is left to the
                // field.
                if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                        && event.action == KeyEvent.ACTION_DOWN && ctrlPress
                ) {
                    // The text is read before clearing, because setText("") would empty it.
                    // Clearing also fires onTextChanged, which hides send again.
                    val s = evInput.text.toString()
                    evInput.setText("")
                    listener?.onSendBtnClicked(s)
                    handled = true
                }
                return handled
            }
        })
        buttonPressToSpeak.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // With no listener the touch is not consumed.
                return listener?.onPressToSpeakBtnTouch(v, event) ?: false
            }
        })
    }

    override fun onEmojiconInputEvent(emojiContent: String) {
        EmoJiHelperSingle.showEmoJi(emojiContent, evInput)
    }

    override fun onEmojiconDeleteEvent() {
        // A delete is dispatched only when the field has text, so an empty field gets no key
        // event.
        if (!TextUtils.isEmpty(evInput.text)) {
            // A synthetic DEL key-down is dispatched to the field so it deletes the same way a
            // backspace key press would.
            val event = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL)
            evInput.dispatchKeyEvent(event)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_send -> {
                // Unlike the editor-action path, this path leaves the text in place when no
                // listener is set.
                if (listener != null) {
                    val content = evInput.text.toString()
                    evInput.setText("")
                    listener?.onSendBtnClicked(content)
                }
            }
            R.id.btn_set_mode_voice -> {
                setModeVoice()
                showNormalFaceImage()
                listener?.onToggleVoiceBtnClicked()
            }
            R.id.btn_set_mode_keyboard -> {
                setModeKeyboard()
                showNormalFaceImage()
                // Both mode toggles report through the same onToggleVoiceBtnClicked callback, so
                // the listener cannot tell from the call which mode was chosen.
                listener?.onToggleVoiceBtnClicked()
            }
            R.id.btn_more -> {
                // Restores text-mode visibility but leaves the send and more buttons as they are,
                // because onTextChanged already controls them.
                ViewUtils.setViewVisible(true, buttonSetModeVoice)
                ViewUtils.setViewVisible(false, buttonSetModeKeyboard)
                ViewUtils.setViewVisible(true, evInput)
                ViewUtils.setViewVisible(false, buttonPressToSpeak)
                showNormalFaceImage()
                listener?.onToggleExtendClicked()
            }
            R.id.et_sendmessage -> {
                showNormalFaceImage()
                listener?.onEditTextClicked()
            }
            R.id.rl_face -> {
                ViewUtils.setViewVisible(true, buttonSetModeVoice)
                ViewUtils.setViewVisible(false, buttonSetModeKeyboard)
                ViewUtils.setViewVisible(true, evInput)
                ViewUtils.setViewVisible(false, buttonPressToSpeak)
                //当前显示的如果是表情
                toggleFaceImage()
                listener?.onToggleEmojiconClicked()
            }
        }
    }

    /**
     * 语音图标点击
     */
    protected fun setModeVoice() {
        // The soft keyboard is hidden before the edit field disappears. Send is hidden and more is
        // shown no matter what the field holds.
        hideKeyboard()
        ViewUtils.setViewVisible(false, buttonSetModeVoice)
        ViewUtils.setViewVisible(true, buttonSetModeKeyboard)
        ViewUtils.setViewVisible(false, evInput)
        ViewUtils.setViewVisible(false, buttonSend)
        ViewUtils.setViewVisible(true, buttonMore)
        ViewUtils.setViewVisible(true, buttonPressToSpeak)
        showNormalFaceImage()
    }

    /**
     * 键盘图标点击
     */
    protected fun setModeKeyboard() {
        ViewUtils.setViewVisible(true, evInput)
        ViewUtils.setViewVisible(false, buttonSetModeKeyboard)
        ViewUtils.setViewVisible(true, buttonSetModeVoice)
        ViewUtils.setViewVisible(false, buttonPressToSpeak)
        evInput.requestFocus()
        // Send and more are recomputed from the current text, because the field can keep text
        // while it is hidden in voice mode.
        ViewUtils.setViewVisible(TextUtils.isEmpty(evInput.text), buttonMore)
        ViewUtils.setViewVisible(!TextUtils.isEmpty(evInput.text), buttonSend)
    }

    /**
     * 表情按钮点击
     */
    protected fun toggleFaceImage() {
        if (faceNormal.visibility == View.VISIBLE) {
            showSelectedFaceImage()
        } else {
            showNormalFaceImage()
        }
    }

    private fun showNormalFaceImage() {
        ViewUtils.setViewVisible(true, faceNormal)
        ViewUtils.setViewVisible(false, faceChecked)
    }

    private fun showSelectedFaceImage() {
        ViewUtils.setViewVisible(false, faceNormal)
        ViewUtils.setViewVisible(true, faceChecked)
    }

    override fun onExtendMenuContainerHide() {
        showNormalFaceImage()
    }

    override fun onTextInsert(text: CharSequence) {
        // Inserts at the cursor start and does not replace any selected range.
        val index = evInput.selectionStart
        val editable = evInput.editableText
        editable.insert(index, text)
        // Switching to keyboard mode makes the field visible again if the bar was in voice mode
        // and updates send and more for the new text.
        setModeKeyboard()
    }

    /**
     * Gives callers direct access to the input field.
     */
    override val editText: EditText
        get() = evInput
}
