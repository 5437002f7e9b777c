/*
 * A composite input row that inflates a layout holding an EditText and an action button inside a
 * wrapper, where the current style decides whether the button clears the text or toggles password
 * visibility. setStyle sets up the input type and button, clicks go through selectButtonClick on
 * curStyle, and a TextWatcher shows or hides the button by emptiness and passes every change to
 * the content listener. A global layout listener compares the visible window frame with the screen
 * height to keep isKeyBoardShowing current, and hideKeyboard reads that flag to decide whether to
 * toggle the soft keyboard off.
 */
package com.dm.xunlei.udisk.Network.View;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.NetWork.android.utils.ViewUtils;
import com.dm.xunlei.udisk.wificonnect.R;

public class SearchEditTextButtonView extends LinearLayout {

	/**
	 * Values for setStyle, also switched on by selectButtonClick and the watcher; any other value
	 * leaves the input type and the button as they were.
	 */
	public static final int ExpresslyPasswordStyle = 0;
	public static final int OptionalPasswordStyle = 1;
	public static final int EditTextStyle = 2;

	private Context mContext;
	private RelativeLayout rl_selected;
	private ImageButton ib_selected;
	private EditText et_input;
	/**
	 * Starts as EditTextStyle (2), which initView applies through setStyle.
	 */
	private int curStyle = 2;
	/**
	 * Only read in OptionalPasswordStyle, where each button click flips it; setStyle does not
	 * reset it.
	 */
	private boolean isShowPassword = false;
	private onEditTextContentListener contentListener;
	/**
	 * Fetched in every constructor before initView runs.
	 */
	private InputMethodManager imm;

	public SearchEditTextButtonView(Context context) {
		super(context);
		mContext = context;
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView(context);
	}

	public SearchEditTextButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView(context);

	}

	public SearchEditTextButtonView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView(context);

	}

	public void setOnEditTextContentListener(onEditTextContentListener listener) {
		this.contentListener = listener;
	}

	@Override
	protected void detachAllViewsFromParent() {
		// After this runs, the observer stops updating isKeyBoardShowing, so the flag keeps its
		// last value.
		super.detachAllViewsFromParent();
		if (activityRootView != null) {
			activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);// 取消监听器
		}
	}

	/**
	 * Field initializers run after super() and before the constructor body, so these system
	 * dimensions are read once per instance, before initView; each resource id must stay declared
	 * above the size that uses it.
	 */
	int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");

	// 获取statusBar的高度
	int statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);

	int navigationBarResId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

	/**
	 * Both bar heights are subtracted in onGlobalLayout, so only the space taken by the keyboard
	 * counts.
	 */
	int navigationBarHeight = getResources().getDimensionPixelSize(navigationBarResId);

	/**
	 * The view itself: its tree observer joins the window's once attached, so this works in an
	 * Activity or a Dialog alike.
	 */
	ViewGroup activityRootView = this;

	/**
	 * Must stay declared after activityRootView, because its own field initializers read
	 * activityRootView while this instance is being built, and a null there would fail
	 * construction.
	 */
	ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

		private final int DefaultKeyboardDP = 100;

		// Lollipop includes button bar in the root. Add height of button bar (48dp) to maxDiff
		private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

		Rect rect = new Rect();

		// Read once, when the listener is built.
		int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;

		// Threshold in pixels; for example, at display density 2.0 on Lollipop or later, 148 dp
		// becomes 296 px.
		int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());  

		public void onGlobalLayout() {

			activityRootView.getWindowVisibleDisplayFrame(rect);

			// Worked example: heightPixels 1920, status bar 50, navigation bar 96 and a visible
			// frame of 1774 give 0, so no keyboard; a visible frame of 1000 gives 774, which is at
			// least 296, so the keyboard counts as showing.
			int heightDiff = heightPixels - statusBarHeight - navigationBarHeight - (rect.bottom - rect.top);
			
			isKeyBoardShowing = heightDiff >= estimatedKeyboardHeight;
		}

	};

	/**
	 * Written from the layout callback and read by hideKeyboard; volatile makes each write visible
	 * to other threads.
	 */
	volatile boolean isKeyBoardShowing = false;

	private void initView(final Context context) {
		// The inflated layout must contain the et_input, rl_selected and ib_selected ids, or the
		// casts and later calls fail.
		final View view = ViewUtils.getLayoutFromRes(context, R.layout.dm_lib_wifi_search_edittext_button_layout);
		et_input = (EditText) view.findViewById(R.id.et_input);
		et_input.setFocusable(true);
		et_input.setFocusableInTouchMode(true);
		rl_selected = (RelativeLayout) view.findViewById(R.id.rl_selected);
		ib_selected = (ImageButton) view.findViewById(R.id.ib_selected);
		initButtonClick();
		EditTextWatcher textWatcher = new EditTextWatcher();
		et_input.addTextChangedListener(textWatcher);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Focus shows the wrapper and button; losing focus removes both from layout with GONE.
		et_input.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("onFocusChange", "hasFocus = " + hasFocus);
				if (hasFocus) {
					rl_selected.setVisibility(View.VISIBLE);
					ib_selected.setVisibility(View.VISIBLE);
				} else {
					rl_selected.setVisibility(View.GONE);
					ib_selected.setVisibility(View.GONE);
				}
			}
		});
		// Runs after the watcher and focus listener are attached; styles 0 and 2 set both controls
		// to GONE, so the button starts hidden until focus or text arrives.
		setStyle(curStyle);
		// Registered once per instance. hideKeyboard removes and adds it again;
		// detachAllViewsFromParent removes it, and it is not added again after that.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}
	
	/**
	 * For example, 10 dp at density 3.0 returns 30 px.
	 */
	public static float dpToPx(Context context, float dp) {  
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());  
	}

	private void initButtonClick() {
		// Wrapper and button share one action, which uses the style current at click time rather
		// than at setup.
		rl_selected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectButtonClick(curStyle);
			}
		});
		ib_selected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectButtonClick(curStyle);
			}
		});
	}

	public void setStyle(int style) {
		curStyle = style;
		switch (style) {
		case ExpresslyPasswordStyle:
			et_input.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 明文形式输入
			// Puts the cursor back at the end after the input type change.
			et_input.setSelection(et_input.getText().length());// 光标到最后
			ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.dm_lib_wifi_btn_clear));
			rl_selected.setVisibility(View.GONE);
			ib_selected.setVisibility(View.GONE);
			break;
		case OptionalPasswordStyle:
			// Masked text input, with the toggle shown in its unselected image; rl_selected
			// visibility is not changed here.
			et_input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);// 密码形式输入
			ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.dm_lib_wifi_unselected_image));
			ib_selected.setVisibility(View.VISIBLE);
			break;
		// Leaves the input type from the layout or from an earlier style unchanged.
		case EditTextStyle:
			ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.dm_lib_wifi_btn_clear));
			rl_selected.setVisibility(View.GONE);
			ib_selected.setVisibility(View.GONE);
			break;
		}
	}

	public void setEditTextHint(String hint) {
		// The span covers the whole hint, drawing it at 80% of the text size.
		SpannableString ss = new SpannableString(hint); // 定义hint的值
		RelativeSizeSpan ass = new RelativeSizeSpan(0.8f);// 设置字体大小
		ss.setSpan(ass, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_input.setHint(ss);
	}

	/**
	 * The value goes straight to setImeOptions, for example EditorInfo.IME_ACTION_SEARCH, and
	 * pairs with setOnEditorActionListener below.
	 */
	public void setKeyboardStyle(int imeStyle) {
		et_input.setImeOptions(imeStyle);
	}

	public void setEditHintTextColor(int color) {
		et_input.setHintTextColor(color);
	}

	public void setEditTextColor(int color) {
		et_input.setTextColor(color);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
		et_input.setOnEditorActionListener(l);
	}

	private void selectButtonClick(int style) {
		switch (style) {
		case ExpresslyPasswordStyle:
			// Clearing fires the watcher, which hides the button and sends "" to the content
			// listener.
			et_input.setText("");
			break;
		case OptionalPasswordStyle:
			if (!isShowPassword) {
				isShowPassword = true;
				ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.dm_lib_wifi_selected_image));
				et_input.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 明文形式输入
				et_input.setSelection(et_input.getText().length());// 光标到最后
			} else {
				isShowPassword = false;
				ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.dm_lib_wifi_unselected_image));
				// When hiding, the masked input type is reapplied only if there is text; the
				// cursor moves to the end in both cases.
				if (!et_input.getText().toString().equals(""))
					et_input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);// 密码形式输入
				et_input.setSelection(et_input.getText().length());// 光标到最后
			}
			break;
		case EditTextStyle:
			et_input.setText("");
			break;
		}
	}

	/**
	 * 设置内容
	 */
	public void setContentText(String content) {
		// Fires the watcher, so the content listener also receives text set in code.
		et_input.setText(content);
	}

	/**
	 * 获取内容
	 */
	public String getContentText() {
		return et_input.getText().toString();
	}

	public int getCurStyle() {
		return curStyle;
	}

	public void beFocus() {
		et_input.requestFocus();
	}

	/**
	 * Keeps the button visibility in step with the text and passes the text on; only onTextChanged
	 * does work.
	 */
	private class EditTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			String str = sequence.toString();
			switch (curStyle) {
			case ExpresslyPasswordStyle:
				// INVISIBLE keeps the button's space in the layout, unlike the GONE used by
				// setStyle and the focus listener.
				if (str.equals(""))
					ib_selected.setVisibility(View.INVISIBLE);
				else
					ib_selected.setVisibility(View.VISIBLE);
				break;
			case OptionalPasswordStyle:
				break;
			case EditTextStyle:
				if (str.equals(""))
					ib_selected.setVisibility(View.INVISIBLE);
				else
					ib_selected.setVisibility(View.VISIBLE);
				break;
			}
			// Called on every change, including setContentText and clears made by the button.
			if (contentListener != null)
				contentListener.onChange(str);
		}
	}

	public interface onEditTextContentListener {
		void onChange(String content);
	}

	public void pullUpKeyboard() {// 唤醒键盘输入
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the UI thread.
		Handler handler = new Handler();
		Runnable runnableUi = new Runnable() {

			@Override
			public void run() {
				// After a 200 ms delay, a synthetic down and up at (0,0) act as a tap, so the
				// EditText takes focus and asks for the soft keyboard through its own touch
				// handling.
				MotionEvent motionEventDown = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
				et_input.dispatchTouchEvent(motionEventDown);

				MotionEvent motionEventUp = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
				et_input.dispatchTouchEvent(motionEventUp);

				et_input.setSelection(et_input.getText().toString().length());
			}
		};

		handler.postDelayed(runnableUi, 200);

	}

	/**
	 * 隐藏键盘输入
	 */
	public synchronized void hideKeyboard() {

		// The listener is removed while the flag is read and cleared, then added again so later
		// layouts update it.
		if (activityRootView != null) {
			activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);// 取消监听器
		}

		if (isKeyBoardShowing) {
			// toggleSoftInput flips the keyboard state; the flag check keeps a hidden keyboard
			// from being opened, and the flag is cleared at once rather than waiting for the next
			// layout pass.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			isKeyBoardShowing = false;
		}

		if (activityRootView != null) {
			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
		}

	}
	
	/**
	 * Gives callers the inner field for settings that the wrapper methods do not cover.
	 */
	public EditText getEditTextView(){
		return et_input;
	}

}
