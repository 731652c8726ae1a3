/*
 * Node in a two-level menu tree for a list adapter, holding an icon resource, a title, child nodes
 * and flags that mark group parents and group starts.
 */
package com.pelrenix.diveapp.uihelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as groups of titles and children using adapter
 */
public class Model {
	/**
	 * The reference is final, but the list itself is mutable; children are added to it directly.
	 */
	public final List<Model> children = new ArrayList<Model>();

	private int icon;
	private String title;
	private boolean isGroupParent = false;
	private boolean isGroupStart = false;

	public Model(int icon, String title) {
		this.icon = icon;
		this.title = title;
		//Setting group start based on title
		if (title.equals("Group")) {
			isGroupStart = true;
		}
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isGroupParent() {
		return isGroupParent;
	}

	public void setGroupParent(boolean isGroupParent) {
		this.isGroupParent = isGroupParent;
	}

	public boolean isGroupStart() {
		return isGroupStart;
	}

	public void setGroupStart(boolean isGroupStart) {
		this.isGroupStart = isGroupStart;
	}
}
