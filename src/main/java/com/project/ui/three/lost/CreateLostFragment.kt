/*
 * Builds a form for publishing a lost-item post: a three-column picture grid plus title, location
 * and time fields, with a submit button that hands everything to LostPresenterImpl.create. While
 * fewer than PICTURE_COUNT pictures are held, the adapter data keeps a TYPE_ADD tile at its end.
 * Tapping that tile opens a multi-picker sized by getLeftSize, and onActivityResult inserts the
 * picked paths in front of it. Long-pressing a picture starts a drag through DragCallBack, whose
 * listener reorders the data via adapterMove or deletes an item via clearViewData. The grid and
 * the field watchers are wired only after the enter animation ends, so mAdapter is assigned only
 * from then on.
 */
package com.project.ui.three.lost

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
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.DeleteEditView
import com.jchou.imagereview.ui.ImagePagerActivity
import com.matisse.Matisse
import com.matisse.widget.MediaGridInset
import com.project.R
import com.project.http.entity.LosterInfoBean
import com.project.http.entity.PictureMultiData
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.LostPresenterImpl
import com.project.ui.three.PictureItemMultiAdapter
import com.project.ui.three.drag.DragCallBack
import com.project.widget.CustomRecyclerView
import java.util.ArrayList
import java.util.Collections

class CreateLostFragment : BaseFragment<Contract.LostView, LostPresenterImpl>(), Contract.LostView {

    override fun createPresenterInstance() = LostPresenterImpl()

    override fun getResourceId() = R.layout.fragment_create_lost

    companion object {
        private const val ID = "ID"
        const val PICTURE_COUNT = 9
        /**
         * Puts the given id into the fragment's arguments bundle under the ID key before returning
         * the new instance.
         */
        fun instance(id: String): CreateLostFragment {
            val fragment =
                CreateLostFragment()
            val bundle = Bundle()
            bundle.putString(ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        // The 100 ms delay runs after the enter animation, so mAdapter is assigned only then, and
        // any earlier access to this lateinit property would throw.
        rootView?.postDelayed({
            setRecyclerView()
            setEditView()
        }, 100)

    }

    lateinit var mAdapter: PictureItemMultiAdapter

    override fun doLogicFunc() {
        setTitle("发布")
        attachClickListener(getView().findViewById<AppCompatButton>(R.id.btn_submit))
    }

    private fun setRecyclerView() {
        getView().findViewById<CustomRecyclerView?>(R.id.rv_picture)?.layoutManager =
            GridLayoutManager(_mActivity, 3)
        mAdapter = PictureItemMultiAdapter(_mActivity)
        mAdapter.bindToRecyclerView(getView().findViewById<CustomRecyclerView?>(R.id.rv_picture))
        getView().findViewById<CustomRecyclerView?>(R.id.rv_picture).addItemDecoration(
            MediaGridInset(
                3,
                ViewUtils.dp2px(16f).toInt(), false
            )
        )
        // The grid starts with just the add tile, size 1, which is the state canBeSubmit treats as
        // holding no pictures.
        val list = mutableListOf<PictureMultiData>()
        list.add(PictureMultiData(null, PictureMultiData.TYPE_ADD))
        mAdapter.setNewData(list)
        val dragCallBack = DragCallBack(_mActivity)
        val itemTouchHelper = ItemTouchHelper(dragCallBack)
        itemTouchHelper.attachToRecyclerView(getView().findViewById<CustomRecyclerView?>(R.id.rv_picture))

        // Only real pictures can be dragged: for the add tile the listener returns false and
        // nothing starts. A dragged picture is enlarged to 1.2x, and dragState scales it back.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            val data = (adapter.data[position] as PictureMultiData)
            val adapterIsAdd = (data.type == PictureMultiData.TYPE_ADD)
            if (!adapterIsAdd) {
                view.animate().scaleX(1.2f).scaleY(1.2f).start()
                itemTouchHelper.startDrag(getView().findViewById<RecyclerView>(R.id.rv_picture).findViewHolderForAdapterPosition(position))
            }
            !adapterIsAdd
        }
        dragCallBack.setDragListener(object : DragCallBack.DragListener {
            override fun removeView(viewHolder: RecyclerView.ViewHolder) {
                clearViewData(viewHolder)
            }

            override fun exchangePos(fromPos: Int, toPos: Int) {
                // While the add tile is present it sits at the last index, so a move onto that
                // index is ignored and the tile stays last. For example, with 3 pictures plus the
                // tile (size 4), dropping onto position 3 does nothing.
                if (containAdd() && (toPos == mAdapter.data.size - 1)) {
                } else {
                    adapterMove(fromPos, toPos)
                }
            }

            override fun deleteState(delete: Boolean) {
                if (delete) {
                    getView().findViewById<TextView?>(R.id.tv_delete).setText("松开手指删除")
                } else {
                    getView().findViewById<TextView?>(R.id.tv_delete).setText("拖到此处删除")
                }
            }

            override fun dragState(viewHolder: RecyclerView.ViewHolder?, inDeleteArea: Boolean) {
                // Outside the delete area the long-press enlargement is undone over 500 ms. The
                // area appears at once when entered but is hidden only a second after leaving it.
                if (!inDeleteArea) {
                    viewHolder?.itemView?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(500)?.start()
                }
                if (inDeleteArea) {
                    // 在删除区域内  删除区域显示
                    ViewUtils.setViewVisible(true, getView().findViewById<FrameLayout?>(R.id.view_delete))
                } else {
                    // 不在删除区域内  删除区域隐藏
                    getView().findViewById<FrameLayout?>(R.id.view_delete)
                        .postDelayed({
                            ViewUtils.setViewVisible(
                                false,
                                getView().findViewById<FrameLayout?>(R.id.view_delete)
                            )

                        }, 1000)
                }
            }
        })
        // The add tile opens the picker capped at the free slots. Because the tile is last, a
        // picture's adapter position equals its index in getListStr and getListAllViews, so it can
        // be passed to the pager directly.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val picture = adapter.data[position] as PictureMultiData
            if (picture.type == PictureMultiData.TYPE_ADD) {
                ImageLoader.openMatisseMulti(this@CreateLostFragment, getLeftSize())
            } else {
                ImagePagerActivity.startImagePage(
                    _mActivity,
                    getListStr(),
                    position,
                    getListAllViews()
                )
            }
        }
    }

    /**
     * The data cannot change while the RecyclerView is computing layout, so the call retries every
     * 100 ms until layout is done. It then removes the item at the holder's layout position and
     * re-appends an add tile if it is missing and below PICTURE_COUNT. For example, 9 pictures
     * minus one leaves 8 pictures plus a new tile.
     */
    private fun clearViewData(viewHolder: RecyclerView.ViewHolder?) {
        if (getView().findViewById<CustomRecyclerView>(R.id.rv_picture).isComputingLayout) {
            getView().findViewById<CustomRecyclerView>(R.id.rv_picture)
                .postDelayed(
                    {
                        clearViewData(viewHolder)
                    },
                    100
                )
        } else {
            var position = (viewHolder as BaseViewHolder).layoutPosition
            mAdapter.remove(position)
            if (mAdapter.data.size < PICTURE_COUNT && !containAdd()) {
                mAdapter.addData(
                    PictureMultiData(
                        "",
                        PictureMultiData.TYPE_ADD
                    )
                )
            }
            mAdapter.notifyDataSetChanged()
            getView().findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = canBeSubmit()
            // The delete label is pulsed after each removal.
            btnAnimator()
        }
    }

    /**
     * Scales tv_delete through 1.0, 0.8, 1.2, 1.0 on both axes at the same time over 800 ms.
     */
    private fun btnAnimator() {
        val animationX =
            ObjectAnimator.ofFloat(
                getView().findViewById<TextView>(R.id.tv_delete), "scaleX", 1.0f, 0.8f, 1.2f, 1.0f
            )
        val animationY =
            ObjectAnimator.ofFloat(
                getView().findViewById<TextView>(R.id.tv_delete), "scaleY", 1.0f, 0.8f, 1.2f, 1.0f
            )
        val animatorSet = AnimatorSet()
        //同时执行
        animatorSet.play(animationX).with(animationY)
        animatorSet.setDuration(800)
        animatorSet.start()
    }

    /**
     * Uses the same retry-while-computing-layout rule as clearViewData. The item is walked one
     * slot at a time with adjacent swaps so the items between keep their order. For example,
     * moving 0 to 2 swaps (0,1) and then (1,2), turning A B C into B C A, and is reported as a
     * single move.
     */
    private fun adapterMove(fromPos: Int, toPos: Int) {
        if (getView().findViewById<CustomRecyclerView>(R.id.rv_picture).isComputingLayout) {
            getView().findViewById<CustomRecyclerView>(R.id.rv_picture)
                .postDelayed(
                    {
                        adapterMove(fromPos, toPos)
                    },
                    100
                )
        } else {
            if (fromPos < toPos) {
                //分别把中间所有的item的位置重新交换
                for (i in fromPos until toPos) {
                    Collections.swap(mAdapter.data, i, i + 1)
                }
            } else {
                for (i in fromPos downTo toPos + 1) {
                    Collections.swap(mAdapter.data, i, i - 1)
                }
            }
            mAdapter.notifyItemMoved(fromPos, toPos)
        }
    }

    /**
     * Each watcher enables submit if its own field has text, and otherwise falls back to
     * canBeSubmit, which checks all three fields and the pictures.
     */
    private fun setEditView() {
        getView().findViewById<DeleteEditView>(R.id.ev_title).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                getView().findViewById<AppCompatButton>(R.id.btn_submit).isEnabled =
                    EmptyUtils.isNotEmpty(p0) || canBeSubmit()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        }
        )
        getView().findViewById<DeleteEditView>(R.id.ev_location).addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    getView().findViewById<AppCompatButton>(R.id.btn_submit).isEnabled =
                        EmptyUtils.isNotEmpty(p0) || canBeSubmit()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
            }
            )
        getView().findViewById<DeleteEditView>(R.id.ev_time).addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    getView().findViewById<AppCompatButton>(R.id.btn_submit).isEnabled =
                        EmptyUtils.isNotEmpty(p0) || canBeSubmit()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
            }
        )
    }

    /**
     * Returns false only when the grid holds nothing but the add tile and all three fields are
     * empty. A size other than 1, or no tile, means at least one picture is present.
     */
    private fun canBeSubmit(): Boolean {
        return mAdapter.data.size != 1 || !containAdd() || !EmptyUtils.isEmpty(getView().findViewById<DeleteEditView?>(R.id.ev_title).text) || !EmptyUtils.isEmpty(getView().findViewById<DeleteEditView?>(R.id.ev_location).text) || !EmptyUtils.isEmpty(
            getView().findViewById<DeleteEditView?>(R.id.ev_time).text
        )
    }

    /**
     * Returns true if any item in the data is TYPE_ADD.
     */
    private fun containAdd(): Boolean {
        var containAddItem = false
        val list = mAdapter.data
        list.filter { it.type == PictureMultiData.TYPE_ADD }.forEach {
            containAddItem = true
        }
        return containAddItem
    }

    /**
     * Counts free picture slots, not counting the tile. For example, 3 pictures plus the tile
     * gives size 4, so 9 - 4 + 1 = 6, and 9 pictures with no tile gives 0.
     */
    private fun getLeftSize(): Int {
        return if (containAdd()) {
            PICTURE_COUNT - mAdapter.data.size + 1
        } else {
            PICTURE_COUNT - mAdapter.data.size
        }
    }

    /**
     * Collects the paths of TYPE_OTHER items in grid order, with null turned into an empty string.
     * The image pager receives this list together with getListAllViews, matched index by index.
     */
    private fun getListStr(): ArrayList<String> {
        val list = mAdapter.data
        val listStr: ArrayList<String> = arrayListOf()
        list.forEach {
            if (it.type == PictureMultiData.TYPE_OTHER) {
                listStr.add(it.data ?: "")
            }
        }
        return listStr
    }

    /**
     * Item views come from findViewHolderForAdapterPosition, so only items that are currently laid
     * out yield holders. With 3 pictures plus the tile, i runs from 0 to 2.
     */
    private fun getListAllViews(): ArrayList<View> {
        val list = mAdapter.data
        val listViews: ArrayList<View> = arrayListOf()
        val holders = arrayListOf<BaseViewHolder>()
        // Collects holders for every picture position: all but the last while it is the add tile.
        for (i in 0..list.size - (if (containAdd()) 2 else 1)) {
            holders.add(getView().findViewById<CustomRecyclerView?>(R.id.rv_picture)
                ?.findViewHolderForAdapterPosition(i) as BaseViewHolder)
        }
        holders.forEach {
            listViews.add(it.itemView)
        }
        return listViews
    }

    /**
     * Submit is disabled before create is called, so repeated taps do not send again; dealResult
     * re-enables it when type is 0.
     */
    override fun onViewClicked(view: View) {
        if (view == getView().findViewById<AppCompatButton?>(R.id.btn_submit)) {
            getView().findViewById<AppCompatButton?>(R.id.btn_submit).isEnabled = false
            mPresenter?.create(
                StringUtils.getTextStr(getView().findViewById<DeleteEditView?>(R.id.ev_location)),
                returnPicture(),
                StringUtils.getTextStr(getView().findViewById<DeleteEditView?>(R.id.ev_title)),
                StringUtils.getTextStr(getView().findViewById<DeleteEditView?>(R.id.ev_time))
            )
        }
    }

    /**
     * Collects every item whose data EmptyUtils.isNotEmpty accepts. This leaves out the add tile,
     * whose data is null from setup or an empty string from clearViewData.
     */
    private fun returnPicture(): MutableList<String> {
        val pictures = arrayListOf<String>()
        val list = mAdapter.data
        list.forEach {
            if (EmptyUtils.isNotEmpty(it.data)) {
                pictures.add(it.data ?: "")
            }
        }
        return pictures
    }

    /**
     * Handles only results with request code 26 and RESULT_OK. If the picks fill all remaining
     * slots, the tile is removed first: 6 pictures plus the tile leaves 3 slots, and picking 3
     * removes the tile and appends them, giving 9 pictures. Submit is enabled because at least one
     * picture now exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == 26 && resultCode == Activity.RESULT_OK) {
            val strList = Matisse.obtainPathResult(data)
            if (!EmptyUtils.isEmpty(strList)) {
                val list: ArrayList<PictureMultiData> = arrayListOf()
                if ((strList.size >= getLeftSize()) && containAdd()) {
                    mAdapter.remove(mAdapter.data.size - 1)
                }
                getView().findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = true
                strList.forEach {
                    list.add(PictureMultiData(it, PictureMultiData.TYPE_OTHER))
                }
                // New pictures go in front of the add tile, or after the last picture once the
                // tile was removed above.
                mAdapter.addData(if (containAdd()) mAdapter.data.size - 1 else mAdapter.data.size, list)
            }
        }
    }

    /**
     * Required by Contract.LostView; this form has no list to show, so nothing happens.
     */
    override fun returnResult(list: List<LosterInfoBean>?) {
    }

    /**
     * Re-enables submit for type 0. On success it hands RESULT_OK with an empty bundle back
     * through setFragmentResult and pops this fragment.
     */
    override fun dealResult(isSuccess: Boolean, type: Int) {
        if (type == 0) {
            getView().findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = true
        }
        if (isSuccess) {
            setFragmentResult(Activity.RESULT_OK, Bundle())
            pop()
        }
    }

    /**
     * Required by Contract.LostView; no detail is shown here.
     */
    override fun detailResult(data: LosterInfoBean?) {
    }
}
