/*
 * Turns a downward drag of a grid item into a delete gesture and reports its progress to a
 * DragListener. A drag begins only when the caller starts it. onSelectedChanged then measures how
 * far the item may travel before reaching the bottom zone. onChildDraw compares the vertical
 * offset with that distance and sets canDelete, and clearView removes the item if the flag is
 * still set. The up flag is raised when the release animation is timed, which stops drawing until
 * initData clears it.
 */
package com.project.ui.three.drag

import android.app.Activity
import android.graphics.Canvas
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import com.common.utils.ViewUtils

/**
 *  apk拖拽帮助类 自定义相关拖拽规则
 */
class DragCallBack(activity: Activity) : ItemTouchHelper.Callback() {

    private var screenHeight: Int = 0 // 屏幕高度
    private var targetViewHeight: Int = 0//目标view高度
    /**
     * These keep their values between calls and only a grid layout sets them, so another layout
     * manager gets the last values, or 0 (no movement) if no grid was seen yet.
     */
    private var dragFlags = 0
    private var swipeFlags = 0

    private var dragListener: DragListener? = null

    private var targetMaxDistance: Int = 0 // 拖拽maxY距离

    //拖拽结束，是否足以删除拖拽view
    private var canDelete = false

    //拖拽结束 apk item回弹
    private var up = false

    init {
        screenHeight = ViewUtils.getScreenHeight(activity)
        targetViewHeight = ViewUtils.dp2px(155f).toInt()
    }


    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        //此方法不做参考
        if (recyclerView.layoutManager is GridLayoutManager) {
            dragFlags =
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            swipeFlags = 0
        }
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    /**
     * With long-press off, a drag begins only when the owner calls startDrag on the
     * ItemTouchHelper.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }


    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }


    override fun clearView(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // canDelete holds the result of the last onChildDraw before release, so the item is
        // removed only if it was last drawn inside the delete distance.
        if (canDelete) {
            dragListener?.removeView(viewHolder)
        }
        initData(viewHolder)
    }

    private fun initData(viewHolder: RecyclerView.ViewHolder) {
        //清理 删除区域
        dragListener?.deleteState(false)
        //清理 view的回调
        dragListener?.dragState(viewHolder, false)
        //清理 apk回弹
        up = false
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Without a listener, or after release, super is skipped and the item is no longer
        // translated by the offset.
        if (dragListener != null && !up) {
            // Example: a 1920 px screen, an item top at 1000 px and a target height of 465 px give
            // a limit of 455, so a dY of 455 or more enters the delete zone.
            if (dY >= targetMaxDistance) {
                canDelete = true
                //showTip
                dragListener?.deleteState(true)
                if (up) {
                    viewHolder.itemView.visibility = View.INVISIBLE
                    initData(viewHolder)
                }
            } else {
                canDelete = false
                // If the item view is invisible when it leaves the zone, the listener is told its
                // drag state ended.
                if (View.INVISIBLE == viewHolder.itemView.visibility) {
                    dragListener?.dragState(viewHolder, false)
                }
                //hideTip
                dragListener?.deleteState(false)
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // The limit is measured once, at drag start, from the item's position before it moves.
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
            getViewLocationByViewHolder(viewHolder)
            dragListener?.dragState(viewHolder, true)
        }
        super.onSelectedChanged(viewHolder, actionState)

    }

    private fun getViewLocationByViewHolder(viewHolder: RecyclerView.ViewHolder?) {
        val pos = intArrayOf(0, 0)
        viewHolder?.itemView?.getLocationOnScreen(pos)
        // pos[1] is the item's top on screen. A null holder leaves it at 0, which gives
        // screenHeight minus the target height.
        targetMaxDistance = screenHeight - pos[1] - targetViewHeight
    }


    override fun getAnimationDuration(
        recyclerView: RecyclerView,
        animationType: Int,
        animateDx: Float,
        animateDy: Float
    ): Long {
        // ItemTouchHelper asks for this duration when a released item starts animating back, so up
        // marks the end of the drag for onChildDraw.
        up = true
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
    }

    internal fun setDragListener(dragListener: DragListener) {
        this.dragListener = dragListener
    }

    /**
     * dragState, deleteState and removeView are called from this helper.
     */
    interface DragListener {
        /**
         * 交换两个item位置
         */
        fun exchangePos(fromPos: Int, toPos: Int)

        /**
         * 拖拽状态变化
         *
         * @param inDeleteArea true 开始拖拽 false 拖拽结束
         */
        fun dragState(viewHolder: RecyclerView.ViewHolder?, inDeleteArea: Boolean)

        /**
         * 删除状态检测
         *
         * @param delete true 允许删除 false 不允许删除
         */
        fun deleteState(delete: Boolean)

        /**
         * 删除view
         */
        fun removeView(viewHolder: RecyclerView.ViewHolder)
    }
}
