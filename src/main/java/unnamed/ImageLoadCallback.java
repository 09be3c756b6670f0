/*
 * Puts a loaded rank avatar bitmap into its row holder, rotating portrait images to landscape
 * first.
 */
package unnamed;

import android.graphics.Bitmap;

import com.ralvera.model.BitmapCallback;

final class ImageLoadCallback implements BitmapCallback
{
	final TopListToast owner;

	ImageLoadCallback(TopListToast toplistToast)
	{
		owner = toplistToast;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, ItemTag tag)
	{
		if (bitmap != null)
		{
			try
			{
				RankItemHolder holder = (RankItemHolder) tag;
				if (bitmap.getHeight() > bitmap.getWidth())
				{
					// Detaches the view from the source bitmap, because rotateBitmap recycles that
					// bitmap.
					holder.avatar.setImageBitmap(null);
					bitmap = TopListToast.rotateBitmap(bitmap);
				}
				if (holder.avatar != null)
				{
					holder.avatar.setImageBitmap(bitmap);
				}
			}
			catch (Exception e)
			{
			}
		}
	}
}
