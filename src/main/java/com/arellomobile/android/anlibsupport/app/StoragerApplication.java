/*
 * Exposes a Storager through a single getter that implementing classes provide.
 */
package com.arellomobile.android.anlibsupport.app;

import com.arellomobile.android.anlibsupport.storager.Storager;

public interface StoragerApplication
{
	public Storager getStorager();
}
