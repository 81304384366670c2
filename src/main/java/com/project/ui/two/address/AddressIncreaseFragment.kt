/*
 * A form for adding a delivery address. The region comes from the city picker, the sex from two
 * selectable rows, and the door number, name and phone are read from the edit texts only when
 * submit is tapped. On submit the fields are checked in order and the first empty one is reported
 * in a toast; if all are filled, the presenter's addDetail is called. dealResult then reports
 * success to the previous fragment and closes the form. City data for the picker is loaded once
 * the enter animation ends.
 */
package com.project.ui.two.address

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.common.base.BaseFragment
import com.common.utils.BottomPickerUtils
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.project.R
import com.project.http.entity.AddressInfoData
import com.project.mvp.AddressPresenterImpl
import com.project.mvp.Contract

/**
 * 新增地址
 */
class AddressIncreaseFragment : BaseFragment<Contract.AddressView, AddressPresenterImpl>()
    , Contract.AddressView {

    /**
     * Set only by the city picker callback, so an address the user never picked stays empty and
     * blocks submit.
     */
    private var addressStr: String = ""
    private var addressNum: String = ""
    private var name: String = ""
    /**
     * Sent as is if neither sex row is tapped.
     */
    private var sex: String = "先生"
    private var phone: String = ""

    override fun createPresenterInstance(): AddressPresenterImpl {
        return AddressPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_address_increase
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Loads the picker's city data using the fragment's disposeManager.
        BottomPickerUtils.initCityData(_mActivity, disposeManager)
    }

    override fun doLogicFunc() {
        view!!.findViewById<TextView>(R.id.tv_title).text = "新增收货地址"

        attachClickListener(view!!.findViewById<AppCompatButton>(R.id.btn_submit))
        attachClickListener(view!!.findViewById<TextView>(R.id.tv_time_start))

        attachClickListener(view!!.findViewById<LinearLayout>(R.id.view_man))
        attachClickListener(view!!.findViewById<LinearLayout>(R.id.view_woman))
    }

    override fun returnResult(list: List<AddressInfoData>?) {
    }

    override fun dealResult(isSuccess: Boolean) {
        if (isSuccess) {
            // On success, returns RESULT_OK with an empty bundle to the starting fragment and then
            // closes this one; on failure the form stays open.
            setFragmentResult(Activity.RESULT_OK, Bundle())
            pop()
        }
    }

    override fun onViewClicked(view: View) {
        val root = this.view!!
        // The clicked view is matched against each view looked up from the root, so one listener
        // serves all four clickable views.
        when (view) {
            root.findViewById<TextView>(R.id.tv_time_start) -> {
                BottomPickerUtils.showCityPicker(_mActivity, R.string.string_title_place, object :
                    BottomPickerUtils.CityOptionPickerCallback {
                    override fun onOptionSelect(
                        option1: String?,
                        option2: String?,
                        option3: String?,
                        pos1: Int,
                        pos2: Int,
                        pos3: Int
                    ) {
                        // The three picked levels are joined with no separator, and a null option
                        // is appended as the text null.
                        addressStr = option1 + option2 + option3
                        // Inside the anonymous callback the view has to be reached through the
                        // outer fragment.
                        this@AddressIncreaseFragment.view!!.findViewById<TextView>(R.id.tv_time_start).text = addressStr
                    }

                })
            }
            root.findViewById<LinearLayout>(R.id.view_man) -> {
                // The two check boxes are set together, so exactly one stays checked after a row
                // is tapped.
                root.findViewById<AppCompatCheckBox>(R.id.view_check_man).isChecked = true
                root.findViewById<AppCompatCheckBox>(R.id.view_check_woman).isChecked = false
                sex = "先生"
            }
            root.findViewById<LinearLayout>(R.id.view_woman) -> {
                root.findViewById<AppCompatCheckBox>(R.id.view_check_man).isChecked = false
                root.findViewById<AppCompatCheckBox>(R.id.view_check_woman).isChecked = true
                sex = "女士"
            }
            root.findViewById<AppCompatButton>(R.id.btn_submit) -> {
                // The three text fields are read again on each submit, so edits made after a
                // failed check are picked up.
                addressNum = StringUtils.getEditTextStr(root.findViewById<EditText>(R.id.ev_topic))
                name = StringUtils.getEditTextStr(root.findViewById<EditText>(R.id.ev_num))
                phone = StringUtils.getEditTextStr(root.findViewById<EditText>(R.id.ev_des))

                // Only the first empty field is reported: for example, with an address picked and
                // the door number blank, only "请填写门牌号" is shown and no request is made.
                when {
                    EmptyUtils.isEmpty(addressStr) -> showToastMsg("请选择地址")
                    EmptyUtils.isEmpty(addressNum) -> showToastMsg("请填写门牌号")
                    EmptyUtils.isEmpty(name) -> showToastMsg("请填写姓名")
                    EmptyUtils.isEmpty(phone) -> showToastMsg("请填写手机号")
                    else -> mPresenter?.addDetail(addressStr, addressNum, name, phone, sex)
                }
            }
        }
    }
}
