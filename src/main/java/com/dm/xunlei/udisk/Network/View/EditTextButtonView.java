/*
 * Adds no behaviour: both constructors pass straight to SearchEditTextButtonView, so the view can
 * be named by this type.
 */
package com.dm.xunlei.udisk.Network.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text field with a clear or show-password button used by the Wi-Fi and password dialogs;
 * SearchEditTextButtonView does the work, including its onEditTextContentListener.
 */
public class EditTextButtonView extends SearchEditTextButtonView {

	public EditTextButtonView(Context context) {
		super(context);
	}

	/**
	 * The two-argument form is the one layout inflation calls.
	 */
	public EditTextButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
