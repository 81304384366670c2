/*
 * Shows and edits the user's profile as a twelve-row list in ll_item: setItemView builds the rows
 * and their click handling, then setItemData fills them from DataCenter's userInfo, so the rows
 * must exist before any text is set. Each row's edit path either updates the row at once and sends
 * the value through the presenter, or opens another screen. That screen's answer comes back
 * through onFragmentResult, onActivityResult or the event bus. Request codes and event flags equal
 * the row indices, so every return path hands its code straight to setItemText as the row to
 * update. School choices are kept as four ids that are saved together.
 */
package com.project.ui.four

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.common.base.BaseFragment
import com.common.manager.eventbus.SchoolEvent
import com.common.manager.eventbus.ValueEvent
import com.common.utils.BottomPickerUtils
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.BottomDialogFragment
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.common.widget.itemview.item.PictureItem
import com.common.widget.itemview.item.TextArrowItem
import com.matisse.Matisse
import com.project.R
import com.project.http.DataCenter
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.UserPresenterImpl
import com.project.utils.DateUtils
import kotlinx.android.synthetic.main.fragment_user_info.*
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

class UserInfoFragment : BaseFragment<Contract.UserInfoView, UserPresenterImpl>(),
        Contract.UserInfoView {

    /**
     * Returning true opts this fragment into event bus delivery, which onEventBus relies on for
     * school choices.
     */
    override fun initEventBusEnable(): Boolean {
        return true
    }

    override fun createPresenterInstance(): UserPresenterImpl {
        return UserPresenterImpl()
    }

    override fun returnResult(type: Int, isSuccess: Boolean) {
    }

    override fun getResourceId(): Int = R.layout.fragment_user_info

    /**
     * The current nickname, interests and personal note are seeded from userInfo in setItemData
     * and handed to the editors opened from rows 1, 6 and 7.
     */
    var mName = ""
    var mHobby = ""
    var mDescribe = ""

    /**
     * These hold the ids of the chosen school, department, major and class, filled and cleared
     * level by level in onEventBus; an empty value means that level has not been chosen yet.
     */
    private var mSCHOOL = ""
    private var mXIBIE = ""
    private var mZHUANYE = ""
    private var mCLASS = ""

    /**
     * setItemView must run first, because setItemData looks rows up in ll_item.viewList, which
     * setItemView builds.
     */
    override fun doLogicFunc() {
        setTitle("个人信息")
        setItemView()
        setItemData()
    }

    private fun setItemData() {

        val userInfo = DataCenter.getInstance().userInfo
        // With no cached user, every row keeps its placeholder text.
        if (userInfo != null) {

            if (EmptyUtils.isNotEmpty(userInfo.img)) {
                // Row 0 is configured as Mode.PICTURE, hence the PictureItem cast; the avatar is
                // drawn rounded at 72dp to match setRightPictureSize(72).
                val rightImgView = (ll_item.viewList[0] as PictureItem).avatarImg
                ImageLoader.loadRound(rightImgView, userInfo.img, ViewUtils.dp2px(72f), ViewUtils.dp2px(72f))
            }

            mName = userInfo.nickname
            setItemText(1, userInfo.nickname)
            setItemText(2, userInfo.sex)
            setItemText(3, userInfo.birthday)

            // The location row is written only when sheng and shi are both non-empty; xian is
            // appended unchecked, so values A, B and C display as A-B-C.
            if (EmptyUtils.isNotEmpty(userInfo.sheng) && EmptyUtils.isNotEmpty(userInfo.shi)) {
                setItemText(4, userInfo.sheng + "-" + userInfo.shi + "-" + userInfo.xian)
            }

            setItemText(5, userInfo.lianai)

            mHobby = userInfo.xingqu
            setItemText(6, userInfo.xingqu)

            mDescribe = userInfo.mood
            setItemText(7, userInfo.mood)

            setItemText(8, userInfo.schoolName)
            setItemText(9, userInfo.deptName)
            setItemText(10, userInfo.zhuanyeName)
            setItemText(11, userInfo.banjiName)
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        BottomPickerUtils.initCityData(_mActivity, disposeManager)
    }

    private fun setItemView() {
        val valueList = ArrayList<String>()
        val rightValueList = ArrayList<String>()
        val titleList = arrayListOf("头像", "昵称", "性别", "年龄", "所在地", "情感状态", "兴趣爱好", "个人说明",
                "学校", "系别", "专业", "班级")

        for (title in titleList) {
            valueList.add(title)
        }

        // Rows 1, 6 and 7 are free-text fields and get 未填写; every other row, including the avatar
        // row 0, gets 未选择.
        for (i in 0 until valueList.size) {
            if (i == 1 || i == 6 || i == 7) {
                rightValueList.add("未填写")
            } else {
                rightValueList.add("未选择")
            }
        }

        val attrs = ConfigAttrs()
        attrs
                .setValueList(valueList)
                .setItemMode(0, Mode.PICTURE)
                .setLogoItemHeight(100)
                .setRightPictureSize(72)
                .setRightTextLength(15)
                .setItemMode(1, Mode.TEXT_ARROW)
                .setItemMode(2, Mode.TEXT_ARROW)
                .setItemMode(3, Mode.TEXT_ARROW)
                .setItemMode(4, Mode.TEXT_ARROW)
                .setItemMode(5, Mode.TEXT_ARROW)
                .setItemMode(6, Mode.TEXT_ARROW)
                .setItemMode(7, Mode.TEXT_ARROW)
                .setItemMode(8, Mode.TEXT_ARROW)
                .setItemMode(9, Mode.TEXT_ARROW)
                .setItemMode(10, Mode.TEXT_ARROW)
                .setItemMode(11, Mode.TEXT_ARROW)
                .setRightText(rightValueList)
                .setBackGroundColor(R.drawable.selector_bg_white)
                .setLineColor(ContextCompat.getColor(_mActivity, R.color.line_color))
                .setLineMarginLeft(16)
                .setArrowResId(R.mipmap.icon_next_grey)

        // Each click passes the row index, and the branches below are keyed by it, so reordering
        // titleList also means renumbering these branches, the request codes and the first
        // argument of updateUserInfo.
        ll_item.setConfigAttrs(attrs).create()
        ll_item.setOnBaseItemClick { position ->
            when (position) {

                /*
                 *更换头像
                 */
                0 -> ImageLoader.openMatisse(this)

                /*
                 *修改昵称
                 */
                1 -> startForResult(SetNameFragment.instance(mName), RESULT_NAME)

                /*
                 *修改性别
                 */
                2 -> {
                    // The dialog's item ids are the list indices, so itemClick can look the label
                    // up in list directly; the label updates the row before it goes to the
                    // presenter with 2, the row index, as first argument.
                    val instance = BottomDialogFragment()
                    instance.show(childFragmentManager, "choose sex")
                    val list = arrayListOf("男", "女")
                    for (i in 0 until list.size) {
                        val item = list[i]
                        instance.addItem(i, item)
                    }
                    instance.setClickBack(object : BottomDialogFragment.ClickBack {
                        override fun itemClick(itemId: Int) {
                            setItemText(position, list[itemId])
                            mPresenter?.updateUserInfo(2, list[itemId])
                        }
                    })
                }

                /*
                 *出生日期
                 */
                3 -> {
                    // Selectable birthdays run from 1 January a hundred years back to 31 December
                    // eighteen years back, and the picker opens on the latest date; with current
                    // year Y the range is Y-100-01-01 to Y-18-12-31.
                    val start = Calendar.getInstance()
                    start.set(Calendar.YEAR, start.get(Calendar.YEAR) - 100)
                    start.set(Calendar.MONTH, Calendar.JANUARY)
                    start.set(Calendar.DAY_OF_MONTH, 1)
                    val end = Calendar.getInstance()
                    end.set(Calendar.YEAR, end.get(Calendar.YEAR) - 18)
                    end.set(Calendar.MONTH, Calendar.DECEMBER)
                    end.set(Calendar.DAY_OF_MONTH, 31)

                    BottomPickerUtils.showDatePicker(_mActivity, R.string.string_title_age, start, end, end,
                            object : BottomPickerUtils.DatePickerCallback {
                                override fun onDateSelect(date: Calendar) {
                                    // The chosen date is formatted once and used both for display
                                    // and for the update request with first argument 3.
                                    val mBirthday = DateUtils.formatDate(DateUtils.FORMAT_DATE_SIMPLE, date)
                                    setItemText(position, mBirthday)
                                    mPresenter?.updateUserInfo(3, mBirthday)
                                }
                            })
                }

                /*
                 *所在地
                 */
                4 -> BottomPickerUtils.showCityPicker(_mActivity, R.string.string_title_place,
                        object : BottomPickerUtils.CityOptionPickerCallback {
                            override fun onOptionSelect(option1: String, option2: String, option3: String,
                                                        pos1: Int, pos2: Int, pos3: Int) {
                                // The row shows the three picked names joined by dashes, while the
                                // presenter receives them as separate values.
                                setItemText(position, "$option1-$option2-$option3")
                                mPresenter?.updateUserAddress(option1, option2, option3)
                            }
                        })

                /*
                 *情感状态
                 */
                5 -> {
                    // This follows the same pattern as the sex dialog, with the chosen state sent
                    // with first argument 5.
                    val instance = BottomDialogFragment()
                    instance.show(childFragmentManager, "choose emotion")
                    val list = arrayListOf("单身", "恋爱中", "已结婚")
                    for (i in 0 until list.size) {
                        val item = list[i]
                        instance.addItem(i, item)
                    }
                    instance.setClickBack(object : BottomDialogFragment.ClickBack {
                        override fun itemClick(itemId: Int) {
                            setItemText(position, list[itemId])
                            mPresenter?.updateUserInfo(5, list[itemId])
                        }
                    })
                }

                /*
                 *兴趣爱好
                 */
                6 -> startForResult(IntroduceFragment.instance("兴趣爱好", mHobby, 6), RESULT_HOBBY)

                /*
                 *个人说明
                 */
                7 -> startForResult(IntroduceFragment.instance("个人说明", mDescribe, 7), RESULT_DESCRIBE)

                /*
                 *选择学校
                 */
                8, 9, 10, 11 -> startForResult(SchoolListFragment.instance("选择学校", ""), RESULT_SCHOOL)

                else -> {
                }
            }
        }
    }

    /**
     * 设置显示数据
     */
    fun setItemText(position: Int, content: String) {
        // Out-of-range positions and empty content are ignored, so a blank result leaves the
        // placeholder or previous text; with twelve rows, position 12 fails the 12 > 11 check and
        // returns.
        if (position < 0 || position > ll_item.viewList.size - 1 || EmptyUtils.isEmpty(content)) {
            return
        }

        // Callers must pass rows 1 to 11, the TEXT_ARROW rows, because row 0 holds a PictureItem.
        val textArrowItem = ll_item.viewList[position] as TextArrowItem
        textArrowItem.rightTextView.text = StringUtils.nullToStr(content)

    }

    // 标识请求码
    companion object {
        /**
         * Each request code equals the row index it edits, so a returned code doubles as the
         * position for setItemText; 9 to 11 serve as SchoolEvent flags in onEventBus, not as
         * request codes.
         */
        const val RESULT_NAME = 1
        const val RESULT_HOBBY = 6
        const val RESULT_DESCRIBE = 7
        const val RESULT_SCHOOL = 8
        const val RESULT_XIBIE = 9
        const val RESULT_ZHUANYE = 10
        const val RESULT_CLASS = 11
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The edited text comes back under RESULT_DATA, and the request code picks the row;
            // for example, RESULT_HOBBY 6 writes the interests row.
            val value = data.getString("RESULT_DATA")
            setItemText(requestCode, value)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 26 is handled here; the first picked path is shown at once, then sent
        // to the presenter with first argument 0.
        if (data != null && requestCode == 26 && resultCode == Activity.RESULT_OK) {
            val strList = Matisse.obtainPathResult(data)
            val rightImgView = (ll_item.viewList[0] as PictureItem).avatarImg
            ImageLoader.loadRound(rightImgView, strList[0], ViewUtils.dp2px(72f), ViewUtils.dp2px(72f))
            //上传图片
            mPresenter?.updateUserInfo(0, strList[0])
        }
    }

    @Subscribe
    fun onEventBus(event: ValueEvent) {
        if (event.mKey == ValueEvent.CHECK_SCHOOL) {
            val data = event.mValue as SchoolEvent
            // flag is the school-level row, 8 to 11, so the name lands on that row.
            setItemText(data.flag, data.name)

            when (data.flag) {
                // A new upper level drops the ids picked below it, which belong to the old one.
                RESULT_SCHOOL -> {
                    mSCHOOL = data.id
                    mXIBIE = ""
                    mZHUANYE = ""
                    mCLASS = ""
                }
                RESULT_XIBIE -> {
                    mXIBIE = data.id
                    mZHUANYE = ""
                    mCLASS = ""
                }
                RESULT_ZHUANYE -> {
                    mZHUANYE = data.id
                    mCLASS = ""
                }
                RESULT_CLASS -> {
                    mCLASS = data.id
                }
            }

            // The four ids are saved together only once a class is set; picking a new school at
            // row 8 clears the class, so nothing is saved until row 11 is chosen again.
            if (EmptyUtils.isNotEmpty(mCLASS)) {
                mPresenter?.saveSchool(mSCHOOL, mXIBIE, mZHUANYE, mCLASS)
            }
        }
    }

}
