/*
 * An EditText that shows a clear icon at its right edge while it is focused and holds text, and
 * empties the field when that strip is tapped. initView registers the view as its own focus, touch
 * and text listener. The public focus and touch setters are overridden to only store the caller's
 * listener, which is called after the view's own handling instead of replacing it. The icon's
 * visibility is recomputed on every focus change and after every text edit, and then
 * afterTextChanged is passed to an optional CustomTextWatcher.
 */
package com.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import project.leo.com.common.R

open class DeleteEditView : AppCompatEditText, View.OnFocusChangeListener, View.OnTouchListener, TextWatcher {
    private var clearIcon: Drawable? = null
    private var externalTouchListener: OnTouchListener? = null
    private var externalFocusListener: OnFocusChangeListener? = null
    private var textWatcher: CustomTextWatcher? = null
    fun setTextWatcher(watcher: CustomTextWatcher) { textWatcher = watcher }
    /**
     * Removes whitespace and hyphens, so "138 0013-8000" becomes "13800138000".
     */
    fun getNonSeparatorText(): String = text.toString().replace(Regex("[\\s-]"), "")
    var listener: OnSoftKeyboardDownListener? = null

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Index 2 of compoundDrawables is the right drawable, so an icon set as drawableRight in
        // XML takes priority over the default.
        clearIcon = compoundDrawables[2]
        if ( clearIcon == null ) {
            clearIcon = ContextCompat.getDrawable(context, R.mipmap.icon_delete_text)
            //图标尺码
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without this call the icon
        // would have zero size.
        clearIcon?.setBounds(0, 0, clearIcon!!.intrinsicWidth, clearIcon!!.intrinsicHeight)
        //间隔
        compoundDrawablePadding = 0
        // The listener is set through super because this class's own setter only stores an
        // external listener.
        super.setOnFocusChangeListener(this)

        super.setOnTouchListener ( this)
        addTextChangedListener(this)

        // Sets 16dp horizontal padding and no vertical padding, replacing any padding from XML;
        // onTouch reads paddingRight in its hit test.
        setPadding((resources.getDimension(R.dimen.dp_16)).toInt(), 0, (resources.getDimension(R.dimen.dp_16)).toInt(), 0)
    }

    /**
     * 设置删除图标的显示与隐藏
     */
    private fun setClearIconVisible(visible: Boolean) {
        // Hiding only replaces the right slot with null and keeps the other three drawables.
        val right = if (visible) clearIcon else null
        val compoundDrawables = compoundDrawables
        //使用代码设置该控件leftD,topD,rightD,bottomD相对于文本内容的位置。有就传, 没有就null。
        // Drawable有优先使用代码设置的，如果这里设置了就不会显示xml布局中的设置。这里设置图标就会在输入框右侧显示。
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3])
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener) {
        externalFocusListener = l
    }

    override fun setOnTouchListener(l: OnTouchListener) {
        externalTouchListener = l
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key's ACTION_UP counts, so each press notifies once; returning false lets
        // the event carry on to the IME.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.down()
            super.onKeyPreIme(keyCode, event)
            return false
        }
        return super.onKeyPreIme(keyCode, event)
    }


    interface OnSoftKeyboardDownListener {
        fun down()
    }

    /**
     * 当输入框焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // On gaining focus the icon appears only if there is text, and on losing focus it is
            // always hidden.
            setClearIconVisible(!TextUtils.isEmpty(text))
        } else {
            setClearIconVisible(false)
        }
        externalFocusListener?.onFocusChange(v, hasFocus)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // 判断touch的位置是否在删除图标上
        if (compoundDrawables[2] != null) {
            val isInnerWidth = event!!.x > width - (paddingRight + clearIcon?.intrinsicWidth!!)
            // Every event in the strip is consumed so the EditText does not handle it, but the
            // text is cleared only on ACTION_UP.
            if (isInnerWidth) {
                if (event.action == MotionEvent.ACTION_UP) {
                    setText("")
                }
                return true
            }
        }
        // Outside the strip the external listener decides; returning false leaves normal EditText
        // touch handling in place.
        return if (externalTouchListener != null) externalTouchListener!!.onTouch(v, event) else false
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        
    }

    override fun afterTextChanged(s: Editable?) {
        // The isFocused check keeps the icon hidden when text is set while unfocused; clearing the
        // text through the icon hides it here.
        setClearIconVisible(isFocused && !TextUtils.isEmpty(s))
        textWatcher?.afterTextChanged(s)
    }

    interface CustomTextWatcher {
        fun afterTextChanged(s: Editable?)
    }
}
