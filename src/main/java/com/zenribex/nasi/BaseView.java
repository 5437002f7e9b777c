/*
 * A view supplies newP, a factory returning an object of its type parameter T.
 */
package com.zenribex.nasi;

public interface BaseView<T> {
	T newP();
}
