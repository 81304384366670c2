/*
 * Draws group header bars and dividers over a RecyclerView, using a GroupListener that gives a
 * group name for each data position. getItemOffsets leaves a gap of mGroupHeight above each item
 * that starts a group and mDivideHeight above the other items; it finds group starts by comparing
 * each name with the one before it. onDrawOver walks the visible children and paints a bar with
 * the group name above each group start and above the topmost child, so the current group's bar
 * stays pinned at the top until that group's last row scrolls past it. When hasHeader is set,
 * adapter position 0 is skipped and the data index is the adapter position minus one.
 * isLastLineInGroup works in whole rows for grid layouts, using cached group-start positions.
 */
package com.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import com.common.utils.ViewUtils;

import project.leo.com.common.R;

public class StickyDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height in pixels of a group bar; it is both the gap left above a group's first item and the
     * lowest bottom a pinned bar can have.
     */
    private int mGroupHeight;
    private int mDivideHeight;
    /**
     * Number of leading header positions used by getItemOffsets; onDrawOver subtracts a literal 1,
     * which equals the value set in the constructor.
     */
    private int headerCount;

    /**
     * Horizontal text inset; onDrawOver overwrites it with a signed value on every draw.
     */
    private int mSideMargin;

    private Paint mDividePaint;

    private Paint mGroupPaint;

    private TextPaint mTextPaint;

    /**
     * Left alignment puts text at the left edge plus the margin; otherwise text ends at the right
     * edge minus the margin.
     */
    private boolean isAlignLeft;

    private GroupListener groupListener;
    boolean hasHeader;

    // groupId 缓存position 组内第一个
    private SparseIntArray firstInGroupCache = new SparseIntArray(100);


    /**
     * @param context       context
     * @param hasHeader     是否有头部
     * @param groupListener listener
     */
    public StickyDecoration(Context context, boolean hasHeader,
                            GroupListener groupListener) {
        this.hasHeader = hasHeader;
        mDivideHeight = 1;
        headerCount = 1;

        // dp2px turns dp into pixels: a 10dp text margin and a 23dp bar height.
        mSideMargin =  (int) ViewUtils.INSTANCE.dp2px(10);
        mGroupHeight = (int) ViewUtils.INSTANCE.dp2px(23);

        //1、分割线的paint
        mDividePaint = new Paint();
        mDividePaint.setColor(context.getResources().getColor(R.color.hidden_section));

        //2、group区域的paint
        mGroupPaint = new Paint();
        mGroupPaint.setColor(context.getResources().getColor(R.color.hidden_section));

        //3、字体的paint
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize((int) ViewUtils.INSTANCE.dp2px(12));
        mTextPaint.setColor(context.getResources().getColor(R.color.text_content));
        isAlignLeft = true;
        // 计算Baseline 绘制的时候x,y 分别表示最左边，以及baseline的位置
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        this.groupListener = groupListener;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);


        // Top gaps here must match what onDrawOver draws: the bar fills the mGroupHeight gap above
        // a group start, and the divider fills the mDivideHeight gap above any other item.
        int position = parent.getChildAdapterPosition(view);
        parent.getAdapter().getItemCount();

        // group 首个占 mGroupHeight, 包括分割线，其余item占 mDivideHeight;

        if(hasHeader){
            // 有header
            if(position > headerCount - 1){
                //顶部占位
                String groupId = null;
                // 实际数据的下标
                int dataPosi = position - headerCount;
                if(groupListener != null){
                    groupId = groupListener.getGroupName(dataPosi);
                }

                // A null group name leaves the item with no top gap at all; onDrawOver also draws
                // nothing for such an item.
                if (groupId != null) {
                    // For example, names A, A, B at data positions 0, 1 and 2 give tops of
                    // mGroupHeight, mDivideHeight and mGroupHeight.
                    if (isFirstInGroup(dataPosi)){
                        outRect.top = mGroupHeight;
                    } else {
                        outRect.top = mDivideHeight;
                    }
                }
            }

        } else{
            // 无header
            //顶部占位
            String groupId = null;
            // 实际数据的下标
            if(groupListener != null){
                // Without a header, the adapter position is used as the data position.
                groupId = groupListener.getGroupName(position);
            }

            if (groupId != null) {
                if (isFirstInGroup(position)){
                    outRect.top = mGroupHeight;
                } else {
                    outRect.top = mDivideHeight;
                }
            }


        }

    }

    private boolean isLastColumn(int position, int childCount) {
        boolean result = false;
        if(position == childCount - 1){
            result = true;
        }
        return result;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Counts every adapter item, the header included, not just the visible children.
        final int count = state.getItemCount();
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        int position;
        // The previous name is reset for each child from the listener, so these starting values
        // only matter when groupListener is null.
        String preGroupName = "";
        String curGroupName = "";
        boolean isSameInGroup;
        int bottom;


        if(hasHeader){
            // 有header
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                //可以考虑用getLayoutParams().getViewPosition()
                position = parent.getChildAdapterPosition(view);

                // This skips the header at position 0 and also any child reporting NO_POSITION
                // (-1).
                if (position > 0) {
                    int positionData = position - 1;

                    if(groupListener != null){
                        curGroupName = groupListener.getGroupName(positionData);
                        // The topmost visible child counts as a group start even in the middle of
                        // a group, so the bar for the group now at the top is always drawn.
                        if(i == 0 || positionData == 0) {
                            preGroupName = curGroupName;
                        } else {
                            preGroupName = groupListener.getGroupName(positionData - 1);
                        }
                    }
                    isSameInGroup = i != 0
                            && positionData != 0
                            && TextUtils.equals(curGroupName, preGroupName);

                    if (!isSameInGroup) {
                        // The bar's bottom is the child's top, but never above mGroupHeight: a
                        // group start at top 100 gets a bar at 77..100 (with a 23px bar and no
                        // padding), while a child scrolled to -40 gets a bar pinned at 0..23.
                        if (curGroupName != null) {
                            // 循环列表，获得其底部的位置进行对比（取绘制区域高度，最低为 mGroupHeight）
                            //取的bottom为 itemView 的bottom，如此group有一部分和itemView 部分占比相同。
                            bottom = Math.max(mGroupHeight, view.getTop() + parent.getPaddingTop());

                            // 下一条数据的位置
                            if (positionData + 1 < count) {
                                int viewBottom = view.getBottom();
                                //分组栏将要结束：取 bottom
                                if (isLastLineInGroup(parent, positionData) && viewBottom < bottom) {
                                    bottom = viewBottom;
                                }
                            }

                            c.drawRect(left ,
                                    bottom - mGroupHeight,
                                    right,
                                    bottom,
                                    mGroupPaint);

                            final Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                            // Centres the text vertically in the bar: if fm.top is -11 and
                            // fm.bottom is 3, the text is 14 tall, the gap is (23-14)/2 = 4.5, and
                            // the baseline is bottom - 7.5.
                            float baseLine = bottom
                                    - (mGroupHeight - (fm.bottom - fm.top)) / 2.0f
                                    - fm.bottom;

                            float marginLeft = 0;
                            // align
                            float textWidth = mTextPaint.measureText(curGroupName);
                            if (isAlignLeft) {
                                marginLeft = 0;
                            } else {
                                // For right alignment, the text x becomes left + right - textWidth
                                // - mSideMargin.
                                marginLeft = right - textWidth;
                            }


                            // The field keeps the sign from the previous draw, so the absolute
                            // value is taken before the sign for this alignment is chosen.
                            mSideMargin = Math.abs(mSideMargin);
                            mSideMargin = isAlignLeft ? mSideMargin : -mSideMargin;
                            c.drawText(curGroupName, left + (marginLeft + mSideMargin),
                                    baseLine,
                                    mTextPaint);


                        }
                    } else {
                        // The divider fills the mDivideHeight gap that getItemOffsets left above a
                        // non-first item.
                        if(mDivideHeight != 0){
                            float top = view.getTop();

                            // No divider is drawn for a child whose top lies within the pinned
                            // bar's height.
                            if(top < mGroupHeight){
                                // 区域太小，不再绘制分割线

                            } else {
                                c.drawRect(left, top - mDivideHeight, right, top, mDividePaint);
                            }
                        }
                    }
                }
            }
        } else {
            // 无header
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                //可以考虑用getLayoutParams().getViewPosition()
                position = parent.getChildAdapterPosition(view);
                // A child being removed has no adapter position and no data to name its group.
                if (position == RecyclerView.NO_POSITION) {
                    continue;
                }

                // Same steps as the header branch, with adapter positions used directly as data
                // positions.
                if(groupListener != null){
                    curGroupName = groupListener.getGroupName(position);
                    if(i == 0) {
                        preGroupName = curGroupName;
                    } else {
                        preGroupName = groupListener.getGroupName(position - 1);
                    }
                }

                // Only the first visible child is forced to be a group start here; there is no
                // check for data position 0.
                isSameInGroup = i != 0 && TextUtils.equals(curGroupName, preGroupName);

                if (!isSameInGroup) {
                    if (curGroupName != null) {
                        // 循环列表，获得其底部的位置进行对比（取绘制区域高度，最低为 mGroupHeight）
                        //取的bottom为 itemView 的bottom，如此group有一部分和itemView 部分占比相同。
                        bottom = Math.max(mGroupHeight, view.getTop() + parent.getPaddingTop());

                        // 下一条数据的位置
                        if (position + 1 < count) {
                                int viewBottom = view.getBottom();
                            //分组栏将要结束：取 bottom
                            if (isLastLineInGroup(parent, position) && viewBottom < bottom) {
                                bottom = viewBottom;
                            }
                        }

                        c.drawRect(left ,
                                bottom - mGroupHeight,
                                right,
                                bottom,
                                mGroupPaint);

                        final Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                        float baseLine = bottom
                                - (mGroupHeight - (fm.bottom - fm.top)) / 2.0f
                                - fm.bottom;

                        float marginLeft = 0;
                        // align
                        float textWidth = mTextPaint.measureText(curGroupName);
                        if (isAlignLeft) {
                            marginLeft = 0;
                        } else {
                            marginLeft = right - textWidth;
                        }


                        mSideMargin = Math.abs(mSideMargin);
                        mSideMargin = isAlignLeft ? mSideMargin : -mSideMargin;
                        c.drawText(curGroupName, left + (marginLeft + mSideMargin),
                                baseLine,
                                mTextPaint);


                    }
                } else {
                    if(mDivideHeight != 0){
                        float top = view.getTop();

                        if(top < mGroupHeight){
                            // 区域太小，不再绘制分割线

                        } else {
                            c.drawRect(left, top - mDivideHeight, right, top, mDividePaint);
                        }
                    }
                }
            }

        }

    }


    /**
     * 是否是一组中的最后一个数据
     *
     * @return true, 如果是最后一个数据
     */
    protected boolean isLastLineInGroup(RecyclerView parent, int position) {
        // Compares this position's group with the position that would start the next row; a null
        // listener leaves both names null, so the result is false.
        String thisGroupId = null;
        // In a linear layout the next row is simply the next position.
        int counts = 1;
        // 如果View位于分组卡片的结束位置，在该View 下绘制GroupStick
        String nextGroupId = null;

        if(groupListener != null){
            thisGroupId = groupListener.getGroupName(position);

            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            // In a grid, counts is the step to the first position of the next row. For example,
            // with spanCount 3, a group starting at 10 and position 14, the offset 4 gives 4 % 3 =
            // 1, so counts is 2 and position 16 is checked.
            if (lm instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) lm).getSpanCount();
                int firstPositioninGroup = getFirstInGroupWithCache(position);
                int measureNum = position - firstPositioninGroup;

                counts = spanCount - measureNum % spanCount;
            }

            // A name lookup past the end is treated as the same group, so the last data item never
            // pushes its bar up.
            try{
                nextGroupId = groupListener.getGroupName(
                        position + counts);
            } catch (Exception e){
                // index 越界时视为同组
                nextGroupId = thisGroupId;
            }
        }


        if(!TextUtils.equals(thisGroupId, nextGroupId)){
            return true;
        }
        return false;
    }



    /**
     * SparseIntArray returns 0 for a missing key, so a cached start of 0 reads as missing and
     * getFirstInGroup runs again. Keys are data positions and are kept for the life of the
     * decoration.
     */
    protected int getFirstInGroupWithCache(int position){
        int result = 0;
        if(firstInGroupCache.get(position) == 0){
            result = getFirstInGroup(position);
            firstInGroupCache.put(position, result);
        } else {
            result = firstInGroupCache.get(position);
        }
        return result;
    }

    /**
     * Walks back one position per call while the name matches the one before it. For names A, A,
     * B, B at 0..3, position 3 goes to 2, which differs from 1, so the result is 2. The recursion
     * depth equals the distance to the group start.
     */
    private int getFirstInGroup(int position){
        int result = 0;
        if(position == 0){
            return 0;
        }
        // Uses groupListener without a null check; its only caller is reached through
        // isLastLineInGroup's non-null branch.
        if(TextUtils.equals(groupListener.getGroupName(position),
                groupListener.getGroupName(position - 1))){
            result = getFirstInGroup(position - 1);
        } else {
            result = position;
        }
        return result;
    }

    /**
     * 返回当前pos 是否是第一个group 项， pos从0表示第一个项目
     * */
    private boolean isFirstInGroup(int pos) {

        //pos不做修改

        if (pos == 0) {
            return true;
        } else {
            String prevGroupId = "";
            String groupId = "";
            //pos不做处理。
            if(groupListener != null){
                // With no listener both names stay empty and compare equal, so only position 0
                // counts as a group start.
                prevGroupId = groupListener.getGroupName(pos - 1);
                groupId = groupListener.getGroupName(pos);
            }
            return !TextUtils.equals(prevGroupId, groupId);

        }
    }



    /**
     * Supplies the group name for a data position (header excluded); returning null means no gap
     * and no bar for that item.
     */
    public interface GroupListener {
        String getGroupName(int position);
    }

}
