/*
 * Shows a popup anchored to a view, built from a horizontal or vertical layout whose track holds
 * the content views. The constructor inflates that layout through setRootViewId. Callers add views
 * with addView, or pass one to show(anchor, contentView). show(anchor) then measures the content
 * and places the window beside the anchor, above it when there is more room above. Dismissal
 * reaches callers through this class's own OnDismissListener: setOnDismissListener registers the
 * popup with the platform window, and onDismiss forwards to the caller's listener.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zenribex.nasi.R;

public class DMPopup extends PopupWindows implements PopupWindow.OnDismissListener {

	public static final int				ANIM_GROW_FROM_LEFT		= 1;
	public static final int				ANIM_GROW_FROM_RIGHT	= 2;
	public static final int				ANIM_GROW_FROM_CENTER	= 3;
	public static final int				ANIM_REFLECT			= 4;

	public static final int				ANIM_AUTO				= 5;

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int							mAnimStyle;
	private int							mOrientation;
	/**
	 * Popup width used by show: it is measured on the first call while still 0, then reused on
	 * later calls even if views were added in between.
	 */
	private int							rootWidth				= 0;

	private LinearLayout				mScroller;
	private ViewGroup					mTrack;
	private OnPopuItemClickListener		mItemClickListener;
	private OnDismissListener			mDismissListener;

	private ImageView					mArrowDown;
	private ImageView					mArrowUp;

	private Context   context;
	private View						mRootView;
	private LayoutInflater				mInflater;

	private int							mInsertPos;
	private int							curPos;
	private int							mChildPos;

	public DMPopup(Context context, int orientation) {
		super(context);
		this.context = context;
		mOrientation = orientation;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (mOrientation == HORIZONTAL) {
			setRootViewId(R.layout.popup_horizontal);
		} else {
			setRootViewId(R.layout.popup_vertical);
		}

		mAnimStyle = ANIM_AUTO;
		mChildPos = 0;
	}
	
	public DMPopup(Context context) {
		this(context, VERTICAL);
	}

	/**
	 * The layout must contain tracks, arrow_down, arrow_up and scroller views of the cast types,
	 * since each lookup is cast and stored without a check; the inflated root then replaces the
	 * window's content.
	 */
	public void setRootViewId(int id) {
		mRootView = (ViewGroup) mInflater.inflate(id, null);
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);
		mArrowDown = (ImageView) mRootView.findViewById(R.id.arrow_down);
		mArrowUp = (ImageView) mRootView.findViewById(R.id.arrow_up);

		mScroller = (LinearLayout) mRootView.findViewById(R.id.scroller);

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(mRootView);
	}

	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void addView(View view) {
		if (view == null)
			return;
		
		mTrack.setBackgroundResource(0);
		mTrack.addView(view, mInsertPos);

		mChildPos++;
		mInsertPos++;
	}
	
	public int getCurIndex() {
		return curPos;
	}
	
	public void show(View anchor, View contentView) {
		// contentView is added only when the track is empty, so calling this again with the same
		// view does not add it twice.
		if (mTrack.getChildCount() == 0) {
			mTrack.setBackgroundResource(0);
			mTrack.addView(contentView);
		}
		
		show(anchor);
	}
	
	@Override
	public void setLayoutParams(int width, int height) {
		super.setLayoutParams(width, height);
	}
	
	public void show(View anchor) {
		preShow();

		int xPos, yPos, arrowPos;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
						  ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = mRootView.getMeasuredHeight();

		if (rootWidth == 0) {
			rootWidth = mRootView.getMeasuredWidth();
		}

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		
		// True when the space above the anchor exceeds the space below; e.g. on a 1920-pixel-high
		// screen an anchor spanning 1500 to 1600 has 1500 above and 320 below, so the popup goes
		// above.
		boolean onTop = anchorRect.top > (screenHeight - anchorRect.bottom);

		// The popup would pass the right screen edge, so its right edge is aligned with the
		// anchor's right edge. With screenWidth 1080, rootWidth 400, anchor left 800 and width
		// 100, xPos = 800 - 300 = 500, so the popup spans 500 to 900. arrowPos is the anchor's
		// center relative to that edge, 850 - 500 = 350.
		if ((anchorRect.left + rootWidth) > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
			if (xPos < 0) xPos = 0;
			
			arrowPos = anchorRect.centerX() - xPos;
		} else {
			if (anchor.getWidth() > rootWidth) {
				if (onTop) {
					xPos = anchorRect.left - (rootWidth - anchor.getWidth());
					if (xPos < 0) xPos = 0;
				} else {
					xPos = anchor.getPaddingLeft();
				}
			} else {
				xPos = anchorRect.left;
			}			
			
			arrowPos = anchorRect.centerX() - xPos;
		}
		
		
		// Above the anchor, the popup's bottom meets the anchor's top: top 1500 and height 300
		// give yPos 1200. If the popup is taller than the space above, it is placed at y 15
		// instead. Below the anchor, it starts at the anchor's bottom.
		if (onTop) {
			yPos = rootHeight > anchorRect.top ? 15 : anchorRect.top
					- rootHeight;
		} else {
			yPos = anchorRect.bottom;
		}

		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

	}

	/**
	 * Makes the chosen arrow visible and hides the other. It sets the chosen arrow's left margin
	 * so the arrow's center lands at requestedX, using the up arrow's measured width for both
	 * arrows.
	 */
	private void showArrow(int whichArrow, int requestedX) {
		final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp
				: mArrowDown;
		final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown
				: mArrowUp;

		final int arrowWidth = mArrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);
		
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
				.getLayoutParams();
		
		param.leftMargin = requestedX - arrowWidth / 2;

		hideArrow.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The cast picks the overload taking the platform listener type, registering this popup so
	 * onDismiss runs when the window closes; the caller's listener is kept for onDismiss to
	 * forward to.
	 */
	public void setOnDismissListener(OnDismissListener listenter) {
		setOnDismissListener((PopupWindow.OnDismissListener) this);
		mDismissListener = listenter;
	}
	
	@Override
	public void onDismiss() {
		if (mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}

	public static interface OnPopuItemClickListener {
		public abstract void onItemClick(DMPopup source, int pos, int actionId);
	}
	
	public interface OnDismissListener {
		public abstract void onDismiss();
	}
}
