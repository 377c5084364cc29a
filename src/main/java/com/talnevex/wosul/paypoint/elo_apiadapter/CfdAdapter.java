/*
 * Controls a customer display: its backlight, clearing it, and writing text to a numbered line.
 */
package com.talnevex.wosul.paypoint.elo_apiadapter;

public interface CfdAdapter {
    void cfdSetBacklight(boolean enable);
    void cfdClear();
    void cfdSetLine(int line, String data);
}
