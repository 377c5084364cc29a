/*
 * Runs a Bluetooth Low Energy scan on API 21 and later and relays scanner events to one
 * caller-supplied callback. A singleton guarded by one lock owns a fixed forwarding callback, and
 * that object is the one handed to the platform scanner. startScan swaps the caller's callback in
 * and stopScan clears it. stopScan reuses the system service stored by startScan, so it has
 * nothing to stop until startScan has got that far.
 */
package com.ralrero.lib;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;

import java.util.List;

@TargetApi(21)
public class BluetoothLEHelper {
	private static final String TAG = BluetoothLEHelper.class.getSimpleName();

	public static int SUPPORT_ANDROID_SDK_VERSIONCODE = 21;

	private static BluetoothLEHelper sInst = null;
	private static Object sLock = new Object();

	public static BluetoothLEHelper getInstance(boolean isClear){
		synchronized (sLock) {
			if(isClear==true){
				sInst = null;
			}
			return getInstance();
		}
	}

	public static BluetoothLEHelper getInstance(){
		synchronized (sLock) {
			if(sInst==null){
				sInst = new BluetoothLEHelper();
			}
			return sInst;
		}
	}

	private Object mLock = new Object();
	private BluetoothLEHelper(){
	}

	private BluetoothManager mBluetoothManager = null;

	private ScanCallback mUserScanCallback = null;
	/**
	 * The same instance is passed to both startScan and stopScan because the scanner identifies a
	 * scan by its callback object; exceptions thrown by the user callback are caught and printed
	 * so they do not propagate into the scanner.
	 */
	private ScanCallback _mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			if(mUserScanCallback!=null) {
				try {
					mUserScanCallback.onScanResult(callbackType, result);
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			if(mUserScanCallback!=null) {
				try {
					mUserScanCallback.onBatchScanResults(results);
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			if(mUserScanCallback!=null) {
				try {
					mUserScanCallback.onScanFailed(errorCode);
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}
	};
	public void startScan(Context aContext, ScanCallback aScanCallback){
		// Serialised on mLock with stopScan, so the stored manager and user callback change
		// together.
		synchronized (mLock) {
			if(aContext==null){
				Logger.w(TAG, "startScan, aContext == null");
				return;
			}
			if(Build.VERSION.SDK_INT < SUPPORT_ANDROID_SDK_VERSIONCODE){
				Logger.w(TAG, "startScan, only support Build.VERSION.SDK_INT >= " + SUPPORT_ANDROID_SDK_VERSIONCODE);
				return;
			}
			mBluetoothManager = (BluetoothManager) aContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if(mBluetoothManager==null){
				Logger.w(TAG, "startScan, mBluetoothManager == null");
				return;
			}
			BluetoothAdapter adapter = mBluetoothManager.getAdapter();
			if(adapter==null){
				Logger.w(TAG, "startScan, adapter == null");
				return;
			}
			BluetoothLeScanner bleScanner = adapter.getBluetoothLeScanner();
			if(bleScanner==null){
				Logger.w(TAG, "startScan, bleScanner == null");
				return;
			}
			// A null callback is only logged: the scan still starts, and the forwarding callback
			// drops its results.
			if(aScanCallback==null){
				Logger.w(TAG, "startScan, aScanCallback == null");
			}
			mUserScanCallback = aScanCallback;
			bleScanner.startScan(_mScanCallback);
		}
	}

	public void stopScan(){
		synchronized (mLock) {
			if(Build.VERSION.SDK_INT < SUPPORT_ANDROID_SDK_VERSIONCODE){
				Logger.w(TAG, "stopScan, only support Build.VERSION.SDK_INT >= " + SUPPORT_ANDROID_SDK_VERSIONCODE);
				return;
			}
			if(mBluetoothManager==null){
				Logger.w(TAG, "stopScan, mBluetoothManager == null");
				return;
			}
			BluetoothAdapter adapter = mBluetoothManager.getAdapter();
			if(adapter==null){
				Logger.w(TAG, "stopScan, adapter == null");
				return;
			}
			BluetoothLeScanner bleScanner = adapter.getBluetoothLeScanner();
			if(bleScanner==null){
				Logger.w(TAG, "stopScan, bleScanner == null");
				return;
			}


			// Cleared before stopping, so any result the forwarding callback receives after this
			// point is discarded instead of reaching the former caller.
			mUserScanCallback = null;
			bleScanner.stopScan(_mScanCallback);
		}
	}
}
