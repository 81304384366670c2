/*
 * Builds a bottom-anchored dialog of tappable rows, each reporting its id through ClickBack.
 * onCreateDialog creates the Dialog, binds the cancel button and the two containers, and sets the
 * window's size and gravity. show commits the add and runs it at once. The cancel button, the row
 * container and the extra container therefore exist only after that. Until then, addItem and
 * addOtherItem do nothing and setCancel throws. Each row closes the dialog before reporting its
 * id. Rows are separated by 1dp dividers.
 */
package com.common.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import project.leo.com.common.R

class BottomDialogFragment : DialogFragment(), View.OnTouchListener {

    /**
     * Taken from the hosting activity in onCreate; setDialog builds the Dialog with it.
     */
    private var mContext: Context? = null
    private var parentView: View? = null
    private lateinit var mDialog: Dialog
    private lateinit var btnCancel: Button

    private var itemContainer: LinearLayout? = null
    private var otherContainer: LinearLayout? = null
    /**
     * Always true, so setWindow makes a tap outside close the dialog.
     */
    private val outSideDismiss = true
    /**
     * Receives the id of the tapped row.
     */
    private var clickBack: ClickBack? = null
    fun setClickBack(back: ClickBack?) { clickBack = back }
    private val cancelClick = View.OnClickListener { dismiss() }

    interface ClickBack {
        /**
         * @param itemId 哪个item
         */
        fun itemClick(itemId: Int)
    }

    /**
     * In addItem this only chooses a row's background drawable; rows are always appended at the
     * end.
     */
    enum class ITEMPOSITION {
        FIRST,
        LAST,
        OTHER,
        ALL,
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    /**
     * The order is fixed: setDialog creates mDialog, initView binds btnCancel from it, and
     * setWindow sets btnCancel's listener, which would throw if initView had not run.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //创建Dialog，设置Dialog显示的View
        setDialog()
        //初始化View
        initView(mDialog)
        //配置dialog属性
        setWindow()
        return mDialog
    }

    private fun setDialog() {
        mDialog = Dialog(mContext!!, R.style.BottomDialog)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        parentView = LayoutInflater.from(context).inflate(R.layout.layout_base_bottom_dialog, null)
        mDialog.setContentView(parentView!!)
        // Overridden by setWindow, which runs later with outSideDismiss.
        mDialog.setCanceledOnTouchOutside(false)
        if (EmptyUtils.isNotEmpty(parentView)) {
            // Touches on the root view are also passed to the activity through onTouch.
            parentView!!.setOnTouchListener(this)
        }
    }

    private fun setWindow() {
        mDialog.setCanceledOnTouchOutside(outSideDismiss)
        val window = mDialog.window!!
        val lp = window.attributes
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = WindowManager.LayoutParams.FILL_PARENT
        lp.gravity = Gravity.BOTTOM
        // Writing the attributes back is what applies the full width and bottom gravity to the
        // window.
        window.attributes = lp
        // 拦截返回键
        if (!outSideDismiss) {
            dialog!!.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        }
        btnCancel.setOnClickListener(cancelClick)

    }

    private fun initView(dialog: Dialog) {
        btnCancel = dialog.findViewById(R.id.btn_cancel)
        itemContainer = dialog.findViewById(R.id.ll_item)
        otherContainer = dialog.findViewById(R.id.ll_other)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning false still lets the touched view handle the event itself.
        activity!!.dispatchTouchEvent(event)
        return false
    }

    override fun show(manager: FragmentManager, tag: String) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
        // Running the transaction right after the commit adds the fragment now rather than on a
        // later pass of the main loop.
        manager.executePendingTransactions()
    }

    fun setCancel(cancel: View.OnClickListener?) {
        if (cancel == null) {
            btnCancel.setOnClickListener(cancelClick)
        } else {
            // A given listener replaces the default dismiss, so the dialog stays open unless that
            // listener closes it.
            btnCancel.setOnClickListener { v -> cancel.onClick(v) }
        }
    }

    /**
     * @param id        返回itemId
     * @param str       显示数据
     * @param textColor 字体颜色
     */
    fun addItem(id: Int, str: String, textColor: Int) {
        // The explicit size, height and click values match the defaults of the full overload.
        addItem(id, str, textColor, ITEMPOSITION.OTHER, 16f, 40f, true)
    }

    /**
     * @param id        返回itemId
     * @param str       显示数据
     * @param textColor 字体颜色
     * @param position  item位置
     * @param textSize  文本大小
     * @param heightDp  item高度
     */
    fun addItem(id: Int, str: String, textColor: Int, position: ITEMPOSITION, textSize: Float = 16f, heightDp: Float = 40f, clickEnable: Boolean = true) {
        if (itemContainer == null) {
            return
        }
        val textView = TextView(context)
        textView.text = str
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        when (position) {
            ITEMPOSITION.ALL -> textView.background = ContextCompat.getDrawable(mContext!!, R.drawable.selector_bg_r_5_white)
            ITEMPOSITION.FIRST -> textView.background = ContextCompat.getDrawable(mContext!!, R.drawable.selector_bg_r_top_5_white)
            ITEMPOSITION.LAST -> textView.background = ContextCompat.getDrawable(mContext!!, R.drawable.selector_bg_r_bottom_5_white)
            ITEMPOSITION.OTHER -> textView.background = ContextCompat.getDrawable(mContext!!, R.drawable.selector_bg_white)
        }
        textView.id = id
        // -1 means the default black; any other value is read as a colour resource id, not an ARGB
        // colour.
        if (textColor != -1) {
            textView.setTextColor(ContextCompat.getColor(context!!, textColor))
        } else {
            textView.setTextColor(ContextCompat.getColor(context!!, R.color.black))
        }
        textView.gravity = Gravity.CENTER
        if (clickEnable) {
            textView.setOnClickListener {
                // The dialog closes first, then the callback gets the id passed to addItem.
                dismiss()
                clickBack?.itemClick(textView.id)
            }
        }

        //此处，设置TextView的高度，第一个参数是宽度，第二个参数是高度
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(heightDp).toInt())
        textView.layoutParams = params
        // A 1dp divider goes before every row but the first: three rows give row, divider, row,
        // divider, row, which is five children.
        if (itemContainer!!.childCount > 0) {
            val line = View(context)
            line.setBackgroundColor(ContextCompat.getColor(context!!, R.color.divider))
            val paramsLine = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(1f).toInt())
            line.layoutParams = paramsLine
            itemContainer?.addView(line)
        }
        itemContainer?.addView(textView)
    }

    fun addItem(id: Int, str: String) {
        // -1 selects the default black text.
        addItem(id, str, -1)
    }

    fun addOtherItem(view: View?) {
        if (otherContainer != null && view != null) {
            // The container is made visible when the first view is added; a null view, or a call
            // made before the dialog is built, is ignored.
            otherContainer?.visibility = View.VISIBLE
            otherContainer?.addView(view)
        }
    }

}
