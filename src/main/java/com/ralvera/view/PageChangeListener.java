/*
 * MyScrollLayout calls onPageChange only for a new index, but calls onScrollEnd after every
 * settle, even on the same page.
 */
package com.ralvera.view;

/**
 * Hears the page index when a paged layout turns to another page and when its scroll has settled.
 */
public interface PageChangeListener {
	void onPageChange(int index);
	
	void onScrollEnd(int index);
}
