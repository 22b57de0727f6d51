/*
 * Custom view for one wheel. onTouchEvent adds the drag distance to scrolled, onDraw offsets the
 * rows by it, and settle turns it into whole items on release and resets it. currentItem and
 * scrolled are the state that drawing and touch share. setCurrentItem and setAdapter change it
 * from outside without calling the listener.
 */
package com.dorlaza.wecats.common.pickerview.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.pickerview.adapter.WheelAdapter;
import com.dorlaza.wecats.common.pickerview.listener.OnItemSelectedListener;

import java.lang.reflect.Method;

/**
 * A wheel of items dragged up and down; on release it settles on the item nearest the centre
 * line. Cyclic wheels run round from the last item to the first.
 */
public class WheelView extends View {

	/**
	 * Rows shown at once; onMeasure makes the view this many item heights tall.
	 */
	private static final int VISIBLE_ITEMS = 7;

	private WheelAdapter adapter;
	private OnItemSelectedListener onItemSelectedListener;
	private String label;
	private boolean cyclic = true;
	private int currentItem;
	/**
	 * Drag distance in pixels not yet turned into items; positive when the finger moved up.
	 */
	private float scrolled;
	private float lastY;

	private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintDivider = new Paint();
	private final int gravity;
	private final int itemHeight;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wheelview);
		gravity = a.getInt(R.styleable.wheelview_gravity, Gravity.CENTER);
		int textSize = a.getDimensionPixelSize(R.styleable.wheelview_textSize, (int) (18 * density));
		paintOuter.setColor(a.getColor(R.styleable.wheelview_textColorOut,
				getResources().getColor(R.color.pickerview_wheelview_textcolor_out)));
		paintCenter.setColor(a.getColor(R.styleable.wheelview_textColorCenter,
				getResources().getColor(R.color.pickerview_wheelview_textcolor_center)));
		paintDivider.setColor(a.getColor(R.styleable.wheelview_dividerColor,
				getResources().getColor(R.color.pickerview_wheelview_textcolor_divider)));
		a.recycle();
		paintOuter.setTextSize(textSize);
		paintCenter.setTextSize(textSize);
		paintCenter.setFakeBoldText(true);
		// Each row is twice the text size: with the default 18dp text at density 2, text is 36 px
		// and rows are 72 px.
		itemHeight = textSize * 2;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	/**
	 * The index is kept as given and not checked against the adapter, so callers must pass one
	 * within its range.
	 */
	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
		scrolled = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Keeps scrolling parents from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging up brings the following items to the centre.
				scrolled += lastY - event.getY();
				lastY = event.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				settle();
				break;
		}
		// Returning true on DOWN is what delivers the MOVE and UP events that follow to this view.
		return true;
	}

	/** Moves the selection by the whole items dragged and tells the listener. */
	private void settle() {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Rounds to the nearest item: with 36 px rows, scrolled=-95 is -2.64 items and moves the
		// selection by -3.
		int moved = Math.round(scrolled / itemHeight);
		scrolled = 0;
		if (count == 0) {
			invalidate();
			return;
		}
		int item = currentItem + moved;
		if (cyclic) {
			// Negative values wrap too: currentItem 1 moved by -3 among 12 items gives -2, then
			// 10. A non-cyclic wheel clamps the same move to 0 instead.
			item = ((item % count) + count) % count;
		} else {
			item = Math.max(0, Math.min(count - 1, item));
		}
		currentItem = item;
		invalidate();
		if (onItemSelectedListener != null) {
			onItemSelectedListener.onItemSelected(currentItem);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paintDivider);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paintDivider);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// base is the whole items dragged and fraction the remainder in [0, itemHeight). With 36
		// px rows, scrolled=50 gives base 1 and fraction 14, so item currentItem+1 sits 14 px
		// above centre and is drawn as the centre item.
		int base = (int) Math.floor(scrolled / itemHeight);
		float fraction = scrolled - base * itemHeight;
		// Four rows on each side of centre, one more than the seven visible, so a partial row
		// shows at each edge during a drag.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + base + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight - fraction;
			// Only the row within half a row of the centre line gets the bold centre paint and the
			// label.
			boolean center = Math.abs(y - centerY) < itemHeight / 2f;
			Paint paint = center ? paintCenter : paintOuter;
			String text = getContentText(adapter.getItem(index));
			if (center && label != null) {
				text = text + label;
			}
			float width = paint.measureText(text);
			float x;
			if (gravity == Gravity.LEFT) {
				x = getPaddingLeft();
			} else if (gravity == Gravity.RIGHT) {
				x = getWidth() - getPaddingRight() - width;
			} else {
				x = (getWidth() - width) / 2f;
			}
			// Ascent is negative, so this shifts the baseline to centre the glyphs on y.
			canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2f, paint);
		}
	}

	/**
	 * The text of an item: what its getPickerViewText() returns where it has one, else its
	 * toString().
	 */
	public static String getContentText(Object item) {
		if (item == null) {
			return "";
		}
		try {
			// Any failure, including a missing method, falls back to toString.
			Method method = item.getClass().getMethod("getPickerViewText");
			return String.valueOf(method.invoke(item));
		} catch (Exception e) {
			return item.toString();
		}
	}
}
