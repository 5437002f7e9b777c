/*
 * Holds a view from start until stop clears it; getV throws IllegalStateException while none is
 * held.
 */
package com.zenribex.nasi;

public abstract class BasePresenter<T extends BaseView> {
	T v;

	public void start(T v) {
		this.v = v;
	}

	public void stop() {
		v = null;
	}

	protected T getV() {
		if (v == null) {
			throw new IllegalStateException("v can not be null");
		}
		return v;
	}
}
