/*
 * A vertical picker that puts one TextView per string inside a ScrollView. The ScrollView's height
 * is fixed to 2*offset+1 rows, so the middle row marks the selection. setItems pads the list and
 * builds the rows, and scrolling restyles the rows around the middle. Lifting the finger starts a
 * runnable that polls the scroll position every checkDelay ms until it stops, then snaps to the
 * nearest row and reports it to the listener. A custom background draws two lines framing the
 * middle row.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenritec.horoscope.utils.ColorEvaluator;
import com.zenritec.horoscope.utils.ListUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {

	int checkDelay = 50;
	int lastScrollY;
	Runnable scrollRunnable;
	private LinearLayout container;
	private OnWheelViewListener listener;
	private List<String> items;
	/**
	 * Index into the padded items list, so it equals the index in the caller's list plus offset;
	 * with the default offset, 1 means the first real item.
	 */
	private int selectedPosition = 1;
	/**
	 * Number of blank rows added at each end; setItems reads it, so change it before calling
	 * setItems.
	 */
	private int offset = 1;
	/**
	 * Height of one row, measured from the first row created and then used for every row.
	 */
	private int itemHeight = 0;
	private Paint linePaint;
	private int selectedColor;
	private int unselectedColor = 0xFFC2C2C2;
	private int[] dividerLines;
	private int viewWidth;
	private int visibleItemCount;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public WheelView(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		init(context);
	}

	public void setItems(List<String> list) {
		if (items == null) {
			items = new ArrayList<>();
		}

		if (container != null) {
			container.removeAllViews();
		}

		// For example, with offset 1 the list [A, B, C] becomes ["", A, B, C, ""].
		items.clear();
		items.addAll(list);

		// pad with blank entries so the first and last items can reach the centre
		for (int i = 0; i < offset; i++) {
			items.add(0, "");
			items.add("");
		}

		addItemViews();
		updateItemStyles(getScrollY());
	}

	private void init(Context context) {
		selectedColor = ContextCompat.getColor(context, R.color.dz);
		this.setVerticalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);

		// polls until scrolling stops, then snaps to the nearest item
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				int newY = getScrollY();
				// If the position is the same across one checkDelay interval, scrolling has
				// stopped.
				if (lastScrollY - newY == 0) {
					// Example with itemHeight 100 and offset 1: lastScrollY 260 gives index 2 and
					// remainder 60. That is past half a row, so it snaps to 300 and selects padded
					// index 4. A remainder of 40 would snap back to 200 and select index 3.
					final int remainder = lastScrollY % itemHeight;
					final int index = lastScrollY / itemHeight;

					if (remainder == 0) {
						selectedPosition = index + offset;
						notifySelection();
					} else {
						if (remainder > itemHeight / 2) {
							post(new Runnable() {
								@Override
								public void run() {
									WheelView.this.smoothScrollTo(0, lastScrollY - remainder + itemHeight);
									selectedPosition = index + offset + 1;
									notifySelection();
								}
							});
						} else {
							post(new Runnable() {
								@Override
								public void run() {
									WheelView.this.smoothScrollTo(0, lastScrollY - remainder);
									selectedPosition = index + offset;
									notifySelection();
								}
							});
						}
					}
				} else {
					lastScrollY = getScrollY();
					postDelayed(scrollRunnable, checkDelay);
				}
			}
		};
	}

	private void addItemViews() {
		// This is computed before the rows are created, because createItemView uses it to size the
		// view.
		visibleItemCount = offset * 2 + 1;

		for (String item : items) {
			container.addView(createItemView(item));
		}
	}

	private TextView createItemView(String item) {
		TextView itemView = new TextView(getContext());
		itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		itemView.setSingleLine(true);
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		itemView.setText(item);
		itemView.setGravity(Gravity.CENTER);
		itemView.setTextColor(unselectedColor);
		itemView.setScaleX(0.9F);
		itemView.setScaleY(0.9F);
		int padding = ScreenUtils.dp2px(20);
		itemView.setPadding(padding, padding / 2, padding, padding / 2);

		// Only the first row is measured; all rows share text size, padding and single-line mode,
		// so one height serves for all.
		if (itemHeight == 0) {
			itemHeight = measureHeight(itemView);
			container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * visibleItemCount));
			// This needs the view to have layout params already, as it does when inflated into a
			// parent.
			getLayoutParams().height = itemHeight * visibleItemCount;
		}

		return itemView;
	}

	private int measureHeight(View view) {
		// The width is unconstrained and the height is capped by a large AT_MOST, which gives the
		// row's natural height.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		return view.getMeasuredHeight();
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		updateItemStyles(y);
	}

	private void updateItemStyles(int scrollY) {
		// Example with itemHeight 100, offset 1 and scrollY 130: pos is 1, so child 2 sits in the
		// middle slot with f 0.3. Child 2 scales to 0.97, child 3 grows to 0.93, and child 1 is
		// reset.
		int pos = scrollY / itemHeight;
		int offset2 = offset + pos;
		float f = (scrollY % itemHeight) * 1F / itemHeight;
		// getChildAt returns null for an index out of range, and the null checks below cover that.
		TextView v = ((TextView) container.getChildAt(offset2));

		if (v != null) {
			v.setTextColor(ColorEvaluator.evaluate(f, selectedColor, unselectedColor));
			v.setScaleX(1F - 0.1F * f);
			v.setScaleY(1F - 0.1F * f);
		}

		v = ((TextView) container.getChildAt(offset2 + 1));

		if (v != null) {
			v.setTextColor(ColorEvaluator.evaluate(f, unselectedColor, selectedColor));
			v.setScaleX(0.9F + 0.1F * f);
			v.setScaleY(0.9F + 0.1F * f);
		}

		v = ((TextView) container.getChildAt(offset2 - 1));

		if (v != null) {
			v.setTextColor(unselectedColor);
			v.setScaleX(0.9F);
			v.setScaleY(0.9F);
		}
	}

	@Override
	public void fling(int velocityY) {
		// Halving the velocity makes flings shorter.
		super.fling(velocityY / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_UP starts the snap polling; every other action just passes through.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollY = getScrollY();
			postDelayed(scrollRunnable, checkDelay);
		}

		return super.onTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		// Storing the real width and reinstalling the background makes the divider lines span the
		// measured width.
		viewWidth = w;
		setBackground(null);
	}

	@Override
	public void setBackground(Drawable background) {
		// The drawable passed in is ignored. Before the first size change, the screen width is
		// used for the line span.
		if (viewWidth == 0) {
			viewWidth = ScreenUtils.screenWidth;
		}

		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setColor(255);
			linePaint.setStrokeWidth(ScreenUtils.dp2px(2F));
		}

		super.setBackground(new Drawable() {
			@Override
			public void draw(Canvas canvas) {
				linePaint.setColor(selectedColor);
				// The lines run from 15% to 85% of the width and are recoloured to selectedColor
				// on every draw.
				canvas.drawLine(viewWidth * 0.15F, getDividerLines()[0], viewWidth * 0.85F, getDividerLines()[0], linePaint);
				canvas.drawLine(viewWidth * 0.15F, getDividerLines()[1], viewWidth * 0.85F, getDividerLines()[1], linePaint);
			}

			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public void setColorFilter(ColorFilter colorFilter) {
			}

			@Override
			public int getOpacity() {
				return 0;
			}
		});
	}

	private int[] getDividerLines() {
		// The positions are computed once, from itemHeight and offset at the first draw, and kept
		// after that. They sit dp2px(2F) inside the top and bottom edges of the middle row.
		if (dividerLines == null) {
			dividerLines = new int[2];
			dividerLines[0] = itemHeight * offset + ScreenUtils.dp2px(2F);
			dividerLines[1] = itemHeight * (offset + 1) - ScreenUtils.dp2px(2F);
		}

		return dividerLines;
	}

	private void notifySelection() {
		if (listener != null && ListUtils.isValidIndex(items, selectedPosition)) {
			listener.onItemSelected(selectedPosition, items.get(selectedPosition));
		}
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}

	public void setSelection(final int position) {
		// position indexes the unpadded list. Scrolling down position rows puts that item in the
		// middle, because offset blank rows lie above it.
		selectedPosition = offset + position;
		// The scroll is posted, so it runs later on the UI thread, after pending work such as
		// layout.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * itemHeight);
				notifySelection();
			}
		});
	}

	public String getSelectedItem() {
		return ListUtils.getOrDefault(items, selectedPosition, "");
	}

	public int getSelectedIndex() {
		// Converts the padded index back to an index in the list given to setItems.
		return selectedPosition - offset;
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	public interface OnWheelViewListener {
		void onItemSelected(int position, String content);
	}
}
