/*
 * Builds a publishing screen where the user writes text, a title, a price and a rate, and arranges
 * up to PICTURE_COUNT pictures in a three-column grid before sending them through the presenter's
 * create call. The grid adapter's list holds picture items plus at most one add tile, which is
 * kept at the end. Picking pictures, dragging to reorder and dragging onto the delete area all
 * edit that one list, and the leftSize, listStr and listAllViews getters read it back. Grid and
 * editor setup runs only after the enter animation, so the adapter exists only from then on.
 * Submitting disables the button until dealResult reports type 0.
 */
package com.project.ui.three.trade

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.CountEditText
import com.common.widget.DeleteEditView
import com.jchou.imagereview.ui.ImagePagerActivity
import com.matisse.Matisse
import com.matisse.widget.MediaGridInset
import com.project.R
import com.project.http.entity.PictureMultiData
import com.project.http.entity.SpaceInfoBean
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.XianzhiPresenterImpl
import com.project.ui.three.PictureItemMultiAdapter
import com.project.ui.three.drag.DragCallBack
import com.project.utils.DialogUtils
import com.project.widget.CustomRecyclerView

import org.jetbrains.anko.find

import java.util.Collections

class CreateProfileFragment : BaseFragment<Contract.XianzhiView, XianzhiPresenterImpl>(), Contract.XianzhiView, View.OnTouchListener {
    /**
     * Initial text for the content editor; setEditView places the cursor at its end.
     */
    private var defaultStr = ""

    override fun createPresenterInstance(): XianzhiPresenterImpl {
        return XianzhiPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_create_profit
    }

    /**
     * Set only in setRecyclerView, so containAdd, canBeSubmit and every getter below throw if they
     * run before the delayed setup in onEnterAnimationEnd.
     */
    private lateinit var mAdapter: PictureItemMultiAdapter


    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        // The grid must be set up before the editor, because the editor's text watcher calls
        // canBeSubmit, which reads mAdapter.
        rootView?.postDelayed({
            setRecyclerView()
            setEditView()
        }, 100)
    }

    override fun doLogicFunc() {
        setTitle("发布")
        attachClickListener(view.find<AppCompatButton>(R.id.btn_submit))
        attachClickListener(view.find<ImageView>(R.id.iv_back))
    }

    private fun setRecyclerView() {
        view.find<CustomRecyclerView>(R.id.rv_picture)?.layoutManager = GridLayoutManager(_mActivity, 3)
        mAdapter = PictureItemMultiAdapter(_mActivity)
        mAdapter.bindToRecyclerView(view.find<CustomRecyclerView>(R.id.rv_picture))
        view.find<CustomRecyclerView>(R.id.rv_picture).addItemDecoration(
                MediaGridInset(3, ViewUtils.dp2px(16f).toInt(), false)
        )

        // The list starts with only the add tile, whose data is null, so an empty grid still
        // offers a way to pick pictures.
        val list = arrayListOf<PictureMultiData>(PictureMultiData(null, PictureMultiData.TYPE_ADD))
        mAdapter.setNewData(list)
        val dragCallBack = DragCallBack(_mActivity)
        val itemTouchHelper = ItemTouchHelper(dragCallBack)
        itemTouchHelper.attachToRecyclerView(view.find<CustomRecyclerView>(R.id.rv_picture))

        // Only picture items can be dragged: they are scaled to 1.2 and handed to the
        // ItemTouchHelper, and returning true consumes the long click; the add tile returns false
        // and stays put.
        mAdapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            if ((adapter.data[position] as PictureMultiData).type != PictureMultiData.TYPE_ADD) {
                view.animate().scaleX(1.2f).scaleY(1.2f).start()
                itemTouchHelper.startDrag(getView().find<CustomRecyclerView>(R.id.rv_picture).findViewHolderForAdapterPosition(position))
                true
            } else {
                false
            }
        }
        dragCallBack.setDragListener(object : DragCallBack.DragListener {
            override fun removeView(viewHolder: RecyclerView.ViewHolder) {
                clearViewData(viewHolder)

            }

            override fun exchangePos(fromPos: Int, toPos: Int) {
                // the add item stays in the last position
                if (!containAdd() || toPos != mAdapter.data.size - 1) adapterMove(fromPos, toPos)
            }

            override fun deleteState(delete: Boolean) {
                if (delete) getView().find<TextView>(R.id.tv_delete).text = "松开手指删除" else getView().find<TextView>(R.id.tv_delete).text = "拖到此处删除"
            }

            // A drag that ends outside the delete area scales the item back from 1.2 to 1 over 500
            // ms; the delete area is shown at once on entry but hidden only 1000 ms after leaving
            // it.
            override fun dragState(viewHolder: RecyclerView.ViewHolder?, inDeleteArea: Boolean) {
                if (!inDeleteArea && viewHolder != null) {
                    viewHolder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(500).start()
                }
                if (inDeleteArea) {
                    ViewUtils.setViewVisible(true, getView().find<FrameLayout>(R.id.view_delete))
                } else {
                    getView().find<FrameLayout>(R.id.view_delete).postDelayed({
                        ViewUtils.setViewVisible(false, getView().find<FrameLayout>(R.id.view_delete))
                    }, 1000)
                }
            }


        })

        // Tapping the add tile opens the multi-picker limited to leftSize; tapping a picture opens
        // the pager at that position, which matches listStr because the add tile, when present, is
        // last.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if ((adapter.data[position] as PictureMultiData).type == PictureMultiData.TYPE_ADD) {
                ImageLoader.openMatisseMulti(this, leftSize)
            } else {
                ImagePagerActivity.startImagePage(_mActivity, listStr, position, listAllViews)
            }
        }
    }

    /**
     * Removes the dragged-out item; while the RecyclerView is computing a layout, changing its
     * adapter would throw, so the call retries every 100 ms until layout is done.
     */
    fun clearViewData(viewHolder: RecyclerView.ViewHolder?) {
        if (getView().find<CustomRecyclerView>(R.id.rv_picture).isComputingLayout) {
            getView().find<CustomRecyclerView>(R.id.rv_picture)?.postDelayed({
                clearViewData(viewHolder)
            }, 100)
        } else {
            mAdapter.remove((viewHolder as BaseViewHolder).layoutPosition)
            // Restores the add tile after a deletion drops the list below PICTURE_COUNT, e.g. 9
            // pictures with no tile become 8, and a tile is appended as the ninth item.
            if (mAdapter.data.size < PICTURE_COUNT && !containAdd()) mAdapter.addData(PictureMultiData("", PictureMultiData.TYPE_ADD))
            mAdapter.notifyDataSetChanged()
            getView().find<TextView>(R.id.tv_right).isEnabled = canBeSubmit()
            btnAnimator()

        }
    }

    /**
     * Pulses the delete label from 1.0 to 0.8, then 1.2, then back to 1 on both axes together over
     * 800 ms to confirm a deletion.
     */
    private fun btnAnimator() {
        val animationX = ObjectAnimator.ofFloat(getView().find<TextView>(R.id.tv_delete), "scaleX", 1.0f, 0.8f, 1.2f, 1f)
        val animationY = ObjectAnimator.ofFloat(getView().find<TextView>(R.id.tv_delete), "scaleY", 1.0f, 0.8f, 1.2f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(animationX).with(animationY)
        animatorSet.duration = 800
        animatorSet.start()
    }

    /**
     * Moves one item by adjacent swaps so the others keep their order, e.g. from 0 to 2 in [A,B,C]
     * gives [B,A,C] then [B,C,A]; from 2 to 0 gives [A,C,B] then [C,A,B]. It uses the same layout
     * retry as clearViewData.
     */
    fun adapterMove(fromPos: Int, toPos: Int) {
        if (getView().find<CustomRecyclerView>(R.id.rv_picture).isComputingLayout) {
            getView().find<CustomRecyclerView>(R.id.rv_picture)?.postDelayed({
                adapterMove(fromPos, toPos)
            }, 100)
        } else {
            if (fromPos < toPos) {
                for (i in fromPos until toPos) {
                    Collections.swap(mAdapter.data, i, i + 1)
                }
            } else {
                // Always true here, since this branch runs only when fromPos is not below toPos;
                // when they are equal, no swap happens.
                if (fromPos >= toPos + 1) {
                    for (i in fromPos downTo toPos + 1) {
                        Collections.swap(mAdapter.data, i, i - 1)
                    }
                }
            }
            mAdapter.notifyItemMoved(fromPos, toPos)
        }
    }


    /**
     * Number of pictures still allowed: with 3 pictures and the tile (size 4) it is 9 - 4 + 1 = 6;
     * with 9 pictures and no tile it is 9 - 9 = 0.
     */
    private val leftSize: Int
        get() = if (containAdd()) {
            PICTURE_COUNT - mAdapter.data.size + 1
        } else {
            PICTURE_COUNT - mAdapter.data.size
        }
    /**
     * Paths of picture items only, in grid order, with a null path passed on as an empty string.
     */
    private val listStr: ArrayList<String>
        get() {
            val list = mAdapter.data
            return ArrayList(list.filter { item -> item.type == PictureMultiData.TYPE_OTHER }.map { it.data ?: "" })
        }

    /**
     * False only when the list holds just the add tile and the content editor is empty; any
     * picture or any text allows submitting.
     */
    private fun canBeSubmit(): Boolean {
        return mAdapter.data.size != 1 || !containAdd() || !EmptyUtils.isEmpty(getView().find<CountEditText>(R.id.ev_content).text)
    }


    // item views of every picture position, so all but the last one while it is the add tile
    private val listAllViews: ArrayList<View>
        get() {
            val list = mAdapter.data
            return ArrayList(list.indices.filter { it < list.size - (if (containAdd()) 1 else 0) }.map {
                (getView().find<CustomRecyclerView>(R.id.rv_picture).findViewHolderForAdapterPosition(it) as BaseViewHolder).itemView
            })
        }

    fun containAdd(): Boolean {
        return mAdapter.data.any { it.type == PictureMultiData.TYPE_ADD }
    }

    /**
     * The counter view shows typed length against a limit of 300; the watcher is added after
     * setText, so the initial text does not trigger it.
     */
    private fun setEditView() {
        view.find<CountEditText>(R.id.ev_content).setCountView(view.find<TextView>(R.id.tv_count), 300, getString(R.string.string_input_count))
        view.find<CountEditText>(R.id.ev_content).setText(defaultStr)
        view.find<CountEditText>(R.id.ev_content).setSelection(defaultStr.length)
        view.find<CountEditText>(R.id.ev_content).setOnTouchListener(this)
        view.find<CountEditText>(R.id.ev_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Text alone enables submitting; with empty text the button follows canBeSubmit,
                // i.e. whether a picture is present.
                view.find<AppCompatButton>(R.id.btn_submit).isEnabled = EmptyUtils.isNotEmpty(s) || canBeSubmit()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }


    override fun onViewClicked(view: View) {
        when (view) {
            this.view.find<ImageView>(R.id.iv_back) -> {
                // With unsaved content, leaving needs confirmation in a dialog, and only that
                // dialog's second listener pops the fragment; with no content it pops at once.
                if (EmptyUtils.isNotEmpty(this.view.find<CountEditText>(R.id.ev_content).text.toString())) {
                    DialogUtils.showBaseDialog(_mActivity,
                            getString(R.string.string_tips_not_save),
                            getString(R.string.string_tips_not_save_content),
                            getString(R.string.string_leave),
                            getString(R.string.string_stay),
                            null,
                            View.OnClickListener { pop() })
                } else {
                    pop()
                }
            }
            this.view.find<AppCompatButton>(R.id.btn_submit) -> {
                // Disabled before the request so repeated taps cannot send it twice; dealResult
                // enables it again for type 0.
                this.view.find<AppCompatButton>(R.id.btn_submit).isEnabled = false
                this.mPresenter?.create(returnPicture(),
                        StringUtils.getTextStr(this.view.find<CountEditText>(R.id.ev_content)),
                        StringUtils.getTextStr(this.view.find<EditText>(R.id.ev_title)),
                        StringUtils.getTextStr(this.view.find<DeleteEditView>(R.id.et_price)),
                        StringUtils.getTextStr(this.view.find<DeleteEditView>(R.id.et_rate)))
            }
        }
    }

    /**
     * Collects the path of each item whose data EmptyUtils treats as non-empty, so the add tile,
     * created with null or empty data, adds no path.
     */
    private fun returnPicture(): List<String> {
        val pictures = arrayListOf<String>()
        mAdapter.data.forEach {
            if (EmptyUtils.isNotEmpty(it.data))
                pictures.add(it.data ?: "")
        }
        return pictures
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for request code 26 that carry an intent are handled; cancelled
        // or empty picks leave the grid unchanged.
        if (data != null && requestCode == 26 && resultCode == Activity.RESULT_OK) {
            val strList = Matisse.obtainPathResult(data)
            if (!EmptyUtils.isEmpty(strList)) {
                val list = arrayListOf<PictureMultiData>()
                // When the pick fills every remaining slot, the add tile is dropped first, e.g. 5
                // pictures plus tile with leftSize 4 and 4 picked leaves 5 items, and the new 4
                // make 9 with no tile.
                if (strList.size >= leftSize && containAdd()) {
                    mAdapter.remove(mAdapter.data.size - 1)
                }
                getView().find<TextView>(R.id.tv_right).isEnabled = true
                strList.forEach { list.add(PictureMultiData(it, PictureMultiData.TYPE_OTHER)) }
                // Inserting at size - 1 places new pictures ahead of the add tile while it is
                // present; once it was removed above they go after the last picture.
                val currentPos = if (containAdd()) mAdapter.data.size - 1 else mAdapter.data.size
                mAdapter.addData(currentPos, list)
            }
        }
    }

    companion object {
        const val PICTURE_COUNT = 9
    }

    override fun returnResult(list: List<SpaceInfoBean>?) {

    }

    /**
     * Only type 0 is acted on: it always re-enables submit, and on success it hands RESULT_OK with
     * an empty bundle to the previous fragment and closes this one.
     */
    override fun dealResult(isSuccess: Boolean, type: Int, image: String) {
        if (type == 0) view.find<AppCompatButton>(R.id.btn_submit).isEnabled = true
        if (isSuccess) {
            when (type) {
                0 -> {
                    setFragmentResult(Activity.RESULT_OK, Bundle())
                    pop()
                }
            }
        }
    }

    override fun detailResult(data: SpaceInfoBean?) {
    }

    /**
     * When the content editor can scroll vertically, the parent is asked not to intercept touches
     * so dragging scrolls the text; the request is released on ACTION_UP. Returning false leaves
     * the event to the editor itself.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v != null && v.id == getView().find<CountEditText>(R.id.ev_content).id) {
            if (ViewUtils.canVerticalScroll(getView().find<CountEditText>(R.id.ev_content))) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event != null && event.action == MotionEvent.ACTION_UP)
                    v.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }


}
