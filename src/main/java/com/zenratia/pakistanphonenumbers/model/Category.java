/*
 * Holds one category's id, title and two icon URLs exactly as given, fixed after construction. Of
 * the two icons, only the green one has a getter.
 */
package com.zenratia.pakistanphonenumbers.model;

/**
 * One category of the home grid. The icons are full URLs.
 */
public class Category {

	String id, title, greenIcon, whiteIcon;

	public Category(String id, String title, String greenIcon, String whiteIcon) {
		this.id = id;
		this.title = title;
		this.greenIcon = greenIcon;
		this.whiteIcon = whiteIcon;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getGreenIcon() {
		return greenIcon;
	}
}
