/*
 * Starts a drag when a grid item is long-pressed. It records the press point and item position on
 * the grid, and snapshots the item into an enlarged bitmap plus a grayscale copy. That image is
 * added as a floating window view over the item, the original is hidden, and message 3 goes to the
 * grid's handler.
 */
package com.ralvera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import unnamed.AppUtils;
import unnamed.GameGridAdapter;

final class DragLongClickListener implements AdapterView.OnItemLongClickListener {

	DragLongClickListener(DragGridView grid, MotionEvent event) {
		this.grid = grid;
		this.event = event;
	}

	private final DragGridView grid;
	private final MotionEvent event;

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View v,
			int position, long id) {
		// Selectable items are not dragged; returning false leaves the long press unconsumed.
		if (grid.isSelectable(position)) {
			return false;
		}
		DragGridView.dragging = true;
		int x = (int) event.getX();
		int y = (int) event.getY();

		grid.downX = x; // 该项第一次按下的位置
		grid.downY = y;

		grid.dragPosition = position; // 被拖动项的位置

		// Child views cover only visible items, so the position is shifted by the first visible
		// one: position 12 with first visible 8 gives child 4.
		ViewGroup itemView = (ViewGroup) grid.getChildAt(grid.dragPosition
				- grid.getFirstVisiblePosition());
		if (!grid.dragStarted) {
			grid.dragStarted = true;
		}

		grid.draggedItemView = itemView;
		// Dropping the old cache before enabling it makes the snapshot show the item's current
		// drawing.
		itemView.destroyDrawingCache();
		itemView.setDrawingCacheEnabled(true);
		itemView.setDrawingCacheBackgroundColor(0);

		Bitmap bm = itemView.getDrawingCache(true);
		Bitmap bitmapCopy = Bitmap.createBitmap(bm);
		Matrix matrix = new Matrix(); // 图片矩阵
		int bmHeight = bitmapCopy.getHeight();
		int bmWidth = bitmapCopy.getWidth();
		// Enlarges the snapshot by 1.2, so a 100 by 120 item becomes 120 by 144; the unscaled copy
		// is recycled once the scaled one exists.
		matrix.postScale(1.2F, 1.2F); // 拉伸
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmapCopy, 0, 0, bmWidth,
				bmHeight, matrix, true);
		bitmapCopy.recycle();
		grid.normalBitmap = scaledBitmap; // 完整画面图片
		grid.deleteBitmap = AppUtils.toGrayscale(scaledBitmap);

		grid.clearDragView(); // 创建拖动item

		grid.layoutParams = new WindowManager.LayoutParams();
		// With top-left gravity, x and y are absolute offsets: the item's position plus padding
		// and status bar height, the same formula onTouchEvent uses while moving.
		grid.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		grid.layoutParams.format = PixelFormat.RGBA_8888; // 图片格式
		grid.layoutParams.x = grid.draggedItemView.getLeft() + grid.leftPadding;
		grid.layoutParams.y = grid.draggedItemView.getTop() + grid.topPadding
				+ grid.statusBarHeight;
		grid.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 创建图像的高宽
		grid.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		grid.layoutParams.alpha = 0.8F;

		ImageView iv = new ImageView(grid.context);
		iv.setImageBitmap(scaledBitmap);
		grid.windowManager = (WindowManager) grid.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		grid.windowManager.addView(iv, grid.layoutParams);
		grid.dragView = iv;
		GameGridAdapter adapter = (GameGridAdapter) grid.getAdapter();
		adapter.setShowSelected(false);
		itemView.setVisibility(View.INVISIBLE); // 隐藏该项

		grid.handler.sendEmptyMessage(3);

		return false;
	}

}
