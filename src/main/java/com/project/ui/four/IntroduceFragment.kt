/*
 * Lets the user edit a short text that is prefilled from the arguments, then hands the result back
 * to the calling fragment. instance packs the title, initial text and type into the arguments,
 * getExtrasData reads them back, and doLogicFunc wires up the title bar and editor. On save, type
 * -1 returns the trimmed text at once. Any other type first goes to
 * UserPresenterImpl.updateUserInfo and returns only when returnResult reports success. Pressing
 * back after editing non-empty text asks for confirmation before popping.
 */
package com.project.ui.four

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.widget.CountEditText
import com.project.R
import com.project.mvp.Contract
import com.project.mvp.UserPresenterImpl
import com.project.utils.DialogUtils
import kotlinx.android.synthetic.main.fragment_mine_introduce.*

class IntroduceFragment :
    BaseFragment<Contract.UserInfoView, UserPresenterImpl>(),
    Contract.UserInfoView {

    // Becomes true on the first edit after the watcher is attached; setText(defaultStr) runs
    // before that, so the prefilled text alone never counts as a change.
    private var isChange: Boolean = false
    private var defaultStr: String = ""
    private var titleStr: String = ""
    // The value -1 means save locally without a server call; any other value is passed through to
    // updateUserInfo.
    private var type: Int = -1

    override fun getResourceId(): Int = R.layout.fragment_mine_introduce

    override fun createPresenterInstance(): UserPresenterImpl = UserPresenterImpl()

    override fun getExtrasData(bundle: Bundle) {
        titleStr = bundle.getString(TITLE, "")
        defaultStr = bundle.getString(DESCRIBE, "")
        type = bundle.getInt(TYPE, -1)
    }

    override fun doLogicFunc() {
        setTitle(titleStr)
        // Save stays disabled until an edit leaves non-empty text.
        tv_right.isEnabled = false
        setTitleRight("保存")
        attachClickListener(iv_back)
        attachClickListener(tv_right)
        setEditView()
    }

    private fun setEditView() {
        ev_content.setCountView(tv_count, 20, getString(R.string.string_input_count))
        ev_content.setText(defaultStr)
        // Puts the cursor after the prefilled text, e.g. at position 5 for a 5-character default.
        ev_content.setSelection(defaultStr.length)
        ev_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                isChange = true
                tv_right.isEnabled = EmptyUtils.isNotEmpty(s.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
    }

    override fun onViewClicked(view: View) {
        if (view == iv_back) {
            // If the text was never edited or is now empty, the screen closes with no dialog and
            // nothing is returned.
            if (isChange && EmptyUtils.isNotEmpty(ev_content.text.toString())) {
                DialogUtils.showBaseDialog(
                    _mActivity,
                    getString(R.string.string_tips_not_save),
                    getString(R.string.string_tips_not_save_content),
                    getString(R.string.string_leave),
                    getString(R.string.string_stay),
                    null,
                    null
                ).also { dialog ->
                    dialog.setCancel(
                        View.OnClickListener {
                            dialog.dismiss()
                            // This action leaves without saving; the submit action below only
                            // dismisses the dialog and keeps the user on this screen.
                            pop()
                        }
                    )
                    dialog.setSubmit(
                        View.OnClickListener {
                            dialog.dismiss()
                        }
                    )
                }
            } else {
                pop()
            }
        } else if (view == tv_right) {
            if (type == -1) {
                val bundle = Bundle()
                // The key RESULT_DATA is the same one returnResult uses, so callers read both
                // paths the same way.
                bundle.putString("RESULT_DATA", ev_content.text.toString().trim())
                setFragmentResult(RESULT_OK, bundle)
                ev_content.setText("")
                pop()
            } else {
                mPresenter?.updateUserInfo(type, ev_content.text.toString().trim())
            }
        }
    }

    // The type argument is ignored. On failure nothing happens, so the screen stays open and the
    // text is kept.
    override fun returnResult(type: Int, isSuccess: Boolean) {
        if (isSuccess) {
            val bundle = Bundle()
            bundle.putString("RESULT_DATA", ev_content.text.toString().trim())
            setFragmentResult(RESULT_OK, bundle)
            ev_content.setText("")
            pop()
        }
    }

    companion object {

        /**
         * instance and getExtrasData use these same constants, so the argument keys always match
         * on both sides.
         */
        private var TITLE = "TITLE"

        private var DESCRIBE = "DESCIRBE"
        private var TYPE = "TYPE"

        /**
         * describe may be null; getString with a default then returns "", so the editor starts
         * empty.
         */
        fun instance(title: String, describe: String?, type: Int = -1): IntroduceFragment {
            val fragment = IntroduceFragment()

            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putString(DESCRIBE, describe)
            bundle.putInt(TYPE, type)

            fragment.arguments = bundle
            return fragment
        }

    }
}
