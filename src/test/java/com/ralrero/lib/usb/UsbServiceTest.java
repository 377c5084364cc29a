/*
 * Runs the terminal link end to end over USB under Robolectric. A device with a serial reader that
 * answers every call with null is registered in the shadow UsbManager, and its line is plugged
 * into the Sp530Terminal's host streams. UsbService is then started and sent a permission-granted
 * broadcast. Once the service broadcasts ACTION_USB_READY, the singleton helper link is started
 * over an IOWrapper_usb built on that service, and the test waits for the terminal's local
 * channel.
 */
package com.ralrero.lib.usb;

import static com.talnevex.wosul.AndroidHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.ralrero.lib.sp530.comm_protocol_c.IOWrapper_SP530_AppMcpCHelper;
import com.ralrero.lib.usb.felhr.usbserial.UsbSerialDevice;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sp530terminal.Sp530Terminal;

/**
 * The terminal link over a USB serial device: the service finds the device, opens it once
 * permission is granted, and the link's stack runs over the service's port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UsbServiceTest {
    /**
     * JUnit builds one test object per test, so each test gets its own terminal, and closeLink
     * shuts it down.
     */
    private final Sp530Terminal terminal = new Sp530Terminal();

    @After public void closeLink() {
        // The helper singleton is freed before the terminal closes, so the next test's getInstance
        // does not reuse this test's link.
        IOWrapper_SP530_AppMcpCHelper.freeInstance();
        terminal.close();
    }

    @Test public void terminalLinkRunsOverTheUsbSerialPort() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // UsbDevice.Builder.build takes a reader; this proxy returns null from every call, and the
        // test never reads through it.
        IUsbSerialReader serialReader = (IUsbSerialReader) Proxy.newProxyInstance(IUsbSerialReader.class.getClassLoader(),
                new Class<?>[]{IUsbSerialReader.class}, (proxy, method, args) -> null);
        // The device name set here is the name plugLine is given below.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x0001, 2, 0, 0, "maker", "SP530", "1.0",
                new UsbConfiguration[0], "SN1", false, false, false, false, false).build(serialReader);
        // The second argument grants permission for this device in the shadow manager.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        // The terminal's streams are plugged in before the service starts, so the port the service
        // opens is already wired to them.
        UsbSerialDevice.plugLine(device.getDeviceName(), terminal.hostInput(), terminal.hostOutput());

        UsbService service = Robolectric.setupService(UsbService.class);
        // Plays the system's permission answer with EXTRA_PERMISSION_GRANTED set to true.
        app.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // the port is opened on the service's connection thread, off the main thread
        waitFor("USB ready", 10_000, () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> UsbService.ACTION_USB_READY.equals(i.getAction())));

        IOWrapper_SP530_AppMcpCHelper link = IOWrapper_SP530_AppMcpCHelper.getInstance(true);
        // app_start runs the link's stack with the service's port as its IO wrapper.
        link.app_start(app, new IOWrapper_usb(service));
        // Passes once, within 10 seconds, the terminal reports its local channel online and the
        // link reports local channel index 1.
        waitFor("local channel", 10_000, () -> terminal.isLocalChannelOnline() && link.getLocalChannelIndex() == 1);
    }
}
