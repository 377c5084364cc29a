package com.talnevex.wosul;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import standin.PosServer;

/**
 * What every page test shares: a stand-in server for the test class, the app pointed at it with
 * no session before each test, and the dialogs a test left open closed after it.
 */
public abstract class WithStandInServer {
    protected static PosServer server;

    @BeforeClass public static void startStandInServer() throws Exception {
        server = new PosServer().start(0);
    }

    @AfterClass public static void stopStandInServer() {
        server.stop();
    }

    @Before public void pointAppAtStandInServer() throws Exception {
        AndroidHost.pointAppAt(server);
    }

    @After public void closeLeftDialogs() {
        AndroidHost.closeDialogs();
    }
}
