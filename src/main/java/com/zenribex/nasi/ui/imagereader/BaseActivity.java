/*
 * Abstract Activity with no added members; subclasses get plain Activity behaviour.
 */
package com.zenribex.nasi.ui.imagereader;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
}
