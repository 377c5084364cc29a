package com.talnevex.wosul.paypoint.elo_apiadapter;

/**
 * Magnetic stripe reader facet of ApiAdapter. The app calls nothing on it, so it has no members.
 */
public interface MsrAdapter {
}
