/*
 * Builds a row entirely in its constructor from the config and the row's position. The steps are
 * the icon, then the title, then the right view obtained from the subclass, then the arrow. The
 * subclass decides the row height and whether an arrow is wanted. The right view is added only
 * through createRightView, which the constructor calls.
 */
package com.common.widget.itemview.item;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.widget.itemview.config.ConfigAttrs;

/**
 * One row of a BaseItemLayout: optional icon, title, then the right part a subclass adds, then the
 * arrow when the row has one.
 */
public abstract class BaseItem extends LinearLayout {

    protected final ConfigAttrs attrs;
    protected final TextView titleView;

    /**
     * The attrs field is assigned before createRightView runs, so subclasses may read it there.
     * Subclass constructor bodies and field initializers have not run yet at that point.
     */
    BaseItem(Context context, ConfigAttrs attrs, int position, int heightDp, boolean hasArrow) {
        super(context);
        this.attrs = attrs;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(heightDp)));
        // A background id of 0 means the background is left unchanged.
        if (attrs.getBackgroundResId() != 0) {
            setBackgroundResource(attrs.getBackgroundResId());
        }
        int icon = attrs.getIconResId(position);
        // With no icon, the title takes the icon's left margin, so titles stay aligned on the
        // configured inset.
        if (icon != 0) {
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(icon);
            LayoutParams lp = new LayoutParams(dp(attrs.getIconWidth()), dp(attrs.getIconHeight()));
            lp.leftMargin = dp(attrs.getIconMarginLeft());
            addView(iconView, lp);
        }
        titleView = new TextView(context);
        titleView.setText(attrs.getValueList().get(position));
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 makes the title take all free width, which pushes the right view
        // and the arrow to the right edge.
        LayoutParams titleLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleLp.leftMargin = icon != 0 ? dp(10) : dp(attrs.getIconMarginLeft());
        addView(titleView, titleLp);
        View right = createRightView(context, position);
        // This cast needs createRightView to have set LinearLayout.LayoutParams on its view.
        LayoutParams rightLp = (LayoutParams) right.getLayoutParams();
        // The arrow appears only when the subclass asks for it and the config has an arrow
        // drawable. Otherwise the right view takes the arrow's right margin.
        boolean showArrow = hasArrow && attrs.getArrowResId() != 0;
        rightLp.rightMargin = showArrow ? dp(8) : dp(attrs.getArrowMarginRight());
        addView(right, rightLp);
        if (showArrow) {
            ImageView arrow = new ImageView(context);
            arrow.setImageResource(attrs.getArrowResId());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(attrs.getArrowMarginRight());
            addView(arrow, lp);
        }
    }

    /**
     * The view right of the title, with its LayoutParams set.
     */
    abstract View createRightView(Context context, int position);

    TextView createRightText(Context context, int position) {
        TextView text = new TextView(context);
        text.setText(attrs.getRightText(position));
        text.setTextColor(Color.parseColor("#999999"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setSingleLine(true);
        // Width is limited in ems, so text longer than the limit is cut with an ellipsis at the
        // end.
        text.setMaxEms(attrs.getRightTextLength());
        text.setEllipsize(android.text.TextUtils.TruncateAt.END);
        text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    /**
     * Converts dp to px by truncation. For example, 15 dp at density 1.5 gives 22.5, which becomes
     * 22 px.
     */
    int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
