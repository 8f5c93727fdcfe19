package com.app.tanklib.http;

import java.io.Serializable;

/**
 * One form field of a request. Ordered by name, so a sorted list gives the order the request sign
 * is built in.
 */
public class BsoftNameValuePair implements Comparable<BsoftNameValuePair>, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String value;

	public BsoftNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int compareTo(BsoftNameValuePair another) {
		return name.compareTo(another.name);
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
