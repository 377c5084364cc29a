/*
 * Wraps the device's default Bluetooth adapter for enabling, discoverability, device discovery,
 * pairing and creating RFCOMM client and server sockets. A lazily created singleton fetches the
 * adapter once in its constructor, and most methods check that field first, answering false, null
 * or doing nothing when the platform has no Bluetooth. Socket factories come in overloads: string
 * UUIDs are parsed with UUID.fromString and passed on to the UUID form, and channel-number
 * variants reach hidden device methods through reflection. Socket-creation failures are swallowed
 * and show up only as a null return, so callers must null-check every socket.
 */
package com.ralrero.lib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothHelper {
	private static final String m_className = "BluetoothHelper";

	private static BluetoothHelper m_inst = null;
	

	/**
	 * Captured once in the constructor and never refreshed; null means the platform has no
	 * Bluetooth, which isSupportedBluetooth reports.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	

	/**
	 * get instance and clear the instance
	 * @param isClear true or false
	 * @return the instance
	 */
	public static BluetoothHelper getInstance(boolean isClear){
		// Dropping the cached instance makes the next getInstance build a new helper, which
		// fetches the default adapter again.
		if(isClear==true){
			m_inst = null;
		}
		return getInstance();
	}
	
	public static BluetoothHelper getInstance(){
		if(m_inst==null){
			m_inst = new BluetoothHelper();
		}
		return m_inst;
	}

	private BluetoothHelper(){
		initBTAdapter();
	}
	

	private void initBTAdapter(){
		// getDefaultAdapter returns null on hardware without Bluetooth; the null is kept rather
		// than thrown so the queries below can degrade quietly.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
        	Logger.i("initBTAdapter", "initBTAdapter: NOT support Bluetooth");
        }else{
        	Logger.i("initBTAdapter", "initBTAdapter: support Bluetooth");
        }
	}
	
	
	public boolean isSupportedBluetooth(){
		boolean bSupported = false;
		if(mBluetoothAdapter!=null){
			bSupported = true;
		}
		return bSupported;
	}
	
	
	public BluetoothAdapter getBluetoothAdapter(){
		return mBluetoothAdapter;
	}
	
	public boolean isEnableBluetooth(){
		boolean bSuccess = false;
		if(mBluetoothAdapter!=null){
			// Reports false both when Bluetooth is unsupported and when it is switched off; use
			// isSupportedBluetooth to tell the two apart.
			bSuccess = mBluetoothAdapter.isEnabled();
		}
		return bSuccess;
	}
	
	
	/**
	 * 
	 * @param aActivity
	 * @param aRequestCode
	 * @see use Activity.onActivityResult to receive the enable/disable state
	 */
	public void requestEnableBluetooth(Activity aActivity, int aRequestCode){
		if(aActivity==null){
			Logger.e("BluetoothHelper", "requestEnableBluetooth :Activity is null");
			return;
		}
        // The system asks the user in a dialog rather than switching Bluetooth on directly.
        Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        aActivity.startActivityForResult(enableBluetoothIntent, aRequestCode);
	}
	
	/**
	 * Default discoverable window in seconds, used by the one-argument discoverability overload.
	 */
	private static final int DEFAULT_TSECOND_BLUETOOTH_DISCOVERABLE = 120;
	
	public void setBluetoothDiscoverability(Context aContext)
    {
		setBluetoothDiscoverability(aContext, DEFAULT_TSECOND_BLUETOOTH_DISCOVERABLE);
    }
	/**
	 * @param aContext
	 * @param aTSecondBluetoothDiscoverable in Second
	 */
	public void setBluetoothDiscoverability(Context aContext, int aTSecondBluetoothDiscoverable)
    {
		if(aContext==null){
			return;
		}
		Logger.i("setBluetoothDiscoverability", "setBluetoothDiscoverability: start setBluetoothDiscoverability");
		// A null context, unsupported Bluetooth or a switched-off adapter all make this return
		// without sending any request or reporting an error.
		if(isSupportedBluetooth()){
			if(mBluetoothAdapter.isEnabled()){
				Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, aTSecondBluetoothDiscoverable);
				// Starting an activity from a non-Activity context, such as a service or the
				// application context, requires FLAG_ACTIVITY_NEW_TASK or Android throws; an
				// Activity can start it in its own task.
				if(!(aContext instanceof Activity)){
					discoverableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				aContext.startActivity(discoverableIntent);
			}
		}
    }
	
	/**
	 * @param aActivity
	 * @param aTSecondBluetoothDiscoverable in Second
	 * @param aRequestCode 
	 */
	public void setBluetoothDiscoverability(Activity aActivity, int aTSecondBluetoothDiscoverable, int aRequestCode)
    {
		if(aActivity==null){
			return;
		}
		Logger.i("setBluetoothDiscoverability", "setBluetoothDiscoverability: start setBluetoothDiscoverability");
		if(isSupportedBluetooth()){
			if(mBluetoothAdapter.isEnabled()){
				Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, aTSecondBluetoothDiscoverable);
				// Unlike the Context overload, the outcome comes back to the activity's
				// onActivityResult under aRequestCode, so the caller can learn whether the user
				// accepted.
				aActivity.startActivityForResult(discoverableIntent, aRequestCode);
			}
		}
    }
	
	public boolean isDiscovering(){
		boolean bSuccess = false;
		if(mBluetoothAdapter!=null){
			bSuccess = mBluetoothAdapter.isDiscovering();
		}
		return bSuccess;
	}

    public void discoverBluetoothDevices(){
    	if(mBluetoothAdapter!=null){
    		// This only starts discovery, which runs asynchronously; found devices arrive through
    		// system broadcasts rather than a return value.
    		mBluetoothAdapter.startDiscovery();
    	}
    }
    
    public void discoverBluetoothDevices_cancel(){
    	if(mBluetoothAdapter!=null){
	        // Cancelling only while discovery is running makes repeated calls harmless.
	        if (mBluetoothAdapter.isDiscovering()) {
	            mBluetoothAdapter.cancelDiscovery();
	        }
    	}
    }
    
    /**
     * @param aBTDevice
     * @param aServiceUUID the service UUID string
     * @return the socket, or null
     */
    public BluetoothSocket getBluetoothSocketFromBluetoothDevice(BluetoothDevice aBTDevice, String aServiceUUID){
    	// Defaults to the secure, authenticated socket.
    	return getBluetoothSocketFromBluetoothDevice(aBTDevice, aServiceUUID, true);
    }
    
    public BluetoothSocket getBluetoothSocketFromBluetoothDevice(BluetoothDevice aBTDevice, String aServiceUUID, boolean aUseSecureSocket){
    	if(aBTDevice==null){
    		return null;
    	}
    	BluetoothSocket retSocket = null;
    	
    	// Both branches return null when socket creation throws an IOException; a malformed UUID
    	// string instead throws from UUID.fromString.
    	if(aUseSecureSocket==true){
    		Logger.i("BluetoothHelper", "getBluetoothSocketFromBluetoothDevice, use createRfcommSocketToServiceRecord");
    		retSocket = createRfcommSocketToServiceRecord(aBTDevice, aServiceUUID);
    	}else{
    		Logger.i("BluetoothHelper", "getBluetoothSocketFromBluetoothDevice, use createInsecureRfcommSocketToServiceRecord");
    		retSocket = createInsecureRfcommSocketToServiceRecord(aBTDevice, aServiceUUID);
    	}
    	
    	return retSocket;
    }
    
    public BluetoothDevice getRemoteDevice(String aDeviceAddress){
    	if(mBluetoothAdapter==null){
    		Logger.w("BluetoothHelper", "getRemoteDevice, btDevice is NULL");
    		return null;
    	}
    	
    	if(aDeviceAddress==null){
    		Logger.w("BluetoothHelper", "getRemoteDevice, deviceAddress is NULL");
    		return null;
    	}
    	
		// Accepts exactly six colon-separated pairs of hex digits in either case, 17 characters in
		// all; a single-digit pair or a dash separator is rejected here, so the adapter call
		// below, which throws on an invalid address, is not reached, and the logged length helps
		// spot padding or truncation.
		if(!aDeviceAddress.matches("([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])")){
    		Logger.w("BluetoothHelper", "address "+aDeviceAddress+" is wrong, length = "+aDeviceAddress.length());
    		return null;
    	}
    	
		
    	
    	BluetoothDevice btDevice = mBluetoothAdapter.getRemoteDevice(aDeviceAddress);
    	if(btDevice==null){
    		Logger.w("BluetoothHelper", "getRemoteDevice, btDevice from mBluetoothAdapter.getRemoteDevice is NULL");
    	}
    	
    	return btDevice;
    	
    }

    /**
     * @param aDevice
     */
    public void pairDevice(BluetoothDevice aDevice){
    	Logger.i("BluetoothHelper", "pairDevice call");
		// Requires a non-null device. createBond starts pairing asynchronously and its boolean
		// result is ignored, so callers learn the outcome only from bond-state broadcasts.
		aDevice.createBond();
    }

    /**
     * unpair the device by invoking the hidden removeBond method
     * @param aDevice
     */
    public void unpairDevice(BluetoothDevice aDevice){
    	try{
	    	// removeBond is looked up by name with no parameters and invoked reflectively; a
	    	// missing method, denied access, a null device or a failure inside the call is logged
	    	// as a warning and otherwise ignored, so this method does not throw.
	    	Method m = aDevice.getClass()
					.getMethod("removeBond", (Class[]) null);
		m.invoke(aDevice, (Object[]) null);
    	} catch (Exception e) {
			Logger.w("BluetoothHelper", "unpairDevice, Exception e: " + e.toString());
		}
    }

    
    public BluetoothServerSocket listenUsingRfcommWithServiceRecord(String aName, String aUUID){
    	// A malformed UUID string makes UUID.fromString throw IllegalArgumentException before any
    	// socket is created.
    	return listenUsingRfcommWithServiceRecord(aName, UUID.fromString(aUUID));
    }
    
    public BluetoothServerSocket listenUsingRfcommWithServiceRecord(String aName, UUID aUuid){
    	BluetoothServerSocket tmp = null;
    	
    	Logger.i("BluetoothHelper", "listenUsingRfcommWithServiceRecord called");
    	
    	// Create a new listening server socket
        try {
            // Returns null if the adapter cannot open the listening socket; the caller accepts
            // connections on the returned socket and must close it.
            tmp = getBluetoothAdapter().listenUsingRfcommWithServiceRecord(aName, aUuid);
        } catch (IOException e) {
        	Logger.e("BluetoothHelper", "listenUsingRfcommWithServiceRecord IOException ex");
        }
    	
    	return tmp;
    }
    
    public BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String aName, String aUUID){
    	return listenUsingInsecureRfcommWithServiceRecord(aName, UUID.fromString(aUUID));
    }
    
    public BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String aName, UUID aUuid){
    	BluetoothServerSocket tmp = null;
    	
    	Logger.i("BluetoothHelper", "listenUsingInsecureRfcommWithServiceRecord called");
    	
    	// Create a new listening server socket
        try {
            // Same as the secure listener except that the link need not be authenticated or
            // encrypted; null likewise signals an IOException.
            tmp = getBluetoothAdapter().listenUsingInsecureRfcommWithServiceRecord(aName, aUuid);
        } catch (IOException e) {
        	Logger.e("BluetoothHelper", "listenUsingInsecureRfcommWithServiceRecord IOException ex");
        }
    	
    	return tmp;
    }
    
    

    /**
     * workaround for android 4.2.2
     * @param aBTDevice
     * @param aServiceUUID
     */
    private void fixAndroidOS422(BluetoothDevice aBTDevice, UUID aServiceUUID){
    	int sdkVersion = android.os.Build.VERSION.SDK_INT;
    	if (sdkVersion == android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
    		Logger.i("BluetoothHelper", "fixAndroidOS422, Build.VERSION.SDK_INT==17");
    		try {
    			BluetoothSocket socket = aBTDevice.createRfcommSocketToServiceRecord(aServiceUUID);
    			Field field = socket.getClass().getDeclaredField("mFdHandle");
    			field.setAccessible(true);
    			field.set(socket, 0x8000);
    			socket.close();
    			Thread.sleep(2000);
    		} catch (Exception e) {
    		}
    	}
    }
    
    /**
     * workaround for android 4.2.2
     * @param aBTDevice
     * @param aServiceUUID
     */
    private void fixAndroidOS422_insecureRfcommSocket(BluetoothDevice aBTDevice, UUID aServiceUUID){
    	int sdkVersion = android.os.Build.VERSION.SDK_INT;
    	if (sdkVersion == android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
    		Logger.i("BluetoothHelper", "fixAndroidOS422_insecureRfcommSocket, Build.VERSION.SDK_INT==17");
    		try {
    			BluetoothSocket socket = aBTDevice.createInsecureRfcommSocketToServiceRecord(aServiceUUID);
    			Field field = socket.getClass().getDeclaredField("mFdHandle");
    			field.setAccessible(true);
    			field.set(socket, 0x8000);
    			socket.close();
    			Thread.sleep(2000);
    		} catch (Exception e) {
    		}
    	}
    }
    

    
	/**
     * @brief similar to createRfcommSocketToServiceRecord but uses the hidden createRfcommSocket method
     * @return BluetoothSocket or NULL if failed
     */
    public BluetoothSocket createRfcommSocketToServiceRecordByInvokeMethod(BluetoothDevice aBTDevice)
    {
    	// RFCOMM channel used when the caller gives none.
    	int DEFAULT_CHANNEL_NUM_FOR_AYALA = 6;
        return createRfcommSocketToServiceRecordByInvokeMethod(aBTDevice, DEFAULT_CHANNEL_NUM_FOR_AYALA);
    }

	/**
     * @brief similar to createRfcommSocketToServiceRecord but uses the hidden createRfcommSocket method
     * @param aChannelNo - the RFCOMM channel number
     * @return BluetoothSocket or NULL if failed
     */
    public BluetoothSocket createRfcommSocketToServiceRecordByInvokeMethod(BluetoothDevice aBTDevice, int aChannelNo)
    {
        BluetoothSocket sock = null;
        
        try {

			// createRfcommSocket(int) is not public API, so it is found by reflection and targets
			// the given channel number instead of a service UUID; any reflective failure leaves
			// sock null.
			Method m = aBTDevice.getClass().getMethod("createRfcommSocket", int.class);
			sock = (BluetoothSocket) m.invoke(aBTDevice, aChannelNo);
        } catch (Exception e)
        {  // SecurityException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
        }

        return sock;
    }
    
    
    public BluetoothSocket createRfcommSocketToServiceRecord(BluetoothDevice aBTDevice, String aServiceUUID) {
    	return createRfcommSocketToServiceRecord(aBTDevice,  UUID.fromString(aServiceUUID));
    }
    
    public BluetoothSocket createRfcommSocketToServiceRecord(BluetoothDevice aBTDevice, UUID aServiceUUID) {
        BluetoothSocket sock = null;
        
        try {
			// An IOException from the platform is swallowed and reported as a null socket.
			sock = aBTDevice.createRfcommSocketToServiceRecord(aServiceUUID);
		} catch (IOException e) {
		}
        
        return sock;
    }
    
    public BluetoothSocket createInsecureRfcommSocketToServiceRecordByInvokeMethod(BluetoothDevice aBTDevice){
    	int DEFAULT_CHANNEL_NUM_FOR_AYALA = 6;
        return createInsecureRfcommSocketToServiceRecordByInvokeMethod(aBTDevice, DEFAULT_CHANNEL_NUM_FOR_AYALA);
    }
    
    public BluetoothSocket createInsecureRfcommSocketToServiceRecordByInvokeMethod(BluetoothDevice aBTDevice, int aChannelNo){
    	BluetoothSocket sock = null;
		try {
			// Reflective counterpart of the secure variant above for the unauthenticated socket;
			// null on any failure.
			Method m = aBTDevice.getClass().getMethod("createInsecureRfcommSocket", int.class);
			sock = (BluetoothSocket) m.invoke(aBTDevice, aChannelNo);
		} catch (Exception e) {
		}

    	return sock;
    }
    
    
    public BluetoothSocket createInsecureRfcommSocketToServiceRecord(BluetoothDevice aBTDevice, String aServiceUUID) {
    	return createInsecureRfcommSocketToServiceRecord(aBTDevice,  UUID.fromString(aServiceUUID));
    }
    
    public BluetoothSocket createInsecureRfcommSocketToServiceRecord(BluetoothDevice aBTDevice, UUID aServiceUUID) {
        BluetoothSocket sock = null;
        
        
        try {
			// The returned socket is not yet connected; callers must call connect and treat null
			// as a creation failure.
			sock = aBTDevice.createInsecureRfcommSocketToServiceRecord(aServiceUUID);
		} catch (IOException e) {
		}
        
        return sock;
    }
    
    
    /**
     * sleep after a socket close; must not run on the main thread
     */
    public void socketClose_threadSleep(){
    	long aMSec = 5000;
    	// Blocking for five seconds on the main thread would freeze the UI, so that case is
    	// rejected with a RuntimeException instead.
    	if(ThreadHelper.getInstance().isMainThread()){
    		throw new RuntimeException("BluetoothHelper, socketClose_threadSleep, run on main thread");
    	}
    	try {
			Thread.sleep(aMSec);
			Logger.v("BluetoothHelper", "socketClose_threadSleep, sleep for "+aMSec);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared, so code higher up
			// can still see that the thread was interrupted.
			Thread.currentThread().interrupt();
		}
    }
}
