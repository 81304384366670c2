/*
 * Builds a feedback page where the user types text and attaches pictures in a five-column grid,
 * then sends both through the presenter. The adapter's data list holds the picture entries and,
 * while there is room, one trailing add placeholder. Tapping the placeholder opens a multi-picture
 * picker, tapping a picture opens a pager preview, and a long press starts a drag. Drag callbacks
 * either reorder the list or, when an item is dropped on the delete area, remove it and restore
 * the placeholder. The submit button's enabled state is recomputed after text edits, deletions and
 * picker results, and re-enabled when createResult is called.
 */
package com.project.ui.four

import android.animation.AnimatorSet
import android.app.Activity
import android.animation.ObjectAnimator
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
import com.project.http.entity.PictureMultiData
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.FeedbackPresenterImpl
import com.project.ui.three.PictureItemMultiAdapter
import com.project.ui.three.drag.DragCallBack
import com.project.utils.DialogUtils
import com.project.widget.CustomRecyclerView

import java.util.Collections

class FeedbackFragment : BaseFragment<Contract.FeedbackView, FeedbackPresenterImpl>(), View.OnTouchListener, Contract.FeedbackView {
    /**
     * Text put into the content field by setEditView, with the cursor moved to its end; it is
     * empty here, so the field starts blank.
     */
    private var defaultStr = ""

    override fun createPresenterInstance(): FeedbackPresenterImpl {
        return FeedbackPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_feedback
    }

    /**
     * The grid and text field are set up 100 ms after the enter animation, posted on rootView;
     * mAdapter is only assigned inside setRecyclerView, so code that reads it must run after this
     * block.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        rootView?.postDelayed({
            setRecyclerView()
            setEditView()
        }, 100)

    }

    override fun doLogicFunc() {
        setTitle("意见反馈")
        // Only the submit button is routed to onViewClicked here.
        attachClickListener(getView()!!.findViewById<AppCompatButton>(R.id.btn_submit))
    }

    private fun setRecyclerView() {
        getView()!!.findViewById<CustomRecyclerView>(R.id.rv_picture)?.apply { layoutManager = GridLayoutManager(_mActivity, 5) }
        mAdapter = PictureItemMultiAdapter(_mActivity)
        mAdapter.bindToRecyclerView(getView()!!.findViewById<CustomRecyclerView>(R.id.rv_picture))

        getView()!!.findViewById<CustomRecyclerView>(R.id.rv_picture).addItemDecoration(
                MediaGridInset(5, ViewUtils.dp2px(16f).toInt(), false)
        )

        // The grid starts with just the add placeholder, so an untouched form has a data size of
        // 1.
        val list = ArrayList<PictureMultiData>()
        list.add(PictureMultiData(null, PictureMultiData.TYPE_ADD))
        mAdapter.setNewData(list)

        val dragCallBack = DragCallBack(_mActivity)
        val itemTouchHelper = ItemTouchHelper(dragCallBack)
        itemTouchHelper.attachToRecyclerView(getView()!!.findViewById<CustomRecyclerView>(R.id.rv_picture))

        // Only a picture can be dragged: it is enlarged to 1.2x and handed to the ItemTouchHelper,
        // while the placeholder returns false and stays put.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            if ((adapter.data[position] as PictureMultiData).type != PictureMultiData.TYPE_ADD) {
                view.animate().scaleX(1.2f).scaleY(1.2f).start()
                itemTouchHelper.startDrag(getView()!!.findViewById<CustomRecyclerView>(R.id.rv_picture).findViewHolderForAdapterPosition(position))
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
                // A move whose target is the last slot is skipped while the placeholder exists,
                // which keeps the placeholder at the end; e.g. with three pictures plus the
                // placeholder (size 4), a move to position 3 is ignored.
                if (!containAdd() || toPos != mAdapter.data.size - 1) {
                    adapterMove(fromPos, toPos)
                }
            }

            // The delete label switches between two prompts depending on whether releasing now
            // would delete the item.
            override fun deleteState(delete: Boolean) {
                if (delete) {
                    getView()!!.findViewById<TextView>(R.id.tv_delete).text = "松开手指删除"
                } else {
                    getView()!!.findViewById<TextView>(R.id.tv_delete).text = "拖到此处删除"
                }
            }

            override fun dragState(viewHolder: RecyclerView.ViewHolder?, inDeleteArea: Boolean) {

                // Outside the delete area, the dragged item shrinks back from 1.2x to normal size
                // over 500 ms.
                if (!inDeleteArea && viewHolder != null) {
                    (viewHolder as BaseViewHolder).itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500).start()
                }

                if (inDeleteArea) {
                    ViewUtils.setViewVisible(true, getView()!!.findViewById<FrameLayout>(R.id.view_delete))
                } else {
                    // The delete area is hidden 1 s after the item leaves it.
                    // The page may be gone by then, so the view is looked up without !!.
                    getView()!!.findViewById<FrameLayout>(R.id.view_delete).postDelayed(Runnable { ViewUtils.setViewVisible(false, getView()?.findViewById<FrameLayout>(R.id.view_delete)) }, 1000)
                }
            }

        })

        // The placeholder opens the picker limited to getLeftSize(); a picture opens the pager at
        // its adapter position, which matches its index in getListStr because the placeholder is
        // always last.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            if ((adapter.data[position] as PictureMultiData).type == PictureMultiData.TYPE_ADD) {
                ImageLoader.openMatisseMulti(this, getLeftSize())
            } else {
                ImagePagerActivity.startImagePage(_mActivity, getListStr(), position, getListAllViews())
            }
        }
    }


    /**
     * If the RecyclerView is mid-layout, the removal is retried every 100 ms, since RecyclerView
     * rejects data changes during layout. After removal, a placeholder is appended when fewer than
     * PICTURE_COUNT entries remain and none exists; e.g. nine pictures minus one leaves eight plus
     * a new placeholder.
     */
    internal fun clearViewData(viewHolder: RecyclerView.ViewHolder?) {
        if (getView()!!.findViewById<CustomRecyclerView>(R.id.rv_picture).isComputingLayout) {
            getView()!!.findViewById<CustomRecyclerView>(R.id.rv_picture).postDelayed(Runnable {
                clearViewData(viewHolder)
            }, 100)
        } else {
            mAdapter.remove((viewHolder as BaseViewHolder).layoutPosition)
            if (mAdapter.data.size < PICTURE_COUNT && !containAdd()) {
                mAdapter.addData(PictureMultiData("", PictureMultiData.TYPE_ADD))
            }
            // Redraws the whole grid after the removal and any placeholder insert.
            mAdapter.notifyDataSetChanged()

            getView()!!.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = canBeSubmit()

            btnAnimator()
        }
    }

    /**
     * Pulses the delete label 1.0, 0.8, 1.2, 1.0 on both axes together over 800 ms to acknowledge
     * a deletion.
     */
    private fun btnAnimator() {
        val animationX = ObjectAnimator.ofFloat(getView()!!.findViewById<TextView>(R.id.tv_delete), "scaleX", 1.0f, 0.8f, 1.2f, 1.0f)
        val animationY = ObjectAnimator.ofFloat(getView()!!.findViewById<TextView>(R.id.tv_delete), "scaleY", 1.0f, 0.8f, 1.2f, 1.0f)

        val animatorSet = AnimatorSet()
        animatorSet.play(animationX).with(animationY)
        animatorSet.duration = 800
        animatorSet.start()
    }


    /**
     * Mirrors a drag move in the data by adjacent swaps, so the items in between shift one step.
     * From 1 to 3 swaps (1,2) then (2,3); from 3 to 1 swaps (3,2) then (2,1). Equal positions swap
     * nothing but still notify. Mid-layout calls are retried after 100 ms, like clearViewData.
     */
    internal fun adapterMove(fromPos: Int, toPos: Int) {
        if (getView()!!.findViewById<CustomRecyclerView>(R.id.rv_picture).isComputingLayout) {
            getView()!!.findViewById<CustomRecyclerView>(R.id.rv_picture).postDelayed({
                adapterMove(fromPos, toPos)
            }, 100)

        } else {
            if (fromPos < toPos) {
                for (i in fromPos until toPos) {
                    Collections.swap(mAdapter.data, i, i + 1)
                }
            } else if (fromPos >= toPos + 1) {
                var i = fromPos
                while (true) {
                    Collections.swap(mAdapter.data, i, i - 1)
                    if (i == toPos + 1) {
                        break
                    }
                    i--
                }
            }
            mAdapter.notifyItemMoved(fromPos, toPos)
        }
    }

    /**
     * True unless the list is only the placeholder and the content field is empty; e.g. size 1
     * with the placeholder and no text gives false, while nine pictures and no placeholder give
     * true.
     */
    private fun canBeSubmit(): Boolean {
        return ((mAdapter.data.size != 1 || !containAdd()) || !EmptyUtils.isEmpty(getView()!!.findViewById<CountEditText>(R.id.ev_content).text))
    }


    /**
     * Every entry is checked, and any TYPE_ADD entry makes the result true.
     */
    internal fun containAdd(): Boolean {
        var containAddItem = false
        mAdapter.data.filter { it.type == PictureMultiData.TYPE_ADD }.forEach { containAddItem = true }
        return containAddItem
    }

    /**
     * Remaining picture slots, with the placeholder left out of the count; e.g. three pictures
     * plus the placeholder (size 4) gives 9 - 4 + 1 = 6.
     */
    private fun getLeftSize(): Int {
        return if (containAdd()) {
            PICTURE_COUNT - mAdapter.data.size + 1
        } else {// 不存在添加大按钮
            PICTURE_COUNT - mAdapter.data.size
        }
    }

    /**
     * Paths of TYPE_OTHER entries only, in list order; a null path becomes an empty string so the
     * pager list keeps one item per picture.
     */
    private fun getListStr(): ArrayList<String> {
        return mAdapter.data.filter { it.type == PictureMultiData.TYPE_OTHER }
                .mapTo(ArrayList()) { it.data ?: "" }
    }

    // Item views of every picture: all positions but the last while it holds the add placeholder,
    // all of them once nine pictures leave no placeholder.
    private fun getListAllViews(): ArrayList<View> {
        // e.g. size 4 with the placeholder gives positions 0..2.
        return (0..mAdapter.data.size - if (containAdd()) 2 else 1)
                .map {
                    getView()!!.findViewById<CustomRecyclerView>(R.id.rv_picture)
                            .findViewHolderForAdapterPosition(it) as BaseViewHolder
                }
                .mapTo(ArrayList()) { it.itemView }
    }

    private fun setEditView() {
        // The counter in tv_count tracks the content against a limit of 300.
        getView()!!.findViewById<CountEditText>(R.id.ev_content).setCountView(getView()!!.findViewById<TextView>(R.id.tv_count), 300, getString(R.string.string_input_count))
        getView()!!.findViewById<CountEditText>(R.id.ev_content).setText(defaultStr)
        getView()!!.findViewById<CountEditText>(R.id.ev_content).setSelection(defaultStr.length)
        // onTouch below lets a scrollable content field scroll inside the page.
        getView()!!.findViewById<CountEditText>(R.id.ev_content).setOnTouchListener(this)
        getView()!!.findViewById<CountEditText>(R.id.ev_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // canBeSubmit also reads this field, so once the text is cleared the button stays
                // on only while pictures are attached.
                getView()!!.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = (EmptyUtils.isNotEmpty(s) || canBeSubmit())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    override fun onViewClicked(view: View) {
        when (view) {
            // With unsaved content text, a dialog is shown whose supplied listener pops the page;
            // otherwise the page is popped at once.
            getView()!!.findViewById<ImageView>(R.id.iv_back) -> {
                if (EmptyUtils.isNotEmpty(getView()!!.findViewById<CountEditText>(R.id.ev_content).text.toString())) {
                    DialogUtils.showBaseDialog(_mActivity, getString(R.string.string_tips_not_save),
                            getString(R.string.string_tips_not_save_content), getString(R.string.string_leave),
                            getString(R.string.string_stay), null, View.OnClickListener {
                        pop()
                    })
                } else {
                    pop()
                }

            }
            getView()!!.findViewById<AppCompatButton>(R.id.btn_submit) -> {
                // Disabled before the request so that further taps don't start another;
                // createResult turns it back on.
                getView()!!.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = false
                // Sends picture paths, the content text and the ev_title text to the presenter.
                mPresenter?.create(returnPicture(), StringUtils.getEditTextStr(getView()!!.findViewById<CountEditText>(R.id.ev_content)), StringUtils.getEditTextStr(getView()!!.findViewById<EditText>(R.id.ev_title)))
            }
        }
    }

    /**
     * Entries whose path EmptyUtils reports as non-empty are collected in list order, so the order
     * left by dragging is the order submitted.
     */
    private fun returnPicture(): List<String> {
        val pictures = ArrayList<String>()

        mAdapter.data.filter { EmptyUtils.isNotEmpty(it.data) }.forEach { pictures.add(it.data ?: "") }
        return pictures
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 26, the one the picker is opened with here,
        // adds pictures.
        if (data != null && requestCode == 26 && resultCode == Activity.RESULT_OK) {
            val strList = Matisse.obtainPathResult(data)

            if (!EmptyUtils.isEmpty(strList)) {
                val list = ArrayList<PictureMultiData>()
                // When the picked count reaches the remaining room, the placeholder is removed
                // first; e.g. three pictures plus the placeholder with six picked gives 6 >= 6,
                // leaving nine pictures after insertion.
                if (strList.size >= getLeftSize() && containAdd()) {
                    mAdapter.remove(mAdapter.data.size - 1)
                }

                // At least one picture was just picked, so the form can be submitted.
                getView()!!.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = true
                strList.mapTo(list) { PictureMultiData(it, PictureMultiData.TYPE_OTHER) }

                // The index is size - 1 taken after any removal: ahead of the placeholder when it
                // remains, or ahead of the last existing picture when it was removed; an empty
                // list inserts at 0.
                mAdapter.addData(if (EmptyUtils.isEmpty(mAdapter.data)) 0 else mAdapter.data.size - 1, list)
            }
        }
    }


    /**
     * Presenter callback: the button is re-enabled either way, and the page is popped only on
     * success.
     */
    override fun createResult(isSuccess: Boolean) {
        getView()!!.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = true
        if (isSuccess) {
            pop()
        }
    }

    /**
     * Required by Contract.FeedbackView; this page ignores the value.
     */
    override fun returnResult(version: String) {

    }


    /**
     * Its data list is the single source read by the grid, drag moves, the room count and
     * submission.
     */
    internal lateinit var mAdapter: PictureItemMultiAdapter


    /**
     * While the content field can scroll vertically, the parent is told not to intercept touches
     * so the text scrolls instead of the page; ACTION_UP allows interception again. Returning
     * false lets the field handle the event itself.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v != null && v.id == getView()!!.findViewById<CountEditText>(R.id.ev_content).id) {
            if (ViewUtils.canVerticalScroll(getView()!!.findViewById<CountEditText>(R.id.ev_content))) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event != null && event.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return false
    }

    companion object {
        /**
         * Upper bound on grid entries used by clearViewData and getLeftSize, so the grid holds at
         * most nine pictures.
         */
        const val PICTURE_COUNT = 9
    }

}
