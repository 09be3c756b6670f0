/*
 * A grid whose non-selectable items can be long-pressed and dragged as a floating image added
 * through the window manager. Each press installs a DragLongClickListener, which builds the
 * floating view and fills the shared drag fields. onTouchEvent then moves the image, swaps between
 * the normal and grayscale bitmaps around the delete zone, and on release removes it and reports
 * the item. A Handler must be set before any drag, because every stage sends it a message.
 */
package com.ralvera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvera.activity.MainActivity;
import com.ralvera.model.Game;

import unnamed.GameGridAdapter;
import unnamed.ScreenMetrics;

/**
 * 自定义gridview，可拖动子view
 */
public final class DragGridView extends GridView {

	int dragPosition; // 开始拖动的itemIndex
	private Game dragItem; // 开始拖动的item
	Bitmap normalBitmap;
	Bitmap deleteBitmap;

	int downX; // 按下的坐标x
	int downY; // 按下的坐标y
	private int offsetX; // 拖动时view移动的x偏移量
	private int offsetY; // 拖动时view移动的y偏移量
	Context context;

	WindowManager windowManager = null;
	WindowManager.LayoutParams layoutParams = null;

	int leftPadding = 3;
	int topPadding = 45; // 拖动的view加上这个偏移量使拖动view尽量居中手指
	int statusBarHeight; // 状态栏高度
	private int bottomMargin = 70; // 删除区域的底部的判断边界
	private int deleteZoneWidth = 85;

	ImageView dragView = null; // 拖动的item
	ViewGroup draggedItemView = null; // 拖动的view
	
	boolean dragStarted = false; // 是否开始拖动
	/**
	 * Static, so one value is shared by every instance; down and move events return it, and a
	 * release clears it.
	 */
	public static boolean dragging = false; // 是否拖动，可外部控制拖动操作
	Handler handler;

	public DragGridView(Context context) {
		super(context);
		this.context = context;
		// A width of 480 takes the else branch: bottom margin 80 and zone width 100.
		if (ScreenMetrics.screenWidth < 480) {
			bottomMargin = 53;
			deleteZoneWidth = 85;
		} else {
			bottomMargin = 80;
			deleteZoneWidth = 100;
		}

		// Scales the offset by screen density, so 45 at density 2.0 becomes 90.
		topPadding = (int) (topPadding * ScreenMetrics.screenDensity);

		statusBarHeight = MainActivity.spacingPx();

	}

	// 判断该项是否可以拖动
	boolean isSelectable(int position) {
		// Also stores the item as dragItem; any failure, such as a bad position or an item that is
		// not a Game, is printed and treated as not selectable.
		boolean selectable = false;
		try {
			dragItem = (Game) getAdapter().getItem(position);
			selectable = dragItem.selectable;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectable;
	}

	// 移除拖动的view
	final void clearDragView() {
		// Removes the floating image from the window and recycles its drawing cache; it does
		// nothing when no drag view exists.
		if (dragView != null) {
			windowManager.removeView(dragView);
			Bitmap bitmap = dragView.getDrawingCache(true);
			if (bitmap != null)
				bitmap.recycle();
			dragView = null;
			if (deleteBitmap != null) {
				deleteBitmap = null;
			}
		}
	}

	public final void recycleBitmaps() {
		if (dragView != null) {
			dragView.setImageBitmap(null);
			dragView = null;
		}
		if (draggedItemView != null) {
			draggedItemView.setBackgroundDrawable(null);
			draggedItemView = null;
		}
		if (normalBitmap != null) {
			normalBitmap.recycle();
			normalBitmap = null;
		}
		if (deleteBitmap != null) {
			deleteBitmap.recycle();
			deleteBitmap = null;
		}
	}
	

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each press gets a new listener holding this down event, so a long press reads its
			// coordinates as the drag origin.
			setOnItemLongClickListener(new DragLongClickListener(this, ev));
			b = super.onInterceptTouchEvent(ev);
			break;

		default:
			b = super.onInterceptTouchEvent(ev);
			break;
		}
		return b;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		// Takes over only while a floating view exists and a drag position is set; otherwise
		// normal grid handling applies.
		if (dragView != null && dragPosition != -1) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return dragging;

			case MotionEvent.ACTION_MOVE:

				if (!dragStarted) {

					// 计算偏移量，使拖动view大约在手指中间
					offsetX = x - downX;
					offsetY = y - downY;

					dragStarted = true;
				}

				if (dragView != null) {
					layoutParams.alpha = 0.8F;
					// The image follows the finger's distance from the press point: a press at x
					// 100, finger at 130, item left 200 and offset 0 give 200 + 30 + 3 = 233.
					layoutParams.x = x - downX - offsetX
							+ draggedItemView.getLeft() + leftPadding;
					layoutParams.y = y - downY - offsetY
							+ draggedItemView.getTop() + topPadding
							+ statusBarHeight;

					// 更新拖动view位置
					windowManager.updateViewLayout(dragView, layoutParams);

					// 判断手指是否在删除区域
					int deleteZoneLeft = (ScreenMetrics.screenWidth - deleteZoneWidth) / 2;
					if ((y + dragView.getHeight() > ScreenMetrics.screenHeight
							- bottomMargin && (x > deleteZoneLeft && x < deleteZoneLeft
							+ deleteZoneWidth)) || (y < 5)) {

						// 删除区域变红
						dragView.setImageBitmap(deleteBitmap);
						handler.sendEmptyMessage(4);

					} else {
						// 删除区域回复
						dragView.setImageBitmap(normalBitmap);
						handler.sendEmptyMessage(5);
					}
				}

				return dragging;

			case MotionEvent.ACTION_UP:
				clearDragView(); // 去除拖动的itemview
				Message message = handler.obtainMessage();
				message.obj = dragItem;
				message.what = 6;
				handler.sendMessage(message);
				dragItem = null;
				GameGridAdapter adapter = (GameGridAdapter) getAdapter();
				adapter.setShowSelected(true);
				adapter.notifyDataSetChanged(); // 更新拖动的那项的GridView

				setAdapter(adapter);
				// The release is consumed only when a drag was active, and the static flag is
				// reset.
				if (dragging) {
					dragging = false;
					return true;
				}

				return false;
			default:
				break;
			}

		}
		return super.onTouchEvent(ev);
	}
}
