/*
 * Draws a filled shape, a rectangle with one rounded top corner plus a triangle that slopes one
 * side, and centres a text label on the shape. initAttribute reads the angle, direction, text and
 * colours once in the constructor. initView then builds the paints and chooses which top corner is
 * rounded from the direction. layout stores the size inside the padding. onDraw uses that size
 * with getDistance (the horizontal run of the slope) to place the rectangle, the triangle and the
 * text. switchDirection replaces the colour and direction, runs initView again and redraws.
 */
package com.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import project.leo.com.common.R;

/**
 * 自定义SwitchView
 *
 */
public class SwitchView extends View {
    //主绘制区域赋值
    private Paint mPaint;
    //绘制text
    private Paint paintText;
    /**
     * Reused on every draw, so onDraw does not allocate.
     */
    private RectF rectF = new RectF();
    private Path mPath;
    /**
     * Receives the text's ink bounds, which are used for centring.
     */
    private Rect rectLeftText = new Rect();

    //视图 宽
    private int mWidth = 300;
    //视图 高
    private int mHeight = 80;

    //四个角的半径
    private int mRadius = 30;

    //四个角的半径数组
    private float[] mRadii = {mRadius, mRadius, 0f, 0f, 0f, 0f, 0f, 0f};

    /**
     * Values for sv_direct and switchDirection. LEFT_* draws the body on the left with the slanted
     * edge on the right and rounds the top-left corner. RIGHT_* mirrors this and rounds the
     * top-right corner.
     */
    public static final int LEFT_TOP = 0;
    public static final int LEFT_BOTTOM = 1;
    public static final int RIGHT_TOP = 2;
    public static final int RIGHT_BOTTOM = 3;

    //位置 1表示左下， 0表示左上  2表示右上 3表示右下角
    private int mDirection = LEFT_TOP;

    /*
    * 要画的角 与一条边夹角
     * */
    private int mAnchor = 30;

    //个性化属性
    //控件背景色
    private int mBgColor = Color.WHITE;

    /**
     * Black is used only when no attributes are given; with attributes but no sv_text_color, the
     * colour is white.
     */
    private int mTextColor = Color.BLACK;

    /**
     * In pixels; the font size the paint gets when no attributes are given.
     */
    private int mTextSize = 15;
    private String mTextStr = "";


    public SwitchView(Context context) {
        this(context, null);
    }


    public SwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before initView, because the paints and corner radii are built from the
        // attribute values.
        initAttribute(attrs);
        initView();
    }

    private void initAttribute(AttributeSet attributeSet) {
        if (attributeSet != null) {
            // TypedArray是一个数组容器，用于存放应用自定义的属性的值，在使用完该容器后一定要调用recycle()方法。
            TypedArray mTypedArray = getContext().getTheme().obtainStyledAttributes(
                    attributeSet, R.styleable.SwitchView, 0, 0);
            // Slope angle in degrees from the vertical edge; it feeds getDistance.
            mAnchor = mTypedArray.getInteger(R.styleable.SwitchView_sv_anchor_size, 30);
            mDirection = mTypedArray.getInteger(R.styleable.SwitchView_sv_direct, LEFT_TOP);
            // The fallback 15 is a raw pixel size, not sp.
            mTextSize = mTypedArray.getDimensionPixelSize(R.styleable.SwitchView_sv_text_size, 15);
            mTextColor = mTypedArray.getColor(R.styleable.SwitchView_sv_text_color, Color.WHITE);
            // getString returns null when the attribute is absent; the empty string keeps
            // drawText's length call working.
            mTextStr = mTypedArray.getString(R.styleable.SwitchView_sv_text);
            if (mTextStr == null) {
                mTextStr = "";
            }
            mBgColor = mTypedArray.getColor(R.styleable.SwitchView_sv_bg_color, Color.WHITE);
            // Frees the TypedArray after the last read.
            mTypedArray.recycle();
        }
    }

    private void initView() {
        mPath = new Path();
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);


        //文字画笔
        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(mTextColor);
        paintText.setTextSize(mTextSize);
        paintText.setAntiAlias(true);


        // The corner radii are set here, from the direction read at construction or given to
        // switchDirection. The pairs in mRadii are top-left then top-right x/y.
        switch (mDirection) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                mRadii[0] = mRadius;
                mRadii[1] = mRadius;
                mRadii[2] = 0f;
                mRadii[3] = 0f;
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                mRadii[0] = 0f;
                mRadii[1] = 0f;
                mRadii[2] = mRadius;
                mRadii[3] = mRadius;
                break;
            // An unknown direction keeps the radii from before; drawAnchorSide then draws no
            // shape, though drawText still draws the label.
            default:

                break;
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // Sizes are updated after each layout; onDraw works from these values, so it relies on
        // layout having run.
        super.layout(l, t, r, b);
        int width = getWidth();
        int height = getHeight();

        mWidth = width - getPaddingLeft() - getPaddingRight();
        mHeight = height - getPaddingBottom() - getPaddingTop();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reapplies mBgColor, which switchDirection may have changed.
        mPaint.setColor(mBgColor);

        drawAnchorSide(canvas);
        drawText(canvas);
    }

    private void drawAnchorSide(Canvas canvas) {
        switch (mDirection) {
            case LEFT_TOP:
                drawLeftTop(canvas);
                break;
            case LEFT_BOTTOM:
                drawLeftBottom(canvas);

                break;
            case RIGHT_TOP:
                drawRightTop(canvas);

                break;
            case RIGHT_BOTTOM:
                drawRightBottom(canvas);


                break;

            default:
                break;
        }
    }

    private void drawLeftTop(Canvas canvas) {
        mPath.reset();
        // The rectangle ends where the slope begins, d pixels short of the right edge.
        rectF.set(0, 0, mWidth - getDistance(), mHeight);
        mPath.addRoundRect(rectF, mRadii, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);


        canvas.save();
        mPath.reset();
        // The triangle's first point is one pixel inside the rectangle, so the two fills overlap.
        // In LEFT_TOP the slope runs from that top point to the bottom-right corner, so the shape
        // is widest at the bottom.
        mPath.moveTo(mWidth - getDistance() - 1, 0);
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(mWidth - getDistance() - 1, mHeight);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    private void drawLeftBottom(Canvas canvas) {
        //左下角区域

        mPath.reset();
        rectF.set(0, 0, mWidth - getDistance(), mHeight);
        mPath.addRoundRect(rectF, mRadii, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);


        canvas.save();
        mPath.reset();
        mPath.moveTo(mWidth - getDistance() - 1, 0);
        // In LEFT_BOTTOM the slope runs from the top-right corner down to the rectangle's bottom
        // edge, so the shape is widest at the top.
        mPath.lineTo(mWidth, 0);
        mPath.lineTo(mWidth - getDistance() - 1, mHeight);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    private void drawRightTop(Canvas canvas) {
        mPath.reset();
        // The mirrored layout: the rectangle starts d pixels in from the left, and the triangle
        // fills the left part.
        rectF.set(getDistance(), 0, mWidth, mHeight);
        mPath.addRoundRect(rectF, mRadii, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);

        canvas.save();
        mPath.reset();
        mPath.moveTo(getDistance() + 1, 0);
        mPath.lineTo(getDistance() + 1, mHeight);
        mPath.lineTo(0, mHeight);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    private void drawRightBottom(Canvas canvas) {
        mPath.reset();
        rectF.set(getDistance(), 0, mWidth, mHeight);
        mPath.addRoundRect(rectF, mRadii, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);

        canvas.save();
        mPath.reset();
        // In RIGHT_BOTTOM the slope starts at the top-left corner, so the shape is widest at the
        // top.
        mPath.moveTo(0, 0);
        mPath.lineTo(getDistance() + 1, mHeight);
        mPath.lineTo(getDistance() + 1, 0);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        canvas.restore();

    }

    //绘制文字
    private void drawText(Canvas canvas) {
        paintText.getTextBounds(mTextStr, 0, mTextStr.length(), rectLeftText);
        int desH = rectLeftText.height();
        int desW = rectLeftText.width();

        // Plain centring; every direction constant replaces this value below.
        float x = (mWidth - desW) / 2f;

        switch (mDirection) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                // Centres the text across 0 .. mWidth - d/2, the middle of the slope: for mWidth
                // 300, text width 60 and d 46.2, x = (300 - 60 - 23.1)/2 ≈ 108.5.
                x = (mWidth - desW - getDistance() / 2f) / 2f;
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                // The mirror of the left case: this centres the text across d/2 .. mWidth.
                x = (mWidth - desW + getDistance() / 2f) / 2f;
                break;
            default:
                break;
        }

        // A baseline of (mHeight + desH)/2 centres the ink vertically: for a height of 80 and an
        // ink height of 20, the baseline is 50.
        canvas.drawText(mTextStr, x,
                (mHeight + desH) / 2f, paintText);
    }

    /*
        * 计算边的长度
        * */
    private float getDistance() {
        // The slope's horizontal run is height × tan(angle): 80 × tan 30° ≈ 46.2.
        return (float) (mHeight * Math.tan(mAnchor * Math.PI / 180));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode, so wrap_content gets all the space the parent
        // offers.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(width, height);
    }


    //改变方向

    public void switchDirection(int resourceId, int direction) {
        // resourceId is a color resource. direction should be one of the direction constants; other
        // values draw nothing.
        mBgColor = ContextCompat.getColor(getContext(), resourceId);
        // initView rebuilds the paints and moves the rounded corner to match the new direction.
        mDirection = direction;
        initView();
        // Asks for a redraw so onDraw paints with the new colour and direction.
        invalidate();
    }

}
