/*
 * Manages the overlay's life. The constructor inflates the backdrop without attaching it, show
 * adds it to the activity's content view and slides the panel in, and dismiss slides it out and
 * removes it once the animation's duration has passed. Whether the picker is showing is read from
 * whether the root has a parent.
 */
package com.dorlaza.wecats.common.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.pickerview.utils.PickerViewAnimateUtil;

/**
 * A picker laid over the activity's content: a dimmed backdrop with the picker sliding in at the
 * bottom. Subclasses inflate their wheels into contentContainer.
 */
public class BasePickerView {

	private static final int GRAVITY = Gravity.BOTTOM;

	protected final Context context;
	protected final ViewGroup contentContainer;
	private final ViewGroup decorView;
	private final ViewGroup rootView;
	private final Animation inAnim;
	private final Animation outAnim;
	/**
	 * False until setCancelable(true), so taps on the backdrop do nothing by default.
	 */
	private boolean cancelable;
	/**
	 * Set during the slide-out, so a second dismiss does not restart it.
	 */
	private boolean dismissing;

	public BasePickerView(Context context) {
		this.context = context;
		// context must be an Activity; the overlay goes into its android.R.id.content view.
		decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		// attachToRoot is false, so the parent only supplies layout params until show adds the
		// view.
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_basepickerview, decorView, false);
		contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
		inAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(GRAVITY, true));
		outAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(GRAVITY, false));
		rootView.findViewById(R.id.outmost_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelable) {
					dismiss();
				}
			}
		});
	}

	public void show() {
		// Also returns while a dismissal is pending, because the root stays attached until the
		// delayed removal.
		if (isShowing()) {
			return;
		}
		decorView.addView(rootView);
		contentContainer.startAnimation(inAnim);
	}

	public boolean isShowing() {
		return rootView.getParent() != null;
	}

	public void dismiss() {
		if (dismissing || !isShowing()) {
			return;
		}
		dismissing = true;
		contentContainer.startAnimation(outAnim);
		// Removed when the slide-out has run its time.
		decorView.postDelayed(new Runnable() {
			@Override
			public void run() {
				contentContainer.clearAnimation();
				decorView.removeView(rootView);
				dismissing = false;
			}
		}, outAnim.getDuration());
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Inflates the picker's layout, whose top bar's confirm button runs onSubmit and whose cancel
	 * button only closes the picker.
	 */
	protected void inflatePicker(int layoutId) {
		LayoutInflater.from(context).inflate(layoutId, contentContainer);
		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before dismiss, so subclasses read their wheels while the picker is still
				// in place.
				onSubmit();
				dismiss();
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	protected void onSubmit() {
	}

	protected View findViewById(int id) {
		// Searches only the inflated picker, not the activity.
		return contentContainer.findViewById(id);
	}
}
