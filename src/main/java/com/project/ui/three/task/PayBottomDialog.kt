/*
 * Shows a bottom-anchored password dialog with a twelve-key on-screen keypad and reports the
 * outcome through ClickBack. onCreateDialog builds the Dialog, finds the close and confirm views,
 * sizes the window, then connects the keypad to the PayEditText. Key presses add or remove
 * characters. When the field reports its input finished, the password is stored, the dialog is
 * dismissed and psdResult is called. Cancelling with the close button or an outside touch goes
 * through onCancel to psdCancel instead.
 */
package com.project.ui.three.task

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.common.utils.EmptyUtils
import com.project.R
import com.project.widget.paykeyboard.PayEditText
import com.project.widget.paykeyboard.PayKeyBoard

class PayBottomDialog : DialogFragment(),View.OnTouchListener {
    private lateinit var mDialog: Dialog// 自定义Dialog
    private var mContext: Context? = null// 上下文
    /**
     * setWindow copies this into setCanceledOnTouchOutside. Because it is true, outside touches
     * cancel the dialog and the back-key block in setWindow is skipped.
     */
    private val outSideDismiss: Boolean = true// 是否点击Dialog外部取消Dialog

    private lateinit var parentView: View

    private lateinit var btnClose: ImageView      // 关闭按钮
    private lateinit var btnConfirm: TextView      // 确认按钮

    private lateinit var key_view: PayKeyBoard
    private lateinit var ev_pwd: PayEditText
    private var clickBack: PayBottomDialog.ClickBack? = null
    fun setClickBack(back: PayBottomDialog.ClickBack?) { clickBack = back }
    /**
     * Holds the last finished password. It stays empty until PayEditText reports input finished,
     * so pressing confirm before then reports an empty string.
     */
    private var mPsdResult = ""
    companion object {
        /**
         * Twelve labels in keypad order: index 9 is a blank key and index 11 (KEY.size-1) is
         * delete. onKeyClick relies on these positions.
         */
        private val KEY = arrayOf(
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "",
            "0",
            "删除"
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept here because onCreateDialog, which runs after onCreate, builds the Dialog from it.
        mContext = activity
    }
    // 关闭事件
    private val cancelClick: View.OnClickListener = View.OnClickListener {
        // Cancelling (unlike dismiss) reaches onCancel, which tells the caller no password came.
        mDialog.cancel()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        clickBack?.psdCancel()
    }


    /**
     * Order matters: initView must run before setWindow, which attaches the close listener to
     * btnClose, or the lateinit access throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setDialog()
        initView(mDialog)
        setWindow()
        initPayView(mDialog)
        return mDialog
    }


    private fun setDialog() {
        mDialog = Dialog(mContext, R.style.BottomDialog)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        parentView = LayoutInflater.from(context).inflate(R.layout.view_dialog_pay, null)
        mDialog.setContentView(parentView)
        // setWindow overrides this straight away with outSideDismiss.
        mDialog.setCanceledOnTouchOutside(false)
        if(EmptyUtils.isNotEmpty(parentView)){
            // Every touch on the content view is passed to onTouch below.
            parentView.setOnTouchListener(this)
        }
    }


    private fun setWindow() {
        // 点击Dialog外部消失
        mDialog.setCanceledOnTouchOutside(outSideDismiss)
        // 设置window属性
        val window: Window = mDialog.window!!
        val lp: WindowManager.LayoutParams = window.attributes
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The dialog spans the full screen width, is only as tall as its content, and sits on the
        // bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM   // 可以在此设置显示的位置
        window.attributes = lp
        // 屏蔽返回键
        if (!outSideDismiss)
            dialog!!.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        btnClose.setOnClickListener(cancelClick)
    }
    private fun initView(dialog: Dialog) {
        btnClose = dialog.findViewById(R.id.iv_close)      // 关闭按钮
        btnConfirm = dialog.findViewById(R.id.tv_right)      // 确认按钮
    }
    private fun initPayView(dialog: Dialog) {
        key_view = dialog.findViewById(R.id.key_view)
        ev_pwd = dialog.findViewById(R.id.ev_pwd)
        key_view.setKeyboardKeys(KEY)
        key_view.setOnClickKeyboardListener(object : PayKeyBoard.OnClickKeyboardListener {
            override fun onKeyClick(position: Int, value: String) {
                // For example, position 10 adds "0", position 9 (the blank key) does nothing, and
                // position 11 removes the last character.
                if (position < KEY.size-1 && position != 9) {
                    ev_pwd.add(value)
                } else if (position == KEY.size-1) {
                    ev_pwd.remove()
                }
            }
        })
        ev_pwd.setOnInputFinishedListener(object : PayEditText.OnInputFinishedListener{
            override fun onInputFinished(password: String) {
                mPsdResult = password
                // dismiss, unlike cancel, does not reach onCancel, so a finished password yields
                // only psdResult.
                dismiss()
                clickBack?.psdResult(mPsdResult)
            }

        })
        btnConfirm.setOnClickListener {
            dismiss()
            clickBack?.psdResult(mPsdResult)
        }
    }


    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The touch is also dispatched to the activity. Returning false leaves the event
        // unconsumed, so the view still handles it normally.
        activity!!.dispatchTouchEvent(event)
        return false
    }

    public interface ClickBack{
        fun psdResult(result:String)
        /**
         * The default body is empty, so an implementer needs only psdResult.
         */
        fun psdCancel() {}
    }
   override fun show(manager: FragmentManager, tag: String) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // The commit is allowed after state has been saved, and executePendingTransactions applies
        // the add at once rather than later.
        ft.commitAllowingStateLoss()
        manager.executePendingTransactions()
    }

}
