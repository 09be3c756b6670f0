/*
 * Click handler that closes the owning top-list toast; it is attached to the toast's close icon.
 */
package unnamed;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	final TopListToast owner;

	DismissClickListener(TopListToast toplistToast)
	{
		owner = toplistToast;
	}

	@Override
	public final void onClick(View v)
	{
		owner.dismiss();
	}
}
