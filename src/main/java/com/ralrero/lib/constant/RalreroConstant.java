/*
 * Holds a single web address constant shared across the library.
 */
package com.ralrero.lib.constant;

public class RalreroConstant {

	//global
	public static final String URL_RALRERO = "http://www.posvendor.example";

}
