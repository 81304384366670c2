/*
 * Inflates a row made of a title, a result text and an arrow into itself. initText sets the title
 * and then hands off to setResultText. setResultText either writes the result or, when given empty
 * text, hides the arrow. Colors are passed as resource ids, and -1 means keep the current color.
 * All child views are looked up once in initView, so these setters only work after construction.
 */
package com.project.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.project.R

class ItemChooseView : ConstraintLayout {
    private lateinit var mContext: Context
    private var mRootView: ConstraintLayout? = null
    private var tvCertifyTitle: TextView? = null
    var tvCertifyTitleResult: TextView? = null
    private var ivArrow: ImageView? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(mContext: Context?) {
        if (mContext == null) throw NullPointerException()
        this.mContext = mContext
        val parent = inflate(mContext, R.layout.include_choose_item_view, this)
        mRootView = parent.findViewById(R.id.header_parent)
        tvCertifyTitle = parent.findViewById(R.id.tv_certify_title)
        tvCertifyTitleResult = parent.findViewById(R.id.tv_certify_title_result)
        ivArrow = parent.findViewById(R.id.iv_arrow)
    }

    /**
     * The default color is a resource id, not a color value. It is resolved later in
     * setResultText.
     */
    fun initText(titleRes: String, resultStr: String, color: Int = R.color.text_content_99) {
        tvCertifyTitle?.text = titleRes
        setResultText(resultStr, color)
    }

    /**
     * Empty text hides the arrow and leaves any earlier result text and color on screen unchanged.
     * The arrow is not shown again here.
     */
    fun setResultText(text: String, color: Int = -1) {
        if (EmptyUtils.isEmpty(text)) {
            needArrow(false)
        } else {
            tvCertifyTitleResult?.text = text
            if (color != -1) {
                // ContextCompat turns the resource id into a color using the stored mContext.
                tvCertifyTitleResult?.setTextColor(ContextCompat.getColor(mContext, color))
            }
        }
    }

    fun needArrow(needArrow: Boolean) {
        // The !! throws if the layout had no iv_arrow view.
        ViewUtils.setViewVisible(needArrow, ivArrow!!)
    }
}
