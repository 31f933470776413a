/*
 * Holds one value, set at construction, and returns it through get.
 */
package com.torrimex.jdbc.driver.file.tools;

public class Pointer<T> {

	T value;

	public Pointer(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}
}
