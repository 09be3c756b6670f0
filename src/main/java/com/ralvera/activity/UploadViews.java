/*
 * Holds the upload screen's views and the state shared across them. This includes the layouts,
 * cover and preview images, score digit views with a blinking cursor, the done buttons, the
 * keyword input, each platform's share button and selection callback, the current share toast and
 * a pending dialog. Share listeners and tasks read the keyword input and buttons from here, and
 * ScoreCursorBlinker reads cursorIndex, scoreViews and scoreBoardLayout.
 */
package com.ralvera.activity;

import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.image.SmartImageView;

import unnamed.RabbitDialog;
import unnamed.ShareToast;

public final class UploadViews {
	public RelativeLayout panel;
    View rootView;
    RelativeLayout contentLayout;
    LinearLayout topLayout;
    LinearLayout middleLayout;
    LinearLayout bottomLayout;
    LinearLayout footerLayout;
    
    SmartImageView coverImage;
    RelativeLayout overlayLayout;
    ImageView stampView;
    ImageView logoView;

    RelativeLayout previewLayout;
    ImageView previewView;
    RelativeLayout scoreLayout;
    ImageView iconView;
    TextView titleView;
    TextView countView;
    ImageView bannerView;
    LinearLayout sideLayout;

    /**
     * Index into scoreViews of the digit that blinks. The initial -1 and other out-of-range values
     * highlight nothing, and -2 stops the blinker from reposting itself.
     */
    public int cursorIndex = -1;
    /**
     * The blinker posts its delayed ticks through this layout.
     */
    RelativeLayout scoreBoardLayout;
    Runnable cursorTask;
    int scoreCount = 0;
    /**
     * ScoreCursorBlinker loops over this array on every tick, so it must be set before the blinker
     * is first posted.
     */
    TextView[] scoreViews;
    
    Display display;

    ImageButton doneButton;
    ImageButton doneVerticalButton;
    EditText keywordInput;

    SelectionCallback weiboSelection;
    SelectionCallback tencentSelection;
    SelectionCallback kaixinSelection;
    SelectionCallback renrenSelection;

    Button tagButton1;
    Button tagButton2;
    Button tagButton3;
    Button tagButton4;
    Button tagButton5;
    Button tagButton6;
    Button tagButton7;
    Button tagButton8;
    Button tagButton9;
    Button tagButton10;
    Button tagButton11;
    Button tagButton12;
    Button tagButton13;
    Button tagButton14;
    Button tagButton15;
    Button tagButton16;
    Button tagButton17;
    Button tagButton18;
    Button tagButton19;
    Button tagButton20;
    Button tagButton21;
    Button tagButton22;
    Button tagButton23;
    Button tagButton24;

    /**
     * Set by ShareDoneClickListener when it shows a share toast.
     */
    public ShareToast postTask;
    RabbitDialog pendingRequest;
    ImageButton weiboButton;
    ImageButton tencentButton;
    ImageButton renrenButton;
    ImageButton kaixinButton;
    
    /**
     * Drops the reference to the pending dialog and always returns null.
     */
    static RabbitDialog clearPendingRequest(final UploadViews vh) {
		vh.pendingRequest = null;
		return null;
	}
}
