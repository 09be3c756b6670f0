package com.ralvera.view;

/**
 * Callback pair that receives the grid index where a drag starts and ends.
 */
public interface ItemDragListener {
	void onDragStart(int index);
	
	void onDragEnd(int index);
}
