package com.ralrero.lib.usb;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.Logger;
import com.ralrero.lib.usb.felhr.usbserial.CDCSerialDevice;
import com.ralrero.lib.usb.felhr.usbserial.UsbSerialDevice;
import com.ralrero.lib.usb.felhr.usbserial.UsbSerialInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Service handling a USB serial device.
 */
public class UsbService extends Service {

    public static final String ACTION_USB_READY = "com.felhr.connectivityservices.USB_READY";
    public static final String ACTION_USB_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    public static final String ACTION_USB_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
    public static final String ACTION_USB_NOT_SUPPORTED = "com.felhr.usbservice.USB_NOT_SUPPORTED";
    public static final String ACTION_NO_USB = "com.felhr.usbservice.NO_USB";
    public static final String ACTION_USB_PERMISSION_GRANTED = "com.felhr.usbservice.USB_PERMISSION_GRANTED";
    public static final String ACTION_USB_PERMISSION_NOT_GRANTED = "com.felhr.usbservice.USB_PERMISSION_NOT_GRANTED";
    public static final String ACTION_USB_DISCONNECTED = "com.felhr.usbservice.USB_DISCONNECTED";
    public static final String ACTION_CDC_DRIVER_NOT_WORKING = "com.felhr.connectivityservices.ACTION_CDC_DRIVER_NOT_WORKING";
    public static final String ACTION_USB_DEVICE_NOT_WORKING = "com.felhr.connectivityservices.ACTION_USB_DEVICE_NOT_WORKING";
    /**
     * Static, so it can be checked without binding. It is true from onCreate until onDestroy.
     */
    public static boolean SERVICE_CONNECTED = false;

    private final static String m_className = "UsbService";

    private static final int BAUD_RATE = 115200; // BaudRate. Change this value if you need

    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * Bound clients reach this instance directly through UsbBinder.getService().
     */
    private IBinder binder = new UsbBinder();
    private Context context;
    private UsbManager usbManager;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbSerialDevice serialPort;
    private boolean serialPortConnected;
    private ArrayList<byte[]> m_readBufferList;

    /**
     * Queues each received chunk in arrival order, and read() consumes from the head. Both lock
     * the same list, so adding and removing at the head cannot interleave.
     */
    private UsbSerialInterface.UsbReadCallback mCallback = new UsbSerialInterface.UsbReadCallback() {
        @Override
        public void onReceivedData(byte[] buf) {
            // Null or empty chunks are dropped, so every queued entry holds at least one byte.
            if(buf != null && buf.length > 0) {
                synchronized (m_readBufferList) {
                    m_readBufferList.add(buf);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        this.context = this;
        serialPortConnected = false;
        UsbService.SERVICE_CONNECTED = true;

        // The receiver must be registered before findSerialPortDevice requests permission, or the
        // permission reply would go unheard.
        setFilter();

        this.usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        findSerialPortDevice();

        // The queue must exist before ConnectionThread registers mCallback with serialPort.read.
        m_readBufferList = new ArrayList<>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate this service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in setFilter.
        unregisterReceiver(usbReceiver);
        if (serialPortConnected && serialPort != null) {
            serialPort.close();
        }
        if (connection != null) {
            connection.close();
        }

        super.onDestroy();

        UsbService.SERVICE_CONNECTED = false;
    }

    /**
     * Get read stream available value.
     *
     * @return an integer value for read stream available value.
     */
    public int getReadStreamAvailableValue() {
        // Reports only the length of the oldest queued chunk, not the total queued. It is 0 when
        // the queue is empty, and callers treat any value above 0 as data waiting.
        int value = 0;

        synchronized (m_readBufferList) {
            int listSize = m_readBufferList.size();
            if(listSize > 0) {
                byte[] bufArray = m_readBufferList.get(0);
                if(bufArray != null) {
                    value = bufArray.length;
                }
            }
        }

        return value;
    }


    /**
     * Read.
     *
     * @param maxLength an integer value for maximum length of read data.
     * @return a byte array.
     */
    public byte[] read(int maxLength) {
        // Joins queued chunks oldest-first until the queue is empty or at least maxLength bytes
        // are collected. maxLength <= 0 means no limit. Returns null when nothing was queued.
        List<Byte> byteList = new ArrayList<>();

        int countLength = 0;
        while (true) {
            byte[] buf = null;
            if(m_readBufferList.size() <= 0) {
                break;
            }
            if(maxLength > 0 && countLength >= maxLength) {
                break;
            }
            synchronized(m_readBufferList) {
                if(m_readBufferList.size() == 0) {
                    // Re-checks under the lock. The continue sends control back to the outer
                    // checks, which end the loop on an empty queue.
                    continue;
                }
                buf = m_readBufferList.get(0);
                m_readBufferList.remove(0);
                if(buf != null) {
                    // A chunk longer than the space left under maxLength is split. With maxLength 4
                    // and a 6-byte chunk, 4 bytes are returned and 2 go back to the head.
                    int room = maxLength - countLength;
                    if(maxLength > 0 && buf != null && buf.length > room) {
                        Logger.i(m_className, "read, maximum read length reached, length: " + buf.length);
                        byte[] tempBufA = new byte[room];
                        byte[] tempBufB = new byte[buf.length-room];
                        System.arraycopy(buf, 0, tempBufA, 0, tempBufA.length);
                        System.arraycopy(buf, tempBufA.length, tempBufB, 0, tempBufB.length);
                        buf = tempBufA;
                        // Putting the remainder back at the head keeps byte order for the next
                        // read.
                        m_readBufferList.add(0, tempBufB);
                    }
                }
            }
            if(buf != null) {
                byteList.addAll(Arrays.asList(ArrayUtils.toObject(buf)));
                countLength = byteList.size();
                Logger.i(m_className, "read, current m_countLength: "+countLength+", buf.length: "+buf.length);
            }
        }
        byte[] readData = null;
        if (byteList.size() > 0) {
            readData = Bytes.toArray(byteList);
        }
        return readData;
    }

    /**
     * Write.
     *
     * @param data a byte array.
     * @return true if it writes normally otherwise returns false.
     */
    public boolean write(byte[] data) {
        // true means only that a port existed when write was called.
        boolean returnedValue = false;
        if (serialPort != null) {
            serialPort.write(data);
            returnedValue = true;
        } else {
            Logger.w(m_className, "serialPort is NULL");
        }
        return returnedValue;
    }

    /**
     * Set baud rate value.
     *
     * @param baudRate an integer value for baud rate.
     */
    public void setBaudRate(int baudRate) {
        // These setters do nothing until ConnectionThread has created serialPort. On open it
        // applies 115200 baud, 8 data bits, 1 stop bit, no parity and no flow control.
        if (serialPort != null) {
            serialPort.setBaudRate(baudRate);
        }
    }

    /**
     * Set data bits value.
     *
     * @param dataBits an integer value for data bits.
     */
    public void setDataBits(int dataBits) {
        if (serialPort != null) {
            serialPort.setDataBits(dataBits);
        }
    }

    /**
     * Set stop bits value.
     *
     * @param stopBits an integer value for stop bits.
     */
    public void setStopBits(int stopBits) {
        if (serialPort != null) {
            serialPort.setStopBits(stopBits);
        }
    }

    /**
     * Set parity value.
     *
     * @param parity an integer value for parity.
     */
    public void setParity(int parity) {
        if (serialPort != null) {
            serialPort.setParity(parity);
        }
    }

    /**
     * Set flow control value.
     *
     * @param flowControl an integer value for flow control.
     */
    public void setFlowControl(int flowControl) {
        if (serialPort != null) {
            serialPort.setFlowControl(flowControl);
        }
    }

    /**
     * Get device vendor id.
     *
     * @return an integer value for device vendor id.
     */
    public int getDeviceVendorId() {
        // Returns 0 when no device has been selected.
        int id = 0;
        if (this.device != null) {
            id = device.getVendorId();
        }
        return id;
    }

    /**
     * Get device product id.
     *
     * @return an integer value for device product id.
     */
    public int getDeviceProductId() {
        int id = 0;
        if (this.device != null) {
            id = device.getProductId();
        }
        return id;
    }

    /**
     * Takes the first device, in HashMap iteration order, that passes the filter, asks permission
     * for it, and stops. ACTION_NO_USB is broadcast when nothing qualifies.
     */
    private void findSerialPortDevice() {
        if(this.usbManager == null) {
            Logger.w(m_className, "findSerialPortDevice, usbManager is null");
            return;
        }
        // This snippet will try to open the first encountered usb device connected, excluding usb root hubs
        HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
        if(usbDevices == null) {
            Logger.w(m_className, "findSerialPortDevice, usbDevices is null");
            return;
        }
        if (!usbDevices.isEmpty()) {
            boolean keep = true;
            for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
                // The device field is assigned on every iteration. Entries that fail the filter
                // reset device and connection to null.
                device = entry.getValue();
                int deviceVID = device.getVendorId();
                int devicePID = device.getProductId();

                if (deviceVID != 0x1d6b && (devicePID != 0x0001 || devicePID != 0x0002 || devicePID != 0x0003)) {
                    // There is a device connected to our Android device. Try to open it as a Serial Port.
                    requestUserPermission();
                    keep = false;
                } else {
                    connection = null;
                    device = null;
                }

                if (!keep) {
                    break;
                }
            }
            if (keep) {
                // There is no USB devices connected (but usb host were listed). Send an intent.
                Intent intent = new Intent(ACTION_NO_USB);
                sendBroadcast(intent);
            }
        } else {
            // There is no USB devices connected. Send an intent.
            Intent intent = new Intent(ACTION_NO_USB);
            sendBroadcast(intent);
        }
    }

    private void setFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(ACTION_USB_DETACHED);
        filter.addAction(ACTION_USB_ATTACHED);
        registerReceiver(usbReceiver, filter);
    }

    /*
     * Request user permission. The response will be received in the BroadcastReceiver
     */
    private void requestUserPermission() {
        if(usbManager == null) {
            Logger.w(m_className, "requestUserPermission, usbManager is null");
            return;
        }
        Intent permissionIntent = new Intent(ACTION_USB_PERMISSION);
        // Restricts delivery of the permission reply to this package.
        permissionIntent.setPackage(getPackageName());
        // mutable, so the system can add the grant to it (Android 12 and later refuse flags 0)
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, permissionIntent, PendingIntent.FLAG_MUTABLE);
        usbManager.requestPermission(device, mPendingIntent);
    }

    public class UsbBinder extends Binder {
        public UsbService getService() {
            return UsbService.this;
        }
    }

    /*
     * This BroadcastReceiver intercepts the android.hardware.usb.action.USB_DEVICE_ATTACHED and
     * android.hardware.usb.action.USB_DEVICE_DETACHED Intent to properly handle auto-connecting feature and ask
     * user permission to allow the Application or auto-connect
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent receivedIntent) {
            if (receivedIntent.getAction().equals(ACTION_USB_PERMISSION)) {
                Logger.i(m_className, "usbReceiver, ACTION_USB_PERMISSION");
                boolean granted = receivedIntent.getExtras().getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
                if (granted && usbManager != null) {
                    // When usbManager is present, a granted extra counts only if a device is
                    // selected and the manager confirms the permission.
                    granted = device != null && usbManager.hasPermission(device);
                }
                if (granted) // User accepted our USB connection. Try to open the device as a serial port
                {
                    Intent intent = new Intent(ACTION_USB_PERMISSION_GRANTED);
                    receiverContext.sendBroadcast(intent);

                    if(usbManager == null) {
                        Logger.w(m_className, "usbReceiver, ACTION_USB_PERMISSION, usbManager is null");
                        return;
                    }
                    connection = usbManager.openDevice(device);
                    // Set before the port opens. From here ATTACHED events are ignored until a
                    // DETACHED event clears it.
                    serialPortConnected = true;
                    new ConnectionThread().start();
                } else // User not accepted our USB connection. Send an Intent
                {
                    Intent intent = new Intent(ACTION_USB_PERMISSION_NOT_GRANTED);
                    receiverContext.sendBroadcast(intent);
                }
            } else if (receivedIntent.getAction().equals(ACTION_USB_ATTACHED)) {
                Logger.i(m_className, "usbReceiver, ACTION_USB_ATTACHED");
                // Skips the search while a port is marked connected, so a second attached device
                // does not replace the open one.
                if (!serialPortConnected) {
                    findSerialPortDevice();
                }
            } else if (receivedIntent.getAction().equals(ACTION_USB_DETACHED)) {
                Logger.i(m_className, "usbReceiver, ACTION_USB_DETACHED");
                UsbDevice detachedDevice = receivedIntent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (detachedDevice != null && device != null && !detachedDevice.equals(device)) {
                    return;
                }
                // Usb device was disconnected. Send an intent
                Intent intent = new Intent(ACTION_USB_DISCONNECTED);
                receiverContext.sendBroadcast(intent);
                // Clearing the flag lets the next ATTACHED event start a new search. serialPort
                // stays assigned but closed.
                serialPortConnected = false;
                if(serialPort != null) {
                    serialPort.close();
                }
            }
        }
    };

    /*
     * Opens the serial port and reports the result by broadcast.
     */
    private class ConnectionThread extends Thread {
        @Override
        public void run() {
            // A null result means no driver matched the device, which ends in
            // ACTION_USB_NOT_SUPPORTED.
            serialPort = UsbSerialDevice.createUsbSerialDevice(UsbService.this, device, connection);
            if (serialPort != null) {
                if (serialPort.open()) {
                    serialPort.setBaudRate(BAUD_RATE);
                    serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8);
                    serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1);
                    serialPort.setParity(UsbSerialInterface.PARITY_NONE);
                    serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
                    // From this point incoming chunks are queued in m_readBufferList.
                    serialPort.read(mCallback);
                    // Everything went as expected. Send an intent
                    Intent intent = new Intent(ACTION_USB_READY);
                    // ACTION_USB_READY is sent only after the port has been opened and configured.
                    context.sendBroadcast(intent);
                } else {
                    // Serial port could not be opened, maybe an I/O error or if CDC driver was chosen, it does not really fit
                    // Send an Intent
                    if (serialPort instanceof CDCSerialDevice) {
                        Intent intent = new Intent(ACTION_CDC_DRIVER_NOT_WORKING);
                        context.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(ACTION_USB_DEVICE_NOT_WORKING);
                        context.sendBroadcast(intent);
                    }
                }
            } else {
                // No driver for given device, even generic CDC driver could not be loaded
                Intent intent = new Intent(ACTION_USB_NOT_SUPPORTED);
                context.sendBroadcast(intent);
            }
        }
    }

}
