/*
 * Wraps the cashdrawerjni native library: openCashDrawer forwards to a native call, and
 * isDrawerOpen reads the native input string and interprets its first character.
 */
package com.talnevex.wosul.paypoint.register.cd;

public class CashDrawer {

    static {
        System.loadLibrary("cashdrawerjni");
    }
    private int m_count;

    private final int MAX_DI = 1;
    private final int DO_CASHDRAWER = 0;

    public CashDrawer() {
        m_count = 0;
    }

    /**
     * Only the first MAX_DI characters are parsed, and any value other than DO_CASHDRAWER counts
     * as open, so "1" gives true and "0" gives false; an empty string throws from substring, and a
     * non-digit throws from valueOf.
     */
    public boolean isDrawerOpen() {
        boolean bRet = false;

        String strDI = this.getJNIDi();
        int iTemp = Integer.valueOf(strDI.substring(0, MAX_DI));
        if (iTemp != DO_CASHDRAWER) {
            bRet = true;
        } else {
            bRet = false;
        }

        return bRet;
    }
    public void openCashDrawer() {
        this.setJNICashDrawerOpen();
    }

    public native String getJNIDi();
    public native void setJNICashDrawerOpen();
}
