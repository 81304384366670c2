/*
 * Shows one task, passed in as a Serializable argument, in read-only fields with a single submit
 * button. The task status, and whether the task's userid equals the uid from DataCenter, set the
 * button's label and whether it is enabled. A click claims the task, or confirms delivery after a
 * dialog, through the presenter. The presenter's answer comes back in dealResult, which updates
 * the button. The title-right view opens a chat using the task's im value.
 */
package com.project.ui.three.task

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.SuiShouZhuanInfoData
import com.project.http.entity.WxPayData
import com.project.mvp.Contract
import com.project.mvp.SuiShouZhuanPresenterImpl
import com.project.ui.three.imchat.SingleChatFragment
import com.project.utils.DialogUtils

class TaskDetailFragment : BaseFragment<Contract.SuiShouZhuanView, SuiShouZhuanPresenterImpl>(),
    Contract.SuiShouZhuanView {

    private var mData: SuiShouZhuanInfoData? = null

    companion object {
        /**
         * The key RESULT_DATA must match the one getExtrasData reads back.
         */
        fun instance(data: SuiShouZhuanInfoData): TaskDetailFragment {
            val fragment = TaskDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("RESULT_DATA",data)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenterInstance(): SuiShouZhuanPresenterImpl {
        return SuiShouZhuanPresenterImpl()
    }

    override fun getExtrasData(bundle: Bundle) {
        // The nullable cast means a missing entry leaves mData null. setEnableEdit then fills
        // nothing, onViewClicked ignores the submit button, and the button keeps its layout state.
        mData = bundle.getSerializable("RESULT_DATA") as SuiShouZhuanInfoData?
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_task_detail
    }

    override fun doLogicFunc() {
        setTitle("任务详情")
        setTitleRight("疑问")
        setEnableEdit()
        // Both views are wired here, and onViewClicked tells them apart.
        attachClickListener(view.findViewById<AppCompatButton>(R.id.btn_submit))
        attachClickListener(view.findViewById<TextView>(R.id.tv_right))
    }

    /**
     * Status chooses the button state. "1" is enabled as claim for everyone. "2" is enabled as
     * confirm delivery only when userid equals the DataCenter uid, and is otherwise disabled as
     * claimed. "3" is disabled as delivered. Any other status leaves the button untouched.
     */
    private fun setEnableEdit(){
        mData?.let {
            view.findViewById<EditText>(R.id.tv_task).setText(it.name)
            view.findViewById<EditText>(R.id.tv_location).setText(it.address)
            view.findViewById<EditText>(R.id.tv_time).setText(it.createTime)
            view.findViewById<EditText>(R.id.tv_describe).setText(it.beizhu)
            view.findViewById<EditText>(R.id.tv_pay).setText(it.money)
            when(it.status){
                "1"->{
                    view.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled=true
                    view.findViewById<AppCompatButton>(R.id.btn_submit).text="领取"
                }
                "2"->{
                    if(it.userid==DataCenter.getInstance().uid){
                        view.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled=true
                        view.findViewById<AppCompatButton>(R.id.btn_submit).text="确认送达"
                    }else {
                        view.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled=false
                        view.findViewById<AppCompatButton>(R.id.btn_submit).text="已领取"
                    }
                }
                "3"->{
                    view.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled=false
                    view.findViewById<AppCompatButton>(R.id.btn_submit).text="已送达"
                }
                else->{}
            }

        }
        // These run whether or not mData is set, so the five fields are always read-only.
        view.findViewById<EditText>(R.id.tv_task).isEnabled=false
        view.findViewById<EditText>(R.id.tv_location).isEnabled=false
        view.findViewById<EditText>(R.id.tv_time).isEnabled=false
        view.findViewById<EditText>(R.id.tv_describe).isEnabled=false
        view.findViewById<EditText>(R.id.tv_pay).isEnabled=false
    }

    override fun onViewClicked(view: View) {
        // The clicked view is compared with the views looked up again by id.
        if(view== this.view.findViewById<AppCompatButton>(R.id.btn_submit)){
            when(mData?.status){
                "1"->{
                        // Claiming is allowed only when the task's userid differs from the current
                        // uid. A matching user gets a toast saying the publisher cannot claim.
                        if(mData?.userid!=DataCenter.getInstance().uid){
                            mPresenter?.lingquLost(mData?.id?:"")
                        }else{
                            showToastMsg("发布者不可领取")
                        }
                }
                "2"->{
                    if(mData?.userid==DataCenter.getInstance().uid){
                        // songdaLost runs from the listener passed to this confirmation dialog,
                        // not directly on the button click.
                        DialogUtils.showBaseDialog(_mActivity,"送达确认",
                            "确认送达吗？","取消","确认",
                            View.OnClickListener {
                                mPresenter?.songdaLost(mData?.id?:"")
                            },null)
                    }else{
                        showToastMsg("发布者才可确认送达")
                    }
                }
                else->{}
            }

        }else if(view== this.view.findViewById<TextView>(R.id.tv_right)){
            // With no im value there is nothing to open a chat with, so a toast saying the other
            // side is offline is shown instead.
            if(EmptyUtils.isEmpty(mData?.im)){
                showToastMsg("对方已下线")
            }else{
                start(SingleChatFragment.instance("",StringUtils.nullToStr(mData?.im)))
            }

        }
    }


    /**
     * Left empty: this screen takes nothing from list results.
     */
    override fun returnResult(list: List<SuiShouZhuanInfoData>?) {
    }
    /**
     * The presenter reports a claim and a delivery alike (COMPLETE), so the status the button was
     * offered for tells them apart: "1" answers a claim and "2" a delivery. Only the button
     * changes, and mData.status keeps its old value. A failure leaves the button as it was.
     */
    override fun dealResult(isSuccess: Boolean, type: Int, aliResult: String?, wechat: WxPayData?) {
        if(isSuccess){
            if(mData?.status=="1"){
                view.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled=false
                view.findViewById<AppCompatButton>(R.id.btn_submit).text="已领取"
            }else if(mData?.status=="2"){
                view.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled=false
                view.findViewById<AppCompatButton>(R.id.btn_submit).text="已送达"
            }
        }
    }




}
