/*
 * Forwards each display call to a single CFD instance that is created in the constructor and held
 * for the adapter's lifetime.
 */
package com.talnevex.wosul.paypoint.elo_apiadapter;

import com.talnevex.wosul.paypoint.register.cfd.CFD;

public class CfdAdapter1_0 implements CfdAdapter {

    private CFD cfd;

    CfdAdapter1_0() {
        cfd = new CFD();
    }

    public void cfdSetBacklight(boolean enable) {
        this.cfd.setBacklight(enable);
    }

    public void cfdClear() { this.cfd.clearDisplay(); }

    public void cfdSetLine(int line,String data) {
        if (line == 1)
            this.cfd.setLine1(data);
        else
            this.cfd.setLine2(data);
    }
}
