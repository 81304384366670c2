/*
 * Builds the screen for composing a post from text, up to nine pictures and an optional location,
 * then hands them to the presenter. The pictures sit in a grid adapter whose data ends with an add
 * placeholder while fewer than nine pictures exist. Picker results are inserted before that
 * placeholder, drag moves keep it last, and dragging a picture to the delete area removes it and
 * brings the placeholder back. The location comes first from the last known position once
 * permissions are granted, and it can then be replaced by the result of a place search fragment.
 * The grid and the edit box are only set up 100 ms after the enter animation ends, so mAdapter, a
 * lateinit property, stays unassigned until then.
 */
package com.project.ui.three.drag

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.location.LocationSubscriber
import com.common.location.RxLocation
import com.common.manager.eventbus.ValueEvent
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.jchou.imagereview.ui.ImagePagerActivity
import com.matisse.Matisse
import com.matisse.widget.MediaGridInset
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.PictureMultiData
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.DynamicPresenterImpl
import com.project.ui.three.PictureItemMultiAdapter
import com.project.utils.DialogUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Collections

import kotlinx.android.synthetic.main.fragment_create_dynamic.*

import org.greenrobot.eventbus.EventBus

import com.baidu.location.BDLocation

/**
 * desc:发表动态
 */

class CreateDynamicFragment : BaseFragment<Contract.DynamicView, DynamicPresenterImpl>(), Contract.DynamicView, View.OnTouchListener {

    override fun createPresenterInstance(): DynamicPresenterImpl {
        return DynamicPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_create_dynamic
    }

    /**
     * Posting the setup means setRecyclerView assigns mAdapter only after the animation plus 100
     * ms; any code that reads mAdapter earlier would hit an uninitialized lateinit property.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        rootView?.postDelayed({
            setRecyclerView()
            setEditView()
        }, 100)
    }

    override fun setImmersionBar() {
        mImmersionBar
                .statusBarDarkFont(true)
                .init()
    }

    override fun doLogicFunc() {
        navigation.setBackgroundColor(Color.WHITE)
        iv_back.setImageResource(R.mipmap.icon_close_gray)
        // Publish starts disabled and is turned back on by typing, by a picker result, by a
        // deletion that leaves content, or by createResult.
        tv_right.isEnabled = false
        setTitleRight("发表", R.color.selector_black_color)
        initLocation()
        attachClickListener(iv_back)
        attachClickListener(tv_right)
        attachClickListener(tv_location)
    }

    private fun setRecyclerView() {
        // PICTURE_COUNT / 3 gives three columns, so nine pictures fill a 3x3 grid.
        rv_picture?.layoutManager =   GridLayoutManager(_mActivity,
                PICTURE_COUNT / 3)
        mAdapter = PictureItemMultiAdapter(this@CreateDynamicFragment._mActivity)
        mAdapter.bindToRecyclerView(rv_picture)
        val gridSpace = ViewUtils.dp2px(16f).toInt()
        rv_picture.addItemDecoration(MediaGridInset(PICTURE_COUNT / 3, gridSpace, false))
        val datas = ArrayList<PictureMultiData>()
        // A new post starts with only the placeholder, so its data size is 1; canBeSubmit depends
        // on this.
        datas.add(PictureMultiData(null, PictureMultiData.TYPE_ADD))
        mAdapter.setNewData(datas)
        //设置拖拽监听
        val dragCallBack = DragCallBack(_mActivity)
        val itemTouchHelper = ItemTouchHelper(dragCallBack)
        itemTouchHelper.attachToRecyclerView(rv_picture)
        // Long-pressing a picture enlarges it to 1.2x and starts a drag. Returning false for the
        // placeholder leaves it undraggable.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            val data = adapter.data.get(position) as PictureMultiData
            if (data.type != PictureMultiData.TYPE_ADD) {
                view.animate().scaleX(1.2f).scaleY(1.2f).start()
                itemTouchHelper.startDrag(rv_picture.findViewHolderForAdapterPosition(position))
                true
            } else false
        }
        dragCallBack.setDragListener(object : DragCallBack.DragListener {
            override fun removeView(viewHolder: RecyclerView.ViewHolder) {
                clearViewData(viewHolder)
            }

            override fun exchangePos(fromPos: Int, toPos: Int) {
                // Moves onto the last slot are ignored while the placeholder is present, so it
                // stays at the end; with three pictures plus the placeholder (size 4), toPos 3 is
                // skipped.
                if (containAdd() && toPos == (mAdapter.data.size - 1)) {
                } else {
                    adapterMove(fromPos, toPos)
                }

            }

            override fun deleteState(delete: Boolean) {
                if (delete) {
                    tv_delete.text = "松开手指删除"
                } else {
                    tv_delete.text = "拖到此处删除"
                }
            }

            // When the item is dropped outside the delete area, it shrinks back to 1x over 500 ms
            // and the delete area is hidden 1 s later.
            override fun dragState(viewHolder: RecyclerView.ViewHolder?, inDeleteArea: Boolean) {
                if (!inDeleteArea && viewHolder != null)
                    viewHolder.itemView.animate().scaleX(1f).scaleY(1f)
                            .setDuration(500).start()
                if (inDeleteArea) {
                    ViewUtils.setViewVisible(true, view_delete)
                } else {
                    view_delete.postDelayed({
                        ViewUtils.setViewVisible(false, view_delete)
                    }, 1000)
                }
            }
        })
        //添加
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data.get(position) as PictureMultiData
            if (data.type == PictureMultiData.TYPE_ADD) {
                // getLeftSize caps how many pictures the picker lets the user choose.
                ImageLoader.openMatisseMulti(this@CreateDynamicFragment, getLeftSize())
            } else {
                //查看大图
                ImagePagerActivity.startImagePage(_mActivity, getListStr(), position, getListAllViews())
            }
        }
    }

    /**
     * 确保view不再重用机制中才改变data
     */
    private fun clearViewData(viewHolder: RecyclerView.ViewHolder) {
        // RecyclerView rejects adapter changes while it computes layout, so the call retries every
        // 100 ms until layout is done.
        if (rv_picture.isComputingLayout) {
            rv_picture.postDelayed({ clearViewData(viewHolder) }, 100)
        } else {
            mAdapter.remove(viewHolder.layoutPosition)
            // A full grid of nine pictures has no placeholder; removing one leaves eight, so the
            // placeholder is added back as the ninth item.
            if (mAdapter.data.size < PICTURE_COUNT && !containAdd()) {
                mAdapter.addData(PictureMultiData("", PictureMultiData.TYPE_ADD))
            }
            mAdapter.notifyDataSetChanged()
            tv_right.isEnabled = canBeSubmit()
            btnAnimator()
        }
    }

    private fun btnAnimator() {
        // The delete label pulses from 1.0 to 0.8 to 1.2 and back to 1.0 over 800 ms.
        val animationX = ObjectAnimator.ofFloat(tv_delete, "scaleX", 1.0F, 0.8F, 1.2F, 1.0F)
        val animationY = ObjectAnimator.ofFloat(tv_delete, "scaleY", 1.0F, 0.8F, 1.2F, 1.0F)
        val animatorSet = AnimatorSet()
        animatorSet.play(animationX).with(animationY)
        animatorSet.duration = 800
        animatorSet.start()
    }

    /**
     * 确保view不再重用机制中才移动
     */
    private fun adapterMove(fromPos: Int, toPos: Int) {
        if (rv_picture.isComputingLayout) {
            rv_picture.postDelayed({ adapterMove(fromPos, toPos) }, 100)
        } else {
            // The item moves one slot at a time so the items between shift over: 0 to 2 swaps
            // (0,1) then (1,2), and 3 to 1 swaps (3,2) then (2,1). Equal positions leave the data
            // unchanged.
            if (fromPos < toPos) {
                for (i in fromPos until toPos) {
                    Collections.swap(mAdapter.data, i, i + 1)
                }
            } else if (fromPos >= toPos + 1) {
                var i = fromPos
                while (i >= toPos + 1) {
                    Collections.swap(mAdapter.data, i, i - 1)
                    i--
                }
            }
            mAdapter.notifyItemMoved(fromPos, toPos)
        }
    }

    /**
     * 是否能提交,无任何图片且字数为零不能提交
     */
    private fun canBeSubmit(): Boolean {
        // This is false only when the data holds just the placeholder and the text is empty. Nine
        // pictures with no placeholder give size 9, so the result is true.
        return if (mAdapter.data.size == 1 && containAdd() && EmptyUtils.isEmpty(ev_content.text)) {
            false
        } else true
    }

    /**
     * 是否包含1个addView
     */
    private fun containAdd() = mAdapter.data.any { it.type == PictureMultiData.TYPE_ADD }

    /**
     * 获得可选择的图片
     */
    private fun getLeftSize(): Int = if (containAdd()) {
        //已经包含+一个
        PICTURE_COUNT - mAdapter.data.size + 1
    } else PICTURE_COUNT - mAdapter.data.size

    /**
     * 获得图片路径list
     */
    private fun getListStr(): ArrayList<String> {
        // Only TYPE_OTHER items are kept, in grid order, and a null path becomes an empty string.
        val list = mAdapter.data
        val listStr = ArrayList<String>()
        (list)
                .filter { it.type == PictureMultiData.TYPE_OTHER }
                .mapTo(listStr) { it.data ?: "" }
        return listStr
    }

    /**
     * 获得所有view
     */
    private fun getListAllViews(): ArrayList<View> {
        val list = mAdapter.data
        // Views are collected in the same order as the getListStr paths, so index i of both lists
        // refers to the same picture when the pager opens.
        val listViews = ArrayList<View>()
        // Stops at size - 2 while the last item is the add placeholder, at size - 1 once the grid
        // is full. Each position must have a bound holder, or the cast fails.
        val holders = (0..list.size - (if (containAdd()) 2 else 1))
                .map { rv_picture.findViewHolderForAdapterPosition(it) as BaseViewHolder }

        for (holder in holders) {
            listViews.add(holder.itemView)
        }
        return listViews
    }

    /**
     * The edit box is prefilled with this text, and the cursor is placed at its end.
     */
    private var defaultStr: String = ""

    private fun setEditView() {
        // The counter view tracks input against a 300-character limit.
        ev_content.setCountView(tv_count, 300, getString(R.string.string_input_count))
        ev_content.setText(defaultStr)
        ev_content.setSelection(defaultStr.length)
        ev_content.setOnTouchListener(this)
        ev_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // canBeSubmit also reads ev_content.text, so with no pictures the button follows
                // whether the text is empty.
                tv_right.isEnabled = EmptyUtils.isNotEmpty(s) || canBeSubmit()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }


    override fun onViewClicked(view: View) {
        if (view == iv_back) {
            when {
                // The leave confirmation appears only when text was typed. Pictures alone do not
                // trigger it, and the dialog's leave handler pops the fragment.
                EmptyUtils.isNotEmpty(ev_content.text.toString()) -> {
                    DialogUtils.showBaseDialog(_mActivity, getString(R.string.string_tips_not_save),
                            getString(R.string.string_tips_not_save_content),
                            getString(R.string.string_leave),
                            getString(R.string.string_stay), null,
                            object : View.OnClickListener {
                                override fun onClick(it: View?) {
                                    pop()
                                }
                            })
                }
                else -> pop()
            }
        } else if (view == tv_right) {
            // The button stays disabled until createResult re-enables it, which blocks a second
            // submission while the first is pending.
            tv_right.isEnabled = false
            mPresenter?.createDynamic(returnPicture(), mAddress,ev_content.text.toString())
        } else if (view == tv_location) {
            // 291 is the request code that onFragmentResult checks.
            startForResult(PoiSearchListFragment(), 291)
        }

    }

    //获取已选图片路径
    private fun returnPicture(): List<String> {
        val pictures = ArrayList<String>()
        // Items are selected by their data rather than their type. A placeholder carries null data
        // when created at start and an empty string when added back after a deletion.
        mAdapter.data.filter { EmptyUtils.isNotEmpty(it.data) }.mapTo(pictures) { it.data ?: "" }
        return pictures
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 26 is the request code checked for the picker result.
        if (data != null && requestCode == 26) {
            if (resultCode == Activity.RESULT_OK) {
                val strList : List<String> = Matisse.obtainPathResult(data)
                if (!EmptyUtils.isEmpty(strList)) {
                    val list = ArrayList<PictureMultiData>()
                    //判断如果满了9个图片,则去掉最后显示添加的一个
                    if (strList.size >= getLeftSize() && containAdd()) {
                        mAdapter.remove(mAdapter.data.size - 1)
                    }
                    tv_right.isEnabled = true
                    for (str in strList) {
                        val pictureMultiData = PictureMultiData(str, PictureMultiData.TYPE_OTHER)
                        list.add(pictureMultiData)
                    }
                    // New pictures go before the add placeholder so it stays at the end, or after
                    // the last picture once the placeholder was removed above.
                    mAdapter.addData(if (containAdd()) (mAdapter.data.size - 1)
                    else mAdapter.data.size , list)
                }
            }
        }
    }

    override fun createResult(isSuccess: Boolean) {
        // The button is re-enabled on failure too. On success the text is cleared, a RESET_DYNAMIC
        // event is posted and the fragment closes.
        tv_right.isEnabled = true
        if(isSuccess){
            ev_content.setText("")
            EventBus.getDefault().post(ValueEvent(ValueEvent.RESET_DYNAMIC,true))
            pop()
        }
    }

    companion object {
        /**
         * This is the maximum number of pictures, and divided by 3 it is the column count.
         */
        const val PICTURE_COUNT = 9
    }

    /**
     * This is assigned in setRecyclerView and read by almost every helper here.
     */
    lateinit var mAdapter: PictureItemMultiAdapter


    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // The "暂不显示" result clears mAddress and shows that text instead. Any other non-empty
        // result becomes the stored city name, a "·" separator, then the result, for example city
        // A and place B give "A·B".
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            val result  = data?.getString("RESULT_DATA")
            if (EmptyUtils.isNotEmpty(result)) {
                if(result!= "暂不显示"){
                    mAddress = DataCenter.getInstance().cityName + "·"+result!!
                    tv_location.text = mAddress
                }else{
                    mAddress = ""
                    tv_location.text = "暂不显示"
                }

            }
        }
    }


    /**
     * This is the address sent by createDynamic; initLocation and onFragmentResult overwrite it.
     */
    var mAddress = ""

    @SuppressLint("CheckResult")
    private fun initLocation() {
        val rxPermissions = RxPermissions(_mActivity)
        // The last known location is requested only when the permission result is true. Its
        // subscription goes to disposeManager.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe Consumer@ {
                    if (it == true) {
                        RxLocation.get().locateLastKnown(_mActivity)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : LocationSubscriber() {
                                    override fun onSubscribe(d: Disposable) {
                                        disposeManager?.addDispose(d)
                                    }

                                    override fun onLocatedSuccess(location: BDLocation) {
                                        // The first POI name becomes the address. With no POIs,
                                        // the earlier mAddress is kept, and either way the city is
                                        // added in front with "·".
                                        if (EmptyUtils.isNotEmpty(location.poiList))
                                            mAddress = location.poiList[0].name
                                        // Latitude, longitude and city are stored in DataCenter,
                                        // and onFragmentResult later uses cityName as its prefix.
                                        DataCenter.getInstance().setLatitude(location.getLatitude())
                                        DataCenter.getInstance().setLongitude(location.getLongitude())
                                        DataCenter.getInstance().cityName = location.city
                                        mAddress = location.city + "·" + mAddress
                                        tv_location?.text = when {
                                            EmptyUtils.isNotEmpty(mAddress) -> mAddress
                                            else -> location.locationDescribe
                                        }
                                    }
                                })
                    }
                }
    }

    /**
     * While the edit box can scroll vertically, the parent is stopped from taking the touch so the
     * text scrolls, and it is allowed again on ACTION_UP. Returning false leaves normal EditText
     * handling in place.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (v?.getId()) {
            ev_content.id -> {
                if (ViewUtils.canVerticalScroll(ev_content)) {
                    //判断是否可以滚动
                    v!!.parent.requestDisallowInterceptTouchEvent(true)
                    if (event?.action == MotionEvent.ACTION_UP) {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
        return false

    }

}
