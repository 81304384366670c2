/*
 * Runs a real-name verification form. It fills the name, ID number, phone and four picture slots
 * from the cached user info. Each picture is picked through Matisse, shown at once and handed to
 * the presenter for upload. The form submits only when every text field and all four slots are
 * filled. The `pictures` array is shared state: a slot holds a value only after it came from user
 * info or from an upload result, so submitting waits for the uploads. currentType carries the
 * tapped slot across the picker round trip, and a 60-second countdown on tv_visible limits code
 * requests.
 */
package com.project.ui.four

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.widget.DeleteEditView
import com.matisse.Matisse
import com.project.R
import com.project.http.DataCenter
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.RealNamePresenterImpl
import com.project.utils.DialogUtils
import com.project.widget.RealPictureUploadView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_real_name.*

class RealNameFragment : BaseFragment<Contract.RealNameView, RealNamePresenterImpl>(), Contract.RealNameView {

    // Holds the countdown subscription so that stopCountTimer and onDestroyView can cancel it.
    private var dispose: Disposable? = null
    // Four slots use the same indices as currentType; submission requires every one to be
    // non-empty.
    private var pictures: Array<String?> = arrayOfNulls(4)
    private var countTimeEnd = false
    private var currentType = -1       //0身份证正面 1身份证反面 2手持身份证 3学生证高清图

    override fun createPresenterInstance(): RealNamePresenterImpl {
        return RealNamePresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_real_name
    }

    // setItemData runs before the phone is set below, so verPhone overwrites the phone value it
    // wrote. The text watcher is attached first, so that text also sets whether tv_visible is
    // enabled (never while under review).
    override fun doLogicFunc() {
        tv_title.text = "实名认证"
        setPicture()
        setPhoneCode()
        setItemData()
        et_phone.setText(DataCenter.getInstance().userInfo.verPhone)
        // The phone field is locked in every way (disabled, unfocusable, no key listener) so the
        // shown number cannot be edited by hand.
        et_phone.isEnabled = false
        et_phone.isFocusable = false
        et_phone.isFocusableInTouchMode = false
        et_phone.keyListener = null
        et_phone.isClickable = false
        et_phone.keyListener=null
        attachClickListener(btn_submit)
        attachClickListener(tv_visible)
    }

    /**
     * 设置图片显示
     */
    private fun setPicture() {
        view_picture_card.setTitleStr("上传身份证照片", "身份证号码会加密处理，不会泄露您的信息", "正面照片", "反面照片")
        view_picture_other.setTitleStr("上传手持身份证，学生证高清照片", "信息仅用于身份验证，${getString(R.string.app_name)}保证您的信息安全", "手持身份证", "学生证高清图")
        // Each upload button records its slot before opening the picker, because onActivityResult
        // only receives paths and reads the target slot from currentType.
        view_picture_card.setUploadClick(object : RealPictureUploadView.ViewClick {
            override fun upLoad1() {
                currentType = 0
                ImageLoader.openMatisse(this@RealNameFragment, false)
            }

            override fun upLoad2() {
                currentType = 1
                ImageLoader.openMatisse(this@RealNameFragment, false)
            }
        })
        view_picture_other.setUploadClick(object : RealPictureUploadView.ViewClick {
            override fun upLoad1() {
                currentType = 2
                ImageLoader.openMatisse(this@RealNameFragment, false)
            }

            override fun upLoad2() {
                currentType = 3
                ImageLoader.openMatisse(this@RealNameFragment, false)
            }
        })
    }

    /**
     * 手机号输入监听，控制获取验证码按钮是否可用
     */
    private fun setPhoneCode() {
        et_phone.setTextWatcher(object : DeleteEditView.CustomTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Under review (1) the code button stays off.
                tv_visible.isEnabled = EmptyUtils.isNotEmpty(s.toString()) && DataCenter.getInstance().userInfo.isShiming != 1
            }
        })
    }

    /**
     * 如果是认证阶段，则重新设置数据
     */
    private fun setItemData() {
        // Images from user info are passed as already uploaded, so a returning user's stored
        // pictures count toward submission without being picked again.
        val data = DataCenter.getInstance().userInfo
        setTextStr(et_name, data.name)
        setTextStr(et_card, data.cardno)
        setTextStr(et_phone, data.phone)
        setEachPicture(0, true, data.zheng1)
        setEachPicture(1, true, data.zheng2)
        setEachPicture(2, true, data.zheng3)
        setEachPicture(3, true, data.zheng4)
        // A value of 2 shows a success dialog whose button pops the page; any value other than 1
        // or 2 leaves the form as filled.
        when (data.isShiming) {
            1 -> {
                view_picture_other?.submit(true)
                view_picture_card?.submit(true)
                tv_visible.isEnabled = false
                DialogUtils.showResultDialog(_mActivity, "审核中", "工作人员正在加为您审核ing\n请耐心等待！", R.mipmap.icon_result_checking, false,object :View.OnClickListener{
                    override fun onClick(it: View) {
                        pop()
                    }
                })
            }
            2 -> {
                DialogUtils.showResultDialog(_mActivity, "恭喜你，认证成功", "现在一起去体验吧", R.mipmap.icon_result_success,false,object :View.OnClickListener{
                    override fun onClick(it: View) {
                        pop()
                    }
                })
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun startCountTimer() {
        tv_visible.isEnabled = false
        // The interval emits tick 0 at once and then one tick per second on the main thread.
        // countInt = 60 - tick, so the text runs (60)s down to (1)s, and tick 60, about a minute
        // later, calls stopCountTimer.
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(it: Disposable) {
                    dispose = it
                }
            })
            .subscribe(object : Consumer<Long> {
                override fun accept(it: Long) {
                    val countInt = 60 - it
                    if (countInt <= 0) {
                        // The synthetic view lookup can be null after the view is gone, so ticks
                        // only touch the view while it exists.
                        if (tv_visible != null) {
                            stopCountTimer()
                        }
                    } else {
                        if (tv_visible != null) {
                            tv_visible.text = "(" + countInt + ")s"
                        }
                    }
                }
            })
    }

    override fun onDestroyView() {
        // A countdown still running when the page closes ends with it.
        dispose?.dispose()
        super.onDestroyView()
    }

    private fun stopCountTimer() {
        tv_visible.isEnabled = true
        countTimeEnd = true
        tv_visible.text = "重新获取"
        // The guard is needed because submit calls this method even when no countdown was started
        // or it has already been cancelled.
        if (dispose != null && !dispose!!.isDisposed) {
            dispose?.dispose()
        }
    }

    /**
     * 选择图片回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only confirmed picker results with request code 26 are handled, and only the first
        // selected path is used.
        if (data != null && requestCode == 26 && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainPathResult(data)
            // The local path is shown as a preview with isUpload false, which empties the slot.
            // The presenter's later returnResult call fills the slot with the uploaded value.
            setEachPicture(currentType, false, mSelected[0])
            mPresenter?.uploadPicture(mSelected[0], currentType)
        }
    }

    /**
     * 设置单张图片
     *0身份证正面 1身份证反面 2手持身份证 3学生证高清图
     */
    private fun setEachPicture(type: Int, isUpload: Boolean, image: String?) {
        // A picked local path is only shown; its slot stays empty until the upload returns.
        if (type > -1 && type < 4) {
            // The range check lets an out-of-range type skip the clearing step.
            pictures[type] = null
        }
        when (type) {
            0 -> view_picture_card?.setPicture1(image)
            1 -> view_picture_card?.setPicture2(image)
            2 -> view_picture_other?.setPicture1(image)
            3 -> view_picture_other?.setPicture2(image)
        }
        // Uploaded images fill the slot.
        if (isUpload) {
            pictures[type] = image
        }
    }

    // Upload callback from the presenter. For example, type 2 sets picture 1 of view_picture_other
    // and stores the image in pictures[2].
    override fun returnResult(image: String, type: Int) {
        setEachPicture(type, true, image)
    }

    /**
     * 返回结果
     */
    override fun submitResult(isSuccess: Boolean) {
        // A failed submission shows nothing here; the form stays as it was.
        if (isSuccess) {
            view_picture_other?.submit(true)
            view_picture_card?.submit(true)
            tv_visible.isEnabled = false
            DialogUtils.showResultDialog(_mActivity, "提交成功", "工作人员会在1-3个工作日内审核完毕，请随时关注本页面！", R.mipmap.icon_result_submit,false,object :View.OnClickListener{
                override fun onClick(it: View) {
                    pop()
                }
            })
        }
    }

    override fun onViewClicked(view: View) {
        // Requesting a code starts the countdown first, so the button is disabled before the
        // request goes out.
        if (view == tv_visible) {
            startCountTimer()
            mPresenter?.sendCode(DataCenter.getInstance().userInfo.phone)
        } else if (view == btn_submit) {
            // Checks run in order, and only the first empty field gets a toast. The pictures are
            // checked last, so the picture toast appears only when all text fields are filled.
            if (EmptyUtils.isEmpty(StringUtils.getTextStr(et_name))) {
                showToastMsg("请输入姓名")
            } else if (EmptyUtils.isEmpty(StringUtils.getTextStr(et_card))) {
                showToastMsg("请输入身份证号")
            } else if (EmptyUtils.isEmpty(StringUtils.getTextStr(et_phone))) {
                showToastMsg("请输入手机号")
            } else if (EmptyUtils.isEmpty(StringUtils.getTextStr(et_code))) {
                showToastMsg("请输入验证码")
            } else if (!TextUtils.isEmpty(pictures[0]) && !TextUtils.isEmpty(pictures[1]) &&
                !TextUtils.isEmpty(pictures[2]) && !TextUtils.isEmpty(pictures[3])
            ) {
                // Stopping the countdown re-enables tv_visible with the resend label before the
                // request is sent.
                stopCountTimer()
                mPresenter?.saveShiming(
                    StringUtils.getTextStr(et_card),
                    StringUtils.getTextStr(et_code),
                    StringUtils.getTextStr(et_name),
                    StringUtils.getTextStr(et_phone),
                    pictures[0] ?: "",
                    pictures[1] ?: "",
                    pictures[2] ?: "",
                    pictures[3] ?: ""
                )
            } else {
                showToastMsg("请选择图片")
            }
        }
    }

    // Takes a nullable view so that an absent view is skipped instead of failing.
    private fun setTextStr(view: EditText?, str: String?) {
        view?.setText(str)
    }
}
