/*
 * Lays out three underlined text links separated by thin vertical dividers, wraps them into
 * centered rows, and opens a policy page when a link is tapped. onFinishInflate adds the five
 * children once. onMeasure counts the rows they need and sets the height from that count. onLayout
 * applies the same wrap rule to group the children into rows, centers each row and hides any
 * divider left at a row edge. rowHeight is filled during measuring and read during layout, so
 * measure must run before layout.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.horoscope.activity.PolicyActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class PolicyFlowLayout extends ViewGroup implements View.OnClickListener {
    /**
     * One color shared by the link text and the divider backgrounds.
     */
    private static final int lineColor = Color.parseColor("#999d9d9d");
    /**
     * Converted from dp once when the class loads. verticalPadding sits above and below the rows,
     * horizontalPadding on each side narrows the wrap width, and itemMargin separates rows and
     * sits on both sides of each link.
     */
    private static final int verticalPadding = ScreenUtils.dpToPx(15f);
    private static final int horizontalPadding = ScreenUtils.dpToPx(30f);
    private static final int itemMargin = ScreenUtils.dpToPx(6f);
    /**
     * Rebuilt on every onLayout pass: rows holds each line's children in order, and rowWidths
     * holds that line's summed width, margins included, at the same index.
     */
    private List<List<View>> rows = new ArrayList<>();
    private List<Integer> rowWidths = new ArrayList<>();
    /**
     * Height of every row, taken from the first measured a6 child. It is only set while still 0,
     * so it never follows later changes to that child.
     */
    private int rowHeight = 0;
    /**
     * Sent as the entrance of the statistics event on an a5 click; it stays null until
     * setPremiumEntrance is called.
     */
    private String premiumEntrance;

    public PolicyFlowLayout(Context context) {
        super(context);
    }

    public PolicyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fixed order link, divider, link, divider, link, so dividers only ever sit between links.
        addView(createLinkView(R.string.ry, R.id.a5));
        addView(createDividerView());
        addView(createLinkView(R.string.vd, R.id.a6));
        addView(createDividerView());
        addView(createLinkView(R.string.ym, R.id.a7));
    }

    /**
     * The side margins set here count toward row width in both onMeasure and onLayout. This layout
     * is the click listener, so onClick switches on the id given here.
     */
    private TextView createLinkView(int textRes, int id) {
        TextView textView = new TextView(getContext());
        textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        textView.setTextColor(lineColor);
        textView.setTextSize(10);
        textView.setText(textRes);
        textView.setId(id);
        textView.setOnClickListener(this);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(itemMargin, 0, itemMargin, 0);
        textView.setLayoutParams(marginLayoutParams);
        return textView;
    }

    private View createDividerView() {
        // A 0.7dp by 8dp bar with zero margins; its id a4 is how onLayout recognises dividers.
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(ScreenUtils.dpToPx(0.7f), ScreenUtils.dpToPx(8f));
        View view = new View(getContext());
        view.setLayoutParams(marginLayoutParams);
        view.setBackgroundColor(lineColor);
        view.setId(R.id.a4);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measure runs first, and setMeasuredDimension below replaces its size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int totalWidth = 0;
        // Starts at 1, so a layout that never wraps still reserves one row.
        int rowCount = 1;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Children are measured against this layout's own specs, so a link can be as wide as
            // the parent.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (rowHeight == 0 && child.getId() == R.id.a6) {
                rowHeight = child.getMeasuredHeight();
            }
            int viewWidth = child.getMeasuredWidth();
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                viewWidth += params.leftMargin;
                viewWidth += params.rightMargin;
            }
            totalWidth += viewWidth;
            // Same wrap rule as onLayout: a child that pushes the running width past widthSize
            // minus both horizontal paddings opens a new row. With widthSize 720 and
            // horizontalPadding 60 the limit is 600, so widths 250, 200, 200 run to 250, 450, 650,
            // and the third child starts row two.
            if (totalWidth > widthSize - horizontalPadding * 2) {
                rowCount++;
                totalWidth = viewWidth;
            }
        }
        // Example: rowHeight 40, two rows, itemMargin 12 and verticalPadding 30 give 80 + 12 + 60
        // = 152. An EXACTLY height spec is used instead of this value.
        int heightChosen = rowHeight * rowCount + (rowCount - 1) * itemMargin + 2 * verticalPadding;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightMode == MeasureSpec.EXACTLY ? heightSize : heightChosen);

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are regrouped from scratch from the measured widths on each pass, so they always
        // follow the latest measure.
        rows.clear();
        rowWidths.clear();
        List<View> row = new ArrayList<>();
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int viewWidth = child.getMeasuredWidth();
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                viewWidth += params.leftMargin;
                viewWidth += params.rightMargin;
            }
            width += viewWidth;
            // On overflow the current row is closed with its width excluding this child, and this
            // child begins the next row.
            if (width > getMeasuredWidth() - horizontalPadding * 2) {
                rowWidths.add(width - viewWidth);
                rows.add(row);
                row = new ArrayList<>();
                width = viewWidth;
            }
            row.add(child);
        }
        // The loop never closes the last row, so it is added here.
        rowWidths.add(width);
        rows.add(row);

        int top = verticalPadding;
        for (int i = 0; i < rows.size(); i++) {
            List<View> currentRow = rows.get(i);
            // Centers the row across the full measured width, not the padded width: width 720 and
            // row width 450 give a left offset of 135.
            int leftOffset = (getMeasuredWidth() - rowWidths.get(i)) / 2;

            for (int j = 0; j < currentRow.size(); j++) {
                View view = currentRow.get(j);
                if (view.getVisibility() == View.GONE) {
                    continue;
                }

                int leftMargin = 0;
                int rightMargin = 0;
                if (view.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                    leftMargin = params.leftMargin;
                    rightMargin = params.rightMargin;
                }

                // Centers each child vertically in its row band; a 16px divider in a 40px row sits
                // 12px below the row top.
                int viewTop = (rowHeight - view.getMeasuredHeight()) / 2 + top;
                view.layout(leftMargin + leftOffset, viewTop, leftOffset + leftMargin + view.getMeasuredWidth(), viewTop + view.getMeasuredHeight());
                // Advances past the child and both of its margins, matching how rowWidths summed
                // them.
                leftOffset += view.getMeasuredWidth() + leftMargin + rightMargin;
            }
            // Each following row starts one rowHeight plus itemMargin lower, the same gap
            // onMeasure counted.
            top += rowHeight + itemMargin;

            // A divider left first or last in a row is hidden only after the row has been placed.
            // It keeps its space while invisible and is shown again once it is no longer at an edge.
            for (View view : currentRow) {
                if (view.getId() == R.id.a4) {
                    view.setVisibility(View.VISIBLE);
                }
            }
            if (currentRow.size() > 0 && currentRow.get(currentRow.size() - 1).getId() == R.id.a4) {
                currentRow.get(currentRow.size() - 1).setVisibility(View.INVISIBLE);
            }
            if (currentRow.size() > 0 && currentRow.get(0).getId() == R.id.a4) {
                currentRow.get(0).setVisibility(View.INVISIBLE);
            }
        }

    }

    public void setPremiumEntrance(String entrance) {
        premiumEntrance = entrance;
    }

    @Override
    public void onClick(View v) {
        // Each link id opens PolicyActivity with its own page address; only the a5 link also
        // uploads a statistics event carrying premiumEntrance.
        switch (v.getId()) {
            case R.id.a5:
                PolicyActivity.start(v.getContext(), "http://resource.cdn.example/docs/FaceSecret_disclaimer.html");
                StatisticsUploader.getInstance().newBuilder("c000_premium_refund").setEntrance(premiumEntrance).upload();
                break;
            case R.id.a6:
                PolicyActivity.start(v.getContext(), "http://resource.cdn.example/soft/file/term/1272/FaceReading_privacy.html");
                break;
            case R.id.a7:
                PolicyActivity.start(v.getContext(), "http://resource.cdn.example/docs/FaceReading_service.html");
                break;
        }
    }
}
