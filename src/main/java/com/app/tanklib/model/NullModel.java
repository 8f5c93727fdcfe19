package com.app.tanklib.model;

import java.io.Serializable;

/**
 * The data type of a request whose answer carries no data (only its code and message).
 */
public class NullModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
