/*
 * Shows a FrameLayout as its own overlay window through the WindowManager. setLayout inflates the
 * content into it. addToWindow adds the window with the parameters from createLayoutParams.
 * dismiss removes it. The added flag keeps adds and removes paired, and closed tells outside code
 * the window has been taken down.
 */
package com.ralvera.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view shown in a window of its own over the running game, the way a toast is shown, but one
 * that takes touches. Subclasses set its content with setLayout and adjust its window with
 * createLayoutParams.
 */
public class ClickableToast extends FrameLayout 
{
	private final WindowManager windowManager;
	/**
	 * WindowManager throws when a view is added twice or removed when not attached; this flag
	 * prevents both.
	 */
	private boolean added;
	/** True once the window was removed. */
	public boolean closed;

	public ClickableToast(Context context) 
	{
		super(context);
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}

	public void setLayout(int layoutRes) 
	{
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, this);
	}

	public WindowManager.LayoutParams createLayoutParams() 
	{
		// TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
		// leaves key input with the window underneath, while this view still gets touches inside
		// its bounds.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER;
		return params;
	}

	public void addToWindow() 
	{
		if (!added) 
		{
			windowManager.addView(this, createLayoutParams());
			added = true;
			// Reset so a toast dismissed earlier reads as open again after being re-added.
			closed = false;
		}
	}

	public void show() 
	{
		addToWindow();
	}

	/**
	 * Shows the window and removes it after the given time.
	 */
	public void show(int millis) 
	{
		addToWindow();
		postDelayed(new ClickableToastRunnable(this), millis);
	}

	/**
	 * Removes the window; nothing happens when it is not shown.
	 */
	public void dismiss() 
	{
		// Set even when the window was never added, so closed also marks a toast that was
		// cancelled before it showed.
		closed = true;
		if (added) 
		{
			added = false;
			windowManager.removeView(this);
		}
	}

	public void cancel() 
	{
		dismiss();
	}
}
