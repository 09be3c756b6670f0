/*
 * Receives the header's big image once it has loaded. A portrait bitmap is first turned to
 * landscape, then scaled to fit a box derived from the screen size, then shown in the header
 * holder.
 */
package unnamed;

import android.graphics.Bitmap;

import com.ralvera.model.BitmapCallback;

final class HeaderImageCallback implements BitmapCallback
{
	final TopListToast owner;

	HeaderImageCallback(TopListToast toplistToast)
	{
		owner = toplistToast;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bmp, ItemTag tag)
	{
		try
		{
			if (bmp != null)
			{
					HeaderHolder holder = (HeaderHolder) tag;
					Bitmap bitmap = bmp;
					if (bitmap.getHeight() > bitmap.getWidth())
					{
						bitmap = TopListToast.rotateBitmap(bitmap);
					}

					// The box sizes are set here. In wide mode the box is 53% of the screen width
					// by the screen height minus 120. In narrow mode it is the full width by the
					// bitmap's own height. For example, a wide 1000x600 screen and an 800x600
					// bitmap give a 530x480 box. The width at that height would be 640, which
					// exceeds 530, so the bitmap is scaled to 530x397.
					int newWidth = TopListToast.screenWidth;
					int newHeight = (TopListToast.screenHeight - 120);

					if (owner.isWide)
					{
						newWidth = (int) (0.53f * TopListToast.screenWidth);
					}
					else
					{
						newHeight = bitmap.getHeight();
					}

					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					float ratio = 1.f * width / height;
					if (width != newWidth || height != newHeight)
					{
						float sizeOfWidth = newHeight * ratio;
						float sizeOfHeight = newHeight;
						if (sizeOfWidth > newWidth)
						{
							sizeOfWidth = newWidth;
							sizeOfHeight = sizeOfWidth / ratio;
						}

						bitmap = TopListToast.scaleBitmap(bitmap,
								(int) sizeOfWidth, (int) sizeOfHeight);
					}

					if (holder != null && holder.bigImage != null)
					{
						holder.bigImage.setImageBitmap(bitmap);
					}

			}
		}
		catch (Exception e)
		{
		}
	}
}
