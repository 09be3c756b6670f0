/*
 * Pages horizontally between full-width children. onLayout places child i at i widths across.
 * Touches drag the scroll position and, on release, snapToScreen animates through the Scroller.
 * computeScroll advances that animation each frame and fires onScrollEnd when it stops.
 * setCurrentPage jumps without animation. currentScreen always holds the target page, not the page
 * currently in view, and settling marks an animation in flight.
 */
package com.ralvera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one screen wide each, and pages between them with a swipe.
 * The scroll listener hears onPageChange when the target page changes and onScrollEnd when the
 * scroll has settled on it. While a game icon is dragged (DragGridView.dragging) it leaves the
 * touches to the grid.
 */
public class MyScrollLayout extends ViewGroup
{
	/**
	 * In pixels per second, since the velocity is computed with units of 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private int currentScreen;
	private float lastMotionX;
	private boolean scrolling;
	/**
	 * True from snapToScreen until computeScroll sees the Scroller finish. While it is true,
	 * onLayout won't jump the view to the target and cut the animation short.
	 */
	private boolean settling;
	private PageChangeListener scrollListener;

	public MyScrollLayout(Context context)
	{
		this(context, null);
	}

	public MyScrollLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollListener(PageChangeListener listener)
	{
		scrollListener = listener;
	}

	public int getCurrentScreen()
	{
		return currentScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++)
		{
			// Each child gets the layout's own specs, so every page is as large as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE)
			{
				// Pages are placed by index, so a GONE child leaves an empty page-wide gap rather
				// than shifting later pages.
				child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
			}
		}
		if (!settling)
		{
			// Re-aligns to the current page after a size change, so a new width doesn't leave the
			// view between pages.
			scrollTo(currentScreen * width, 0);
		}
	}

	/**
	 * Moves to a page at once.
	 */
	public void setCurrentPage(int page)
	{
		// Clamps into the valid range. With no children the result is 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		if (!scroller.isFinished())
		{
			scroller.abortAnimation();
		}
		settling = false;
		boolean changed = page != currentScreen;
		currentScreen = page;
		scrollTo(page * getWidth(), 0);
		if (scrollListener != null)
		{
			if (changed)
			{
				scrollListener.onPageChange(page);
			}
			// onScrollEnd fires even when the page did not change; onPageChange fires only for a
			// new page.
			scrollListener.onScrollEnd(page);
		}
	}

	/**
	 * Scrolls to a page.
	 */
	public void snapToScreen(int page)
	{
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		boolean changed = page != currentScreen;
		currentScreen = page;
		int delta = page * getWidth() - getScrollX();
		// Duration is 2 ms per pixel of travel. Example: a 720-pixel page turn takes 1440 ms, and
		// a snap back from 100 pixels off takes 200 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		settling = true;
		if (changed && scrollListener != null)
		{
			scrollListener.onPageChange(page);
		}
		invalidate();
	}

	@Override
	public void computeScroll()
	{
		// Returns true while the animation runs. The first call after it ends returns false, and
		// that is when onScrollEnd is fired.
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		else if (settling)
		{
			settling = false;
			if (scrollListener != null)
			{
				scrollListener.onScrollEnd(currentScreen);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (DragGridView.dragging)
		{
			return false;
		}
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A touch that lands during an animation is taken at once, so the user can catch a
			// moving page.
			scrolling = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel beyond the touch slop turns into a page drag; smaller moves
			// and vertical moves stay with the children.
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop)
			{
				scrolling = true;
			}
			break;
		default:
			scrolling = false;
			break;
		}
		return scrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (DragGridView.dragging)
		{
			return false;
		}
		if (velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
			{
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx, which scrolls toward later pages.
			int dx = (int) (lastMotionX - x);
			lastMotionX = x;
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			// The position is kept between the first page and the last, so dragging past either
			// end does nothing.
			scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			// At least 1 avoids dividing by zero before the first layout.
			int width = Math.max(1, getWidth());
			// Rounds to the nearest page. Example: width 720 and scrollX 1100 give (1100 + 360) /
			// 720 = 2.
			int page = (getScrollX() + width / 2) / width;
			// A fast fling overrides rounding and moves one page from currentScreen. A positive
			// velocity (finger moving right) goes back, a negative one goes forward, and neither
			// passes the first or last page.
			if (velocity > SNAP_VELOCITY && currentScreen > 0)
			{
				page = currentScreen - 1;
			}
			else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1)
			{
				page = currentScreen + 1;
			}
			snapToScreen(page);
			// The tracker is recycled and a new one is obtained on the next gesture.
			velocityTracker.recycle();
			velocityTracker = null;
			scrolling = false;
			break;
		default:
			break;
		}
		return true;
	}
}
