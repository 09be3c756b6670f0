/*
 * Full-screen viewer that shows one picture from a list of image URLs passed in the launching
 * intent. It steps forward or backward through the list, wrapping at both ends, from the
 * navigation buttons or from horizontal swipes on the picture. Touches go to a GestureDetector
 * whose fling callback calls the same next and prev methods, so both share currentIndex.
 */
package com.ralvera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvera.R;
import com.ralvera.image.SmartImageView;
import com.ralvera.image.UrlImageSource;

import java.util.List;

public class GalleryActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	
	private SmartImageView bigPicture;
	
	private List imageUrls;
	
	private int currentIndex;
	
	private UrlImageSource currentImage;
	
	private GestureDetector gestureDetector;
	
	/**
	 * 点击隐藏Gallery
	 * 
	 * @param view
	 */
	public void done(View view) {
		this.finish();
	}
	
	/**
	 * Show next image
	 * 
	 * @param view unused
	 */
	public void next(View view) {
		// Wraps after the last image, so with five images index 4 becomes 0.
		currentIndex = (currentIndex + 1) % imageUrls.size();
		String imageUrl = (String) imageUrls.get(currentIndex);
		currentImage = new UrlImageSource(imageUrl);
		bigPicture.displayImage(currentImage);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.simple_gallery);
				
		Bundle extras = getIntent().getExtras();
		imageUrls = extras.getStringArrayList("image_urls");
		List sourceImageUrls = extras.getStringArrayList("image_source_urls");
		currentIndex = extras.getInt("image_index");
		
		bigPicture = (SmartImageView)findViewById(R.id.big_picture);
		bigPicture.setOnTouchListener(this);
		
		RelativeLayout navLayout = (RelativeLayout)findViewById(R.id.img_navigation);

		// hide prev/next navigator if only have 1 image
		if (imageUrls.size() == 1) {
			navLayout.setVisibility(View.GONE);
		}
		
		gestureDetector = new GestureDetector(this);
		
		String imageUrl = (String) imageUrls.get(currentIndex);
		currentImage = new UrlImageSource(imageUrl);
		bigPicture.displayImage(currentImage);
		
		// When a parallel source list is passed, its entry at the same index is displayed right
		// after and replaces the first image; next and prev still read only imageUrls.
		if (sourceImageUrls != null) {
			String sourceImageUrl = (String)sourceImageUrls.get(currentIndex);
			currentImage = new UrlImageSource(sourceImageUrl);
			bigPicture.displayImage(currentImage);	
		}
		
	}
	
	/**
	 * Show previous image
	 * 
	 * @param view unused
	 */
	public void prev(View view) {
		// The size is added before subtracting so that index 0 of five images gives (0+5-1)%5 = 4
		// rather than a negative index.
		currentIndex = (currentIndex + imageUrls.size() - 1) % imageUrls.size();
		String imageUrl = (String) imageUrls.get(currentIndex);
		currentImage = new UrlImageSource(imageUrl);
		bigPicture.displayImage(currentImage);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the down event makes onTouch return true, so the view keeps receiving the move
		// and up events that a fling needs.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		boolean result = false;
	     
	     // A swipe that drifts more than 200 px vertically is ignored. Otherwise a horizontal move
	     // over 100 px at over 100 px/s calls next when leftward and prev when rightward, and the
	     // event counts as handled even if neither fires.
	     if(Math.abs(e1.getY()-e2.getY())>200){
	    	 result = false;
	     }else{
	    	 if(e1.getX()-e2.getX()>100 && Math.abs(velocityX)>100){
	    		 next(bigPicture);
	    	 }else if(e2.getX()-e1.getX()>100&&Math.abs(velocityX)>100){
	    		 prev(bigPicture);
	    	 }
	    	 result = true;
	      }
	      return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
