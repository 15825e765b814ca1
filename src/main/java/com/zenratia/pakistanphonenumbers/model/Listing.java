/*
 * Holds one number's ten fields exactly as received, all as strings, with a getter each and no
 * setters.
 */
package com.zenratia.pakistanphonenumbers.model;

/**
 * One phone number of a listing. LAT and LNG may be the text "null", URL "-" for no website; the
 * icon is a full URL.
 */
public class Listing {

	/**
	 * Nothing is parsed or checked here. Turning lat and lng into numbers, and deciding whether
	 * url can be opened, is left to whoever reads these getters.
	 */
	String id, title, address, lat, lng, phone1, phone2, fax, url, icon;

	public Listing(String id, String title, String address, String lat, String lng, String phone1, String phone2, String fax, String url, String icon) {
		this.id = id;
		this.title = title;
		this.address = address;
		this.lat = lat;
		this.lng = lng;
		this.phone1 = phone1;
		this.phone2 = phone2;
		this.fax = fax;
		this.url = url;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getPhone1() {
		return phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public String getFax() {
		return fax;
	}

	public String getUrl() {
		return url;
	}

	public String getIcon() {
		return icon;
	}
}
