/*
 * Lets the user edit a nickname passed in through the fragment arguments, and saves it with the
 * presenter's updateUserInfo. The presenter reports back through returnResult. getExtrasData
 * stores the argument in defaultStr, and doLogicFunc fills the field with it. doLogicFunc also
 * adds a watcher that sets isChange and enables save only while the field holds text. On success,
 * returnResult puts the trimmed text under "RESULT_DATA", sets RESULT_OK and pops. Going back with
 * a non-empty edit first shows a confirm dialog.
 */
package com.project.ui.four

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.text.Editable
import android.view.View
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.widget.DeleteEditView
import com.project.R
import com.project.mvp.Contract
import com.project.mvp.UserPresenterImpl
import com.project.utils.DialogUtils
import kotlinx.android.synthetic.main.fragment_set_name.*

class SetNameFragment : BaseFragment<Contract.UserInfoView, UserPresenterImpl>(), Contract.UserInfoView {
    // Set by the watcher on any edit, even one that ends at the original text; nothing in this
    // class sets it back to false.
    private var isChange = false
    // Stays "" if the arguments lack the DESCRIBE key, so the field then starts empty.
    private var defaultStr=""

    companion object {
        /**
         * Argument key, shared by instance() and getExtrasData.
         */
        private val DESCRIBE = "DESCIRBE"

        fun instance(describe: String): SetNameFragment {
            val args = Bundle()
            args.putString(DESCRIBE, describe)
            val fragment = SetNameFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getExtrasData(bundle: Bundle) {
        defaultStr=bundle.getString(DESCRIBE,"")
    }

    override fun createPresenterInstance(): UserPresenterImpl {
        return UserPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_set_name
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        showSoftInput(et_name)
    }

    override fun doLogicFunc() {
        setTitle("昵称")
        setTitleRight("保存")
        // setText runs before the watcher is attached, so the prefill neither sets isChange nor
        // enables save.
        et_name.setText(defaultStr)
        // Puts the cursor after the prefilled text; "Tom" places it at index 3.
        et_name.setSelection(defaultStr.length)
        tv_right.isEnabled = false
        et_name.setTextWatcher(object :DeleteEditView.CustomTextWatcher{
            override fun afterTextChanged(s: Editable?) {
                isChange=true
                // Save is disabled again as soon as the field is emptied.
                tv_right.isEnabled=EmptyUtils.isNotEmpty(s.toString())
            }
        })
        attachClickListener(iv_back)
        attachClickListener(tv_right)
    }

    override fun onViewClicked(view: View) {
        when (view) {
            iv_back -> {
                // An emptied field, or one never touched, leaves without asking.
                if (isChange && EmptyUtils.isNotEmpty(et_name.text.toString())) {
                    val dialog = DialogUtils.showBaseDialog(_mActivity, getString(R.string.string_tips_not_save),
                            getString(R.string.string_tips_not_save_content),
                            getString(R.string.string_leave), getString(R.string.string_stay), null, null)
                    // Cancel closes the dialog and leaves the page; submit only closes the dialog,
                    // so the user stays to keep editing.
                    dialog.setCancel(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            dialog.dismiss()
                            pop()
                        }
                    })
                    dialog.setSubmit(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            dialog.dismiss()
                        }
                    })
                } else {
                    pop()
                }
            }
            tv_right -> {
                // The 1 is the type value sent with the update; the text is trimmed, so " Tom " is
                // saved as "Tom".
                mPresenter?.updateUserInfo(1,et_name.text.toString().trim())
            }
        }
    }

    override fun returnResult(type: Int,isSuccess: Boolean) {
        // On failure nothing happens, and the page keeps the text so save can be tapped again.
        if(isSuccess){
            val bundle = Bundle()
            // Reads the field again rather than storing the sent value, so the result is the
            // current trimmed text.
            bundle.putString("RESULT_DATA",et_name.text.toString().trim())
            setFragmentResult(RESULT_OK, bundle)
            // Clearing the field fires the watcher, which sets isChange and disables save before
            // pop runs.
            et_name.setText("")
            pop()
        }
    }
}
