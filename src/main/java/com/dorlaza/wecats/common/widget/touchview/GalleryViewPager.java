/*
 * A ViewPager whose paging is gated by the TouchImageView in mCurrentView, which must be assigned
 * before any touch arrives. handleMotionEvent records the touch-down point and returns the offset
 * from it for moves and releases. Both touch methods pass an event to the pager only in three
 * cases: pagerCanScroll() is true, the drag points away from the set edge flag, or an event with
 * no offset arrives while either edge flag is set.
 */
package com.dorlaza.wecats.common.widget.touchview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager{
 
    public GalleryViewPager(Context context) {
        super(context);
    }
    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TouchImageView mCurrentView;
    PointF last;
    /**
     * Offsets are measured from the down point, not the previous move, using pointer 0 only; every
     * other action returns null.
     */
    private float[] handleMotionEvent(MotionEvent ev) {
        float[] ret = null;
 
        switch (ev.getAction() &MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:                
                    last = new PointF(ev.getX(0), ev.getY(0));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    PointF curr = new PointF(ev.getX(0), ev.getY(0));
                    ret = new float[] {curr.x - last.x, curr.y - last.y};
        }
        return ret;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // ACTION_UP reaches the pager here whatever the branches below decide, so the pager always
        // sees the release.
        if ((ev.getAction() &MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
        }
        float[] delta = handleMotionEvent(ev);
        if (mCurrentView.pagerCanScroll()) {
            ret = super.onTouchEvent(ev);
        } else if (delta != null && mCurrentView.onRightSide && delta[0] < 0) {
            ret = super.onTouchEvent(ev);
        } else if (delta != null && mCurrentView.onLeftSide && delta[0] > 0) {
            ret = super.onTouchEvent(ev);
        } else if (delta == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
            //Lets the pager take over once the image sits at one of its edges.
            ret = super.onTouchEvent(ev);
        }
        return ret;
    }
    
    
   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
       boolean ret = false;
       if ((ev.getAction() &MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
		// Exceptions from the base interception are swallowed; ret then stays false and the event
		// is not intercepted.
		try {
			   super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
		}
	   }
       
       float[] delta = handleMotionEvent(ev);
       if (mCurrentView.pagerCanScroll()) {
       	try {
       		ret = super.onInterceptTouchEvent(ev);
       	} catch (Exception e) {
       	}
       } else if (delta != null && mCurrentView.onRightSide && delta[0] < 0) {
       	ret = super.onInterceptTouchEvent(ev);
       } else if (delta != null && mCurrentView.onLeftSide && delta[0] > 0) {
       	ret = super.onInterceptTouchEvent(ev);
       } else if (delta == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
           //Lets the pager take over once the image sits at one of its edges.
       	ret = super.onInterceptTouchEvent(ev);
        }
       
       return ret;
      }

}
