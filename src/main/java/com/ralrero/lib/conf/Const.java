/*
 * Holds the three deployment environments that Config switches between.
 */
package com.ralrero.lib.conf;

/**
 * 
 * 環境ごとに接続する値が異なる場合はここで定義すること
 *
 */
public class Const {
	public static enum Environment {
	    DEV, PREVIEW, PRO
	};
}
