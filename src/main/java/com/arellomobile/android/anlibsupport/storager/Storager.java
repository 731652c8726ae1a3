/*
 * Keeps single shared objects, looked up either by class or by string tag, and lets callers read
 * or save them.
 */
package com.arellomobile.android.anlibsupport.storager;

public interface Storager {
	<T> void update(Class<T> clazz, T object);

	<T> void update(Class<T> clazz);

	<T> T get(Class<T> clazz);

	<T> void update(String tag, T object);

	void update(String tag);

	Object get(String tag);

	<T> T get(String tag, Class<T> clazz);

}
