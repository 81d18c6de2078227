package com.dranenex.models;

import android.graphics.drawable.Drawable;

/**
 * An installed app that can be chosen as an emulator: its label, package name and launcher icon.
 */
public class ActivityInfo {
	private String name;
	private String packageName;
	private Drawable icon;

	public ActivityInfo(String name, String packageName, Drawable icon) {
		this.name = name;
		this.packageName = packageName;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public Drawable getIcon() {
		return icon;
	}
}
