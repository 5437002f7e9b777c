/*
 * Binds MainFragment to the SPresent base and adds no behaviour.
 */
package com.zenribex.nasi.present;

import com.zenribex.nasi.ui.MainFragment;

import me.yokeyword.fragmentation.mvp.SPresent;

public class MainFragmentP extends SPresent<MainFragment> {

}
