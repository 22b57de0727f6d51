/*
 * drawLayout rebuilds all children from the adapter when it is set and whenever its observer
 * fires, wiring each child to report its position to the click listener. onMeasure does the
 * placing: it measures each visible child, flows it into lines, and stores its left and top in
 * arrays that onLayout then applies. onLayout therefore relies on a measure pass over the same
 * children.
 */
package com.dorlaza.wecats.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorlaza.wecats.R;

/**
 * Lays out the adapter's tags left to right, wrapping to a new line when one is full. With isFixed
 * each line holds columnSize tags of equal width. Rebuilds the tags when the adapter's data change.
 */
public class TagCloudLayout extends ViewGroup {

	public interface TagItemClickListener {
		void itemClick(int position);
	}

	private int lineSpacing;
	private int tagSpacing;
	private boolean isFixed;
	private int columnSize;
	private BaseAdapter adapter;
	private TagItemClickListener listener;
	/**
	 * Per-child positions, indexed like the children; each onMeasure rebuilds them, and entries
	 * for gone children stay 0.
	 */
	private int[] lefts = new int[0];
	private int[] tops = new int[0];
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			drawLayout();
		}

		@Override
		public void onInvalidated() {
			drawLayout();
		}
	};

	public TagCloudLayout(Context context) {
		this(context, null);
	}

	public TagCloudLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLayout);
		// The attribute defaults are raw pixels: 5 between lines and 10 between tags, with 3
		// columns when fixed.
		lineSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_lineSpacing, 5);
		tagSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_tagSpacing, 10);
		isFixed = a.getBoolean(R.styleable.TagCloudLayout_isFixed, false);
		columnSize = a.getInteger(R.styleable.TagCloudLayout_columnSize, 3);
		a.recycle();
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// The adapter must not be null here, since it is registered at once.
		adapter.registerDataSetObserver(observer);
		drawLayout();
	}

	public void setItemClickListener(TagItemClickListener listener) {
		this.listener = listener;
	}

	private void drawLayout() {
		// Views are never reused: each rebuild drops all children and asks the adapter for new
		// views with a null convertView.
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View view = adapter.getView(i, null, this);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.itemClick(position);
					}
				}
			});
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		// Width of a fixed tag: with 320 px of content, 10 px spacing and 3 columns it is (320 -
		// 20) / 3 = 100; Math.max avoids dividing by zero.
		int fixedWidth = (contentWidth - tagSpacing * (columnSize - 1)) / Math.max(columnSize, 1);
		lefts = new int[getChildCount()];
		tops = new int[getChildCount()];
		int x = 0;
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidthSpec = isFixed
					? MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
							child.getLayoutParams().width);
			child.measure(childWidthSpec,
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			// With 100 px tags and 10 px spacing, x runs 0, 110, 220, and the fourth tag (330 +
			// 100 > 320) starts a new line. The x > 0 test lets a tag wider than the line sit
			// alone on it instead of leaving an empty line above it.
			if (x > 0 && x + child.getMeasuredWidth() > contentWidth) {
				x = 0;
				y += lineHeight + lineSpacing;
				lineHeight = 0;
			}
			lefts[i] = getPaddingLeft() + x;
			tops[i] = y;
			x += child.getMeasuredWidth() + tagSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The height ends at the last line's tallest child plus the bottom padding, then
		// resolveSize fits it to the parent's spec.
		int height = y + lineHeight + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The places were worked out by onMeasure.
		for (int i = 0; i < getChildCount() && i < lefts.length; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
