package com.talnevex.wosul.paypoint.elo_apiadapter;

/**
 * FTDI USB-serial facet of ApiAdapter. The app calls nothing on it, so it has no members.
 */
public interface FtdiAdapter {
}
