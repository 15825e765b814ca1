/*
 * Holds a city's id and name; only the name has a getter.
 */
package com.zenratia.pakistanphonenumbers.model;

/**
 * One city of the cities spinner.
 */
public class Cities {

	String id, name;

	public Cities(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
