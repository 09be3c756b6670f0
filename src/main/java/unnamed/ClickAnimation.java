/*
 * A 100 ms shrink to 90% about the view's centre that reverses once, so a tap plays in and back
 * out over 200 ms.
 */
package unnamed;

import android.view.animation.ScaleAnimation;

/**
 * The short press-in a button plays when it is tapped.
 */
public final class ClickAnimation extends ScaleAnimation 
{
	public ClickAnimation() 
	{
		super(1f, 0.9f, 1f, 0.9f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
		setDuration(100);
		setRepeatCount(1);
		setRepeatMode(REVERSE);
	}
}
