package com.branerix.android.eam.tablet.custom;

/**
 * One entry of the navigation drawer: its icon, its (untranslated) title and whether it can be
 * tapped. tag is an optional badge text shown beside the title; null hides the badge.
 */
public class NavDrawerItem {

	public int icon;
	public String text;
	public boolean enabled;
	public String tag;

	public NavDrawerItem(int icon, String text, boolean enabled) {
		this.icon = icon;
		this.text = text;
		this.enabled = enabled;
	}
}
