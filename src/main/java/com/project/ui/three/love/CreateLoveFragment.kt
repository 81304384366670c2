/*
 * Builds a compose screen with a grid of up to PICTURE_COUNT pictures, a title field and a content
 * editor, and sends them to the presenter's create call. While there is room, the grid keeps an
 * add placeholder as its last item. Tapping it opens Matisse multi-select, and onActivityResult
 * inserts the chosen paths before it. A long press starts an ItemTouchHelper drag through
 * DragCallBack, whose listener reorders items with adapterMove or deletes them with clearViewData,
 * and the placeholder comes back when room frees up. The grid and editor are set up only after the
 * enter animation plus a 100 ms post, so mAdapter, a lateinit, must not be read before then.
 */
package com.project.ui.three.love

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

import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.CountEditText
import com.jchou.imagereview.ui.ImagePagerActivity
import com.matisse.Matisse
import com.matisse.widget.MediaGridInset
import com.project.R
import com.project.http.entity.BiaobaiInfoBean
import com.project.http.entity.PictureMultiData
import com.project.manager.glide.ImageLoader
import com.project.mvp.BiaobaiPresenterImpl
import com.project.mvp.Contract
import com.project.ui.three.PictureItemMultiAdapter
import com.project.ui.three.drag.DragCallBack
import com.project.utils.DialogUtils
import com.project.widget.CustomRecyclerView

import java.util.Collections

class CreateLoveFragment : BaseFragment<Contract.BiaobaiView, BiaobaiPresenterImpl>(), Contract.BiaobaiView, View.OnTouchListener {
    override fun createPresenterInstance(): BiaobaiPresenterImpl {
        return BiaobaiPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_create_love
    }

    /**
     * Code that reads mAdapter before this delayed block runs throws
     * UninitializedPropertyAccessException, because the adapter is assigned only in
     * setRecyclerView.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        rootView?.postDelayed({
            setRecyclerView()
            setEditView()
        }, 100)
    }

    override fun doLogicFunc() {
        setTitle("表白")
        attachClickListener(requireView().findViewById<AppCompatButton>(R.id.btn_submit))
        attachClickListener(requireView().findViewById<ImageView>(R.id.iv_back))
    }

    private lateinit var mAdapter: PictureItemMultiAdapter
    private fun setRecyclerView() {
        requireView().findViewById<CustomRecyclerView>(R.id.rv_picture)?.run {
            layoutManager = GridLayoutManager(_mActivity, PICTURE_COUNT)
        }
        mAdapter = PictureItemMultiAdapter(_mActivity)
        mAdapter.bindToRecyclerView(requireView().findViewById<CustomRecyclerView>(R.id.rv_picture))
        // The decoration spaces the PICTURE_COUNT columns 16 dp apart, matching the grid's span
        // count.
        requireView().findViewById<CustomRecyclerView>(R.id.rv_picture).addItemDecoration(MediaGridInset(PICTURE_COUNT, ViewUtils.dp2px(16f).toInt(), false))
        val listData = ArrayList<PictureMultiData>()
        // type 1 是添加图片的占位项
        listData.add(PictureMultiData(null, PictureMultiData.TYPE_ADD))
        mAdapter.setNewData(listData)

        //拖拽事件
        val touchCallBack = DragCallBack(_mActivity)
        val itemTouch = ItemTouchHelper(touchCallBack)
        itemTouch.attachToRecyclerView(requireView().findViewById<CustomRecyclerView>(R.id.rv_picture))

        // Returns true only for picture items, which consumes the press and starts a drag, so the
        // placeholder is never dragged; the 1.2 scale applied here is undone in dragState.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            var isBreak = false
            val data = adapter.data[position] as PictureMultiData
            if (data.type != PictureMultiData.TYPE_ADD) {
                isBreak = true
                view.animate().scaleX(1.2f).scaleY(1.2f).start()
                itemTouch.startDrag(requireView().findViewById<CustomRecyclerView>(R.id.rv_picture).findViewHolderForAdapterPosition(position))
            }
            isBreak
        }

        touchCallBack.setDragListener(object : DragCallBack.DragListener {
            override fun removeView(viewHolder: RecyclerView.ViewHolder) {
                clearViewData(viewHolder)
            }

            override fun exchangePos(fromPos: Int, toPos: Int) {
                // Keeps the placeholder pinned at the end by ignoring any move onto the last slot
                // while it is there; with [A, B, +], dragging A to index 2 does nothing.
                if (containAdd() && toPos == mAdapter.data.size - 1) {
                    return
                }
                adapterMove(fromPos, toPos)
            }

            override fun deleteState(delete: Boolean) {
                if (delete) {
                    requireView().findViewById<TextView>(R.id.tv_delete).text = "松开手指删除"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_delete).text = "拖到此处删除"
                }
            }

            // When the drag ends outside the delete area, the item shrinks back to normal size;
            // the delete area is hidden 1000 ms later rather than at once.
            override fun dragState(viewHolder: RecyclerView.ViewHolder?, inDeleteArea: Boolean) {
                if (!inDeleteArea && viewHolder != null) {
                    viewHolder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(500).start()
                }
                if (inDeleteArea) {
                    ViewUtils.setViewVisible(true, requireView().findViewById<FrameLayout>(R.id.view_delete))

                } else {
                    requireView().findViewById<FrameLayout>(R.id.view_delete).postDelayed({ ViewUtils.setViewVisible(false, requireView().findViewById<FrameLayout>(R.id.view_delete)) }, 1000)
                }
            }
        })

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as PictureMultiData
            if (data.type == PictureMultiData.TYPE_ADD) {
                // The picker is limited to the remaining free slots, so the grid can never exceed
                // PICTURE_COUNT pictures.
                ImageLoader.openMatisseMulti(this, getLeftSize())
            } else {
                // Pictures always sit before the placeholder, so the adapter position equals the
                // index into getListStr and getListAllViews.
                ImagePagerActivity.startImagePage(_mActivity, getListStr(), position, getListAllViews())
            }
        }
    }

    /**
     * While the RecyclerView is computing layout, the adapter must not be changed, so this retries
     * every 100 ms until it can remove the item. After the removal, the placeholder is re-added if
     * there is room: a full [A, B, C] minus B becomes [A, C], then [A, C, +].
     */
    fun clearViewData(viewHolder: RecyclerView.ViewHolder) {
        if (requireView().findViewById<CustomRecyclerView>(R.id.rv_picture).isComputingLayout) {
            requireView().findViewById<CustomRecyclerView>(R.id.rv_picture).postDelayed({ clearViewData(viewHolder) }, 100)

        } else {
            mAdapter.remove(viewHolder.layoutPosition)
            if (mAdapter.data.size < PICTURE_COUNT && !containAdd()) {
                mAdapter.addData(PictureMultiData("", PictureMultiData.TYPE_ADD))
            }
            mAdapter.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tv_right).isEnabled = canBeSubmit()
            btnAnimator()
        }
    }


    //删除提示缩放动画
    private fun btnAnimator() {
        val animationX = ObjectAnimator.ofFloat(requireView().findViewById<TextView>(R.id.tv_delete), "scaleX", 1f, 0.8f, 1.2f, 1f)
        val animationY = ObjectAnimator.ofFloat(requireView().findViewById<TextView>(R.id.tv_delete), "scaleY", 1f, 0.8f, 1.2f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(animationX).with(animationY)
        animatorSet.duration = 800
        animatorSet.start()
    }

    /**
     * Moves one item from fromPos to toPos by swapping adjacent pairs, using the same layout retry
     * as clearViewData. Moving 0 to 2 on [A, B, C] gives [B, A, C] and then [B, C, A]; equal
     * positions swap nothing.
     */
    fun adapterMove(fromPos: Int, toPos: Int) {
        if (requireView().findViewById<CustomRecyclerView>(R.id.rv_picture).isComputingLayout) {
            requireView().findViewById<CustomRecyclerView>(R.id.rv_picture).postDelayed({ adapterMove(fromPos, toPos) }, 100)

        } else {
            if (fromPos < toPos) {
                for (i in fromPos until toPos) {
                    Collections.swap(mAdapter.data, i, i + 1)
                }
            } else if (fromPos >= toPos + 1) {
                for (i in fromPos downTo toPos + 1) {
                    Collections.swap(mAdapter.data, i, i - 1)
                }
            }
            mAdapter.notifyItemMoved(fromPos, toPos)
        }
    }

    /**
     * False only when the list holds just the placeholder and the content is empty. [+] with no
     * text gives false, while [A, +] gives true because its size is 2.
     */
    private fun canBeSubmit(): Boolean {
        return mAdapter.data.size != 1 || !containAdd() || !EmptyUtils.isEmpty(requireView().findViewById<CountEditText>(R.id.ev_content).text)
    }

    /**
     * True if any item in the list is the placeholder.
     */
    fun containAdd(): Boolean {
        var addItem = false
        mAdapter.data.filter { it.type == PictureMultiData.TYPE_ADD }.forEach { addItem = true }
        return addItem
    }

    /**
     * The placeholder takes a list entry but not a picture slot, so it is added back to the count.
     * [A, +] gives 3 - 2 + 1 = 2, and [A, B, C] gives 0.
     */
    private fun getLeftSize(): Int {
        return if (containAdd()) {
            PICTURE_COUNT - mAdapter.data.size + 1
        } else {
            PICTURE_COUNT - mAdapter.data.size
        }
    }


    private fun getListStr(): ArrayList<String> {
        return mAdapter.data.filter { it.type == PictureMultiData.TYPE_OTHER }.mapTo(ArrayList()) { it.data ?: "" }
    }


    /**
     * Collects the cell views of each picture in adapter order, index-aligned with getListStr; for
     * [A, B, +] the range is 0..1.
     */
    private fun getListAllViews(): ArrayList<View> {
        val views = ArrayList<View>()
        // Covers every picture position, leaving out the last item while it is the placeholder.
        for (i in 0..mAdapter.data.size - (if (containAdd()) 2 else 1)) {
            val view = (requireView().findViewById<CustomRecyclerView>(R.id.rv_picture).findViewHolderForAdapterPosition(i) as BaseViewHolder).itemView
            views.add(view)
        }
        return views
    }

    private fun setEditView() {
        requireView().findViewById<CountEditText>(R.id.ev_content).setCountView(null, 300, getString(R.string.string_input_count))
        requireView().findViewById<CountEditText>(R.id.ev_content).setOnTouchListener(this)
        // Submit is enabled when the new text is non-empty or canBeSubmit allows it, for example
        // when pictures are present.
        requireView().findViewById<CountEditText>(R.id.ev_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = EmptyUtils.isNotEmpty(s) || canBeSubmit()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }


    /**
     * Backing out with content typed shows a confirmation dialog whose supplied listener pops the
     * screen; with empty content it pops at once.
     */
    override fun onViewClicked(view: View) {
        if (view == requireView().findViewById<ImageView>(R.id.iv_back)) {
            if (EmptyUtils.isNotEmpty(requireView().findViewById<CountEditText>(R.id.ev_content).text.toString())) {
                DialogUtils.showBaseDialog(_mActivity, getString(R.string.string_tips_not_save), getString(R.string.string_tips_not_save_content), getString(R.string.string_leave), getString(R.string.string_stay), null, View.OnClickListener { pop() })
            } else {
                pop()
            }
        } else if (view == requireView().findViewById<AppCompatButton>(R.id.btn_submit)) {
            // Disabled at once to block repeated submits; dealResult with type 0 turns it back on.
            requireView().findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = false
            mPresenter?.create(returnPicture(), StringUtils.getTextStr(requireView().findViewById<EditText>(R.id.ev_title)), StringUtils.getTextStr(requireView().findViewById<CountEditText>(R.id.ev_content)))
        }
    }

    /**
     * Returns the picture paths in grid order, dropping every item whose data EmptyUtils reports
     * as empty.
     */
    private fun returnPicture(): List<String> {
        val listPicture = ArrayList<String>()
        mAdapter.data.filter { EmptyUtils.isNotEmpty(it.data) }.forEach { listPicture.add(it.data ?: "") }
        return listPicture
    }


    override fun returnResult(list: List<BiaobaiInfoBean>?) {

    }

    override fun detailResult(data: BiaobaiInfoBean?) {

    }

    /**
     * Type 0 is the create result. The submit button is re-enabled whether or not the call
     * succeeded, but only success returns RESULT_OK with an empty Bundle and leaves the screen.
     */
    override fun dealResult(isSuccess: Boolean, type: Int, image: String) {
        if (type == 0) {
            requireView().findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = true
        }
        if (!isSuccess) return
        when (type) {
            0 -> {
                setFragmentResult(Activity.RESULT_OK, Bundle())
                pop()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 26 为多图选择的请求码
        if (data == null || requestCode != 26 || resultCode != Activity.RESULT_OK) return

        val listData = Matisse.obtainPathResult(data)
        if (EmptyUtils.isEmpty(listData)) return

        val listMulti = ArrayList<PictureMultiData>()
        // If the selection fills every remaining slot, the placeholder is removed first. With [A,
        // +], picking two paths gives [A], then [A, X, Y]; picking one gives [A, X, +].
        if (listData.size >= getLeftSize() && containAdd()) {
            mAdapter.remove(mAdapter.data.size - 1)
        }
        requireView().findViewById<TextView>(R.id.tv_right).isEnabled = true
        listData.forEach { listMulti.add(PictureMultiData(it, PictureMultiData.TYPE_OTHER)) }
        // Inserts before the placeholder, or after the last picture once the placeholder was
        // removed above.
        mAdapter.addData(if (containAdd()) mAdapter.data.size - 1 else mAdapter.data.size, listMulti)
    }

    /**
     * While the content editor can scroll vertically, the parent is asked not to intercept
     * touches, so the editor scrolls instead of the page; the request is released on ACTION_UP.
     * Returning false lets the editor still handle the event itself.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v != null && v.id == requireView().findViewById<CountEditText>(R.id.ev_content).id) {
            if (ViewUtils.canVerticalScroll(requireView().findViewById<CountEditText>(R.id.ev_content))) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event?.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return false
    }

    companion object {
        /**
         * Sets both the grid's column count and the maximum number of pictures.
         */
        const val PICTURE_COUNT = 3
    }
}
