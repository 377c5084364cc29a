/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrero.lib.constant;

public class Data_print_spectralogo {
}
