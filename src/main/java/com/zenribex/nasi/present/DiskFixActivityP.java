/*
 * Presenter bound to DiskFixActivity that only holds a public CompositeSubscription and defines no
 * methods.
 */
package com.zenribex.nasi.present;

import com.zenribex.nasi.ui.DiskFixActivity;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.subscriptions.CompositeSubscription;

public class DiskFixActivityP extends SPresent<DiskFixActivity> {

    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();
}
