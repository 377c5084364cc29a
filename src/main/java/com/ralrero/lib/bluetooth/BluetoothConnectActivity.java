/*
 * Provides an abstract Android activity that lists paired and discovered Bluetooth devices and
 * lets the user search, pair, connect, disconnect or unpair, while subclasses supply the connect
 * and disconnect hooks. Button clicks and list callbacks start a timed classic-plus-BLE search, a
 * BluetoothDevicePairThread or a ConnectThread. Those worker threads, and a broadcast receiver
 * that runs on its own HandlerThread, report back by posting messages to m_handler or by calling
 * runOnUiThread, so views are only changed on the main thread. Both device lists are keyed by
 * address, and a new entry is skipped if its address is already in either list. The intent extras
 * read in onCreate fix the connection mode and decide whether a successful connect or pair
 * finishes the activity with RESULT_OK.
 */
package com.ralrero.lib.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrero.lib.BluetoothHelper;
import com.ralrero.lib.BluetoothLEHelper;
import com.ralrero.lib.CustomBaseActivity;
import com.ralrero.lib.Logger;
import com.ralrero.lib.R;
import com.ralrero.lib.ResourcesHelper;

import java.util.List;
import java.util.Set;

/**
 * The active device, its socket and the progress dialog are not defined in this class; they are
 * reached only through inherited calls such as getActiveBluetoothDevice, setActiveBluetoothDevice,
 * safeFreeBTSocket and showProgressDialogAndDismissInTimeSlot.
 */
public abstract class BluetoothConnectActivity extends CustomBaseActivity implements BluetoothManagementInterface{
	private final String m_className = "BluetoothConnectActivity";
	private final int MSG_HANDLER_ENDACTIVITY = 1000;
	/**
	 * Reuses REQUEST_ENABLE_BT, which is 0x03E9 or 1001 in decimal, so it stays distinct from the
	 * other message codes (1000 and 1100 to 1106); the handler's switch needs every code to be
	 * unique.
	 */
	private final int MSG_HANDLER_ENDACTIVITY_WITH_RESULT_OK = REQUEST_ENABLE_BT;
	/**
	 * These codes are public, and ToastMessageByHandler and DismissProgressDialogByHandler post
	 * the toast and dismiss codes for callers on any thread.
	 */
	public final static int MSG_HANDLER_TOAST_MSG = 1104;
	public final static int MSG_HANDLER_HIDE_SOFTKEYBOARD = 1103;
	public final static int MSG_HANDLER_DISMISSPROGRESSDIALOG = 1105;
	private final int MSG_HANDLER_SEARCHBTDEVICE_COUNTDONW = 1100;
	private final int MSG_HANDLER_REFRESHUI_CONNECTIONCONTROL = 1101;
	private final int MSG_HANDLER_UPDATEUI_STATUS = 1102;
	private final int MSG_HANDLER_REFRESH_STATUS = 1106;
	public final static int VAL_CONNECTIONMODE_CONNECT = 0;
	public final static int VAL_CONNECTIONMODE_PAIR = 1;
	public static final String KEY_CONNECTIONMODE = "KEY_CONNECTIONMODE";
	/**
	 * The extra must be exactly the string "1" for a successful connect or pair to finish the
	 * activity with RESULT_OK; any other value, or no extra, leaves the activity open.
	 */
	public static final String RESPONSE_ENDACTITYWITHRESULT_WHENCONNECTED = "RESPONSE_ENDACTITYWITHRESULT_WHENCONNECTED";
	
	/**
	 * Set in onCreate and onMultiWindowModeChanged; listview_updateHeight reads it to choose
	 * between the full-height and the default list height.
	 */
	protected boolean m_bInMultiWindowMode;
	protected int m_connectionMode;
	private TextView m_tv_connectionMode;
	private TextView m_statustv;
	private TextView m_statusBtNameTv;
	private TextView m_messageSinglelinetv;
	private TextView m_titleBluetoothConnectTV;
	
	private BluetoothListListView m_btPariedLV;
	private BluetoothListListView m_btSearchedLV;
	
	private LinearLayout m_mainll;
	private LinearLayout m_bluetoothconnectPanelConnectionll;
	private LinearLayout m_connectionModell;
	private LinearLayout m_btStatusContainerll;
	private LinearLayout m_devicelistPairedContainerll;
	private LinearLayout m_devicelistSearchedContainerll;
	
	/**
	 * Read by both worker threads after success to decide whether to post
	 * MSG_HANDLER_ENDACTIVITY_WITH_RESULT_OK.
	 */
	private boolean m_bResponseEndActivtyWithResult;
	
	private Handler m_handler;
	private Toast m_toast;
	private BroadcastReceiver m_broadcastReceiver;
	private HandlerThread m_receiverHandlerThread;
	/**
	 * At most one ConnectThread is tracked; reloadConnectThreadInstance cancels and replaces it
	 * while holding the lock on this.
	 */
	ConnectThread m_connectThreadInst;
	/**
	 * A new pair thread is only created once the previous one reports isFinished; the receiver
	 * reads this field to cancel a pairing whose device disconnects.
	 */
	BluetoothDevicePairThread m_devicePairThreadInst;
	/**
	 * Milliseconds left in the search countdown; restartSearchBluetoothCountDown sets it to 20000
	 * and each handler tick subtracts 1000.
	 */
	private int m_timeSearchCountInMS = 0;
	/**
	 * Written under the lock on this in onDestroy and read under the same lock in
	 * reloadConnectThreadInstance, so no connect thread is started once destruction has begun.
	 */
	protected boolean mFlagOnDestroy;
	/**
	 * Serialises add2ListView calls that can arrive at the same time from the receiver thread and
	 * from BLE scan callbacks.
	 */
	private Object mLock=new Object();
	/**
	 * Counts attempts to hide the soft keyboard while no view has focus; the handler stops
	 * retrying once the count passes 10.
	 */
	private int m_n_tryHidenSoftKeyboardAtStartup;
	/**
	 * The pair thread polls the bond state every 500 ms, so this limit allows 120 polls before it
	 * gives up.
	 */
	private final static long MAX_WAIT_TIME_PAIRING_INMS = 60000L;//1 minute
	/**
	 * A private action that ConnectThread broadcasts after a connection; the receiver reacts to it
	 * by posting refreshes of the connection panel and the status.
	 */
	private final static String ACTION_ACL_REFRESHUI = "com.ralrero.lib.bluetooth.device.action.ACL_REFRESHUI";
	/**
	 * onCreate sets this to true at its very end, so a subclass that wants a different value must
	 * set it after super.onCreate returns.
	 */
	protected boolean m_bUseSecureRfcommSocket;
	
	/**
	 * ConnectThread passes this string as the service UUID when it asks BluetoothHelper for a
	 * socket; a subclass can replace it before connecting.
	 */
	protected String m_uuid_string = "00001101-0000-1000-8000-00805F9B34FB";
	
	/**
	 * Passed as idRef to each new pair or connect thread and then incremented, so log lines can
	 * tell successive threads apart.
	 */
	private int countBTEvent=0;
	/**
	 * Constructor
	 */
	public BluetoothConnectActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView below, because the framework rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		m_bInMultiWindowMode = android7_isInMultiWindowMode();
		
		mFlagOnDestroy = false;
		
		// The no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread, so its messages are handled where views may be changed; it is created before the
		// receiver that posts to it is registered.
		initHandler();
		
		m_mainll = (LinearLayout) LinearLayout.inflate(m_context, R.layout.activity_bluetoothconnect,  null);
		setContentView(m_mainll);
		
		m_connectionModell = (LinearLayout) m_mainll.findViewById(R.id.connectionModeContainer);
		m_tv_connectionMode = (TextView) m_mainll.findViewById(R.id.tv_connectionMode);
		
		m_bluetoothconnectPanelConnectionll = (LinearLayout) m_mainll.findViewById(R.id.bluetoothconnect_panel_connection);
		m_btStatusContainerll = (LinearLayout) m_mainll.findViewById(R.id.btStatusContainer);
		m_statustv = (TextView) m_mainll.findViewById(R.id.tv_btStatus);
		m_statusBtNameTv = (TextView) m_mainll.findViewById(R.id.tv_btStatusName);
		
		m_messageSinglelinetv = (TextView) m_mainll.findViewById(R.id.message_singleline);
		
		m_devicelistPairedContainerll= (LinearLayout)m_mainll.findViewById(R.id.device_paired_container);
		m_devicelistSearchedContainerll= (LinearLayout)m_mainll.findViewById(R.id.device_searched_container);
		
		m_btPariedLV = (BluetoothListListView)m_mainll.findViewById(R.id.bt_pairedlistview);
		// The null checks allow layouts that leave out one of the lists, although
		// updateUI_deviceLists and the search code later use both lists without checks.
		if(m_btPariedLV != null)
			m_btPariedLV.setTypeList_paired();
		m_btSearchedLV = (BluetoothListListView)m_mainll.findViewById(R.id.bt_searchedlistview);
		if(m_btSearchedLV != null)
			m_btSearchedLV.setTypeList_searched();
		
		m_titleBluetoothConnectTV = (TextView) m_mainll.findViewById(R.id.title_bluetooth_connect);
		
		m_bResponseEndActivtyWithResult = false;
		Intent intent = getIntent();
		String responseEndActivtyWithResult = intent.getStringExtra(RESPONSE_ENDACTITYWITHRESULT_WHENCONNECTED );
		if(responseEndActivtyWithResult != null && responseEndActivtyWithResult.equals("1")){
			m_bResponseEndActivtyWithResult = true;
		}
		
		// Defaults to connect mode when the extra is absent; initUIs must run after this line
		// because its layout depends on the mode.
		m_connectionMode = intent.getIntExtra(KEY_CONNECTIONMODE, VAL_CONNECTIONMODE_CONNECT);
		initUIs();
		
		// The paired list is filled before the receiver is registered, and
		// refreshBluetoothPairedDeviceList skips addresses that are already listed.
		refreshBluetoothPairedDeviceList();
		
		registerBroadcastReceiver();
		
		m_connectThreadInst = null;
		m_devicePairThreadInst= null;
		
		m_n_tryHidenSoftKeyboardAtStartup = 1;
		
		m_bUseSecureRfcommSocket = true;
	}
	
	private boolean android7_isInMultiWindowMode() {
		boolean bRet = false;
		// isInMultiWindowMode exists only from API 24 (N), so older devices report false and use
		// the default list height.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			bRet = this.isInMultiWindowMode();
		}

		return bRet;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void setTitle(String title) {
		if(m_titleBluetoothConnectTV != null && title != null)
			m_titleBluetoothConnectTV.setText(title);
	}
	private void initHandler(){
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Countdown ticks are not logged because one arrives every second during a search.
				if(msg.what != MSG_HANDLER_SEARCHBTDEVICE_COUNTDONW) {
					Logger.i(m_className, "Handler message: " + msg.what);
				}
				String status;
				View v;
				switch (msg.what) {
				case MSG_HANDLER_ENDACTIVITY:
					BluetoothConnectActivity.this.endActivity();
					break;
				case MSG_HANDLER_ENDACTIVITY_WITH_RESULT_OK:
					endActivityWithResultOK();
					break;
				case MSG_HANDLER_HIDE_SOFTKEYBOARD:
					
					// If nothing has focus yet, the message re-posts itself after 500 ms. Starting
					// from 1, the counter climbs to 11 after ten retries, and at 11 the retries
					// stop, giving about 5 seconds of attempts in total.
					v = getCurrentFocus();
					if (v == null) {
						if (m_n_tryHidenSoftKeyboardAtStartup > 10) {
							break;
						}
						m_n_tryHidenSoftKeyboardAtStartup++;
						Logger.i(m_className, "handler, try to hide soft keyboard, try: " + m_n_tryHidenSoftKeyboardAtStartup);
						m_handler.sendEmptyMessageDelayed(MSG_HANDLER_HIDE_SOFTKEYBOARD, 500);
						break;
					}
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm != null){
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					
					break;
				case MSG_HANDLER_SEARCHBTDEVICE_COUNTDONW:
					// Example trace: the counter starts at 20000, and ticks at 0 s to 19 s show 20
					// down to 1 while it drops to 0. The tick at 20 s finds 0, stops the search
					// and clears the message line.
					if (m_timeSearchCountInMS <= 0) {
						// countdown finished, stop bt discovering
						stopBluetooth_clientSearchAndSetTVMessageSingleLine();
					}
					else {
						// The next tick is queued before the text is updated;
						// stopBluetooth_clientSearch and restartSearchBluetoothCountDown remove it
						// with removeMessages.
						m_handler.sendEmptyMessageDelayed(MSG_HANDLER_SEARCHBTDEVICE_COUNTDONW, 1000);
						// The counter always moves in steps of 1000 from 20000, so the floor gives
						// the whole number of seconds, for example 7000 shows 7.
						int time_searchCountInSec = (int)Math.floor(m_timeSearchCountInMS/(float)1000);
						String strSearching = ResourcesHelper.getBaseContextString(m_context, R.string.searching) + " (" + time_searchCountInSec + ") "; 
						setTVMessageSingleLine(strSearching);
						m_timeSearchCountInMS -= 1000;
					}
					break;
				case MSG_HANDLER_TOAST_MSG:
					String msg_toast = (String)msg.obj;
					ToastMessage(msg_toast);
					break;
				case MSG_HANDLER_DISMISSPROGRESSDIALOG:
					dismissProgressDialog();
					break;
				case MSG_HANDLER_REFRESHUI_CONNECTIONCONTROL:
					BluetoothConnectActivity.this.refreshUI_connectionControl();
					break;
				case MSG_HANDLER_REFRESH_STATUS:
					BluetoothConnectActivity.this.refreshUI_BluetoothDeviceStatus();
					break;
				case MSG_HANDLER_UPDATEUI_STATUS:
					// The string arrives from updateUI_BlutetoothDeviceStatusByHandler, which the
					// receiver calls from its background thread.
					status = (String)msg.obj;
					Logger.i(m_className, "m_handler, MSG_HANDLER_UPDATEUI_STATUS, " + status);
					BluetoothConnectActivity.this.updateUI_BlutetoothDeviceStatus(status);
					break;
				}
			}
		};
	}
	/**
	 * Safe to call from worker threads, because the dismissal runs when the main-thread handler
	 * processes the message.
	 */
	public void DismissProgressDialogByHandler(){
		m_handler.sendEmptyMessage(MSG_HANDLER_DISMISSPROGRESSDIALOG);
	}
	public void ToastMessageByHandler(String message){
		Message msg = m_handler.obtainMessage(MSG_HANDLER_TOAST_MSG);
		msg.obj = message;
		m_handler.sendMessage(msg);
	}
	public final static int REQUEST_ENABLE_BT = 0x03E9;
	
	/**
	 * The previous toast is cancelled first, so a quick series of messages replaces the shown text
	 * instead of queuing several toasts.
	 */
	public void ToastMessage(String message){
		if(m_toast != null){
			m_toast.cancel();
			m_toast = null;
		}
		m_toast = Toast.makeText(m_context, message, Toast.LENGTH_SHORT);
		m_toast.show();
	}
	
	private void initUIs(){		
		// Pair mode shows the mode label and hides both the status area and the connect panel; in
		// connect mode the layout keeps its XML visibility.
		if(m_connectionMode == VAL_CONNECTIONMODE_PAIR){
			String strPairingMode = ResourcesHelper.getBaseContextString(this.m_context, R.string.mode_pairing);
			
			m_connectionModell.setVisibility(View.VISIBLE);
			m_tv_connectionMode.setText(strPairingMode);
			m_btStatusContainerll.setVisibility(View.GONE);
			m_bluetoothconnectPanelConnectionll.setVisibility(View.GONE);
		}
		refreshUI_BluetoothDeviceStatus();
		refreshUI_connectionControl();
	}
	private void refreshUI_connectionControl()
	{
		// Returns early in pair mode, so the panel stays hidden as initUIs left it; in connect
		// mode the panel is shown only while an active device exists.
		if(m_bluetoothconnectPanelConnectionll == null)
			return;
		if(m_connectionMode != VAL_CONNECTIONMODE_CONNECT)
			return;
		
		int visibility = View.GONE;
		BluetoothDevice btDevice = getActiveBluetoothDevice();
		if(btDevice != null )
		{
			visibility = View.VISIBLE;
		}
		m_bluetoothconnectPanelConnectionll.setVisibility(visibility);
	}

	/**
	 * Each list container is visible only while its list holds at least one device, so an empty
	 * paired or search list takes no space.
	 */
	private synchronized void updateUI_deviceLists()
	{
		if(m_btPariedLV.getDataCount()>0){
			m_devicelistPairedContainerll.setVisibility(View.VISIBLE);
		}
		else{
			m_devicelistPairedContainerll.setVisibility(View.GONE);
		}
		
		if(m_btSearchedLV.getDataCount()>0){
			m_devicelistSearchedContainerll.setVisibility(View.VISIBLE);
		}
		else{
			m_devicelistSearchedContainerll.setVisibility(View.GONE);
		}
	}
	public void refreshUI_BluetoothDeviceStatus()
	{
		String status = "";
		// The status text depends only on whether the active device is connected;
		// updateUI_BlutetoothDeviceStatus decides whether that text is shown at all.
		if(isActiveBluetoothDeviceConnected() == true){
			status = ResourcesHelper.getBaseContextString(this.m_context, R.string.connected);
		}
		else{
			status = ResourcesHelper.getBaseContextString(this.m_context, R.string.disconnected);
		}
		updateUI_BlutetoothDeviceStatus(status);
	}
	private void updateUI_BlutetoothDeviceStatus(String status)
	{
		// With no active device the status shows "-" and the name is cleared whatever text was
		// passed; otherwise the given status and the device's plain name are shown.
		if(status == null)
			status = "";
		BluetoothDevice btDevice = getActiveBluetoothDevice();
		if(btDevice != null){
			Data_bluetoothdevice data_btDevice = new Data_bluetoothdevice(btDevice);
			setTVStatus(status);
			setTvStatusBtName(data_btDevice.getConcateNamePlain());
		}
		else{
			setTVStatus("-");
			setTvStatusBtName("");
		}
	}
	private void updateUI_BlutetoothDeviceStatusByHandler(String status)
	{
		// Lets the receiver thread change the status views by handing the string to the
		// main-thread handler as msg.obj.
		Message m = new Message();
		m.what = MSG_HANDLER_UPDATEUI_STATUS;
		m.obj = status;
		m_handler.sendMessage(m);
	}
	
	private boolean addressExistinLists(String address){
		boolean bRet=false;
		// A null or empty address counts as not listed and is logged as an error; otherwise the
		// paired list is checked first and then the search list.
		if(address == null || address.equals("")){
			Logger.e(m_className,"addressExistinLists, address is NULL");
			return bRet;
		}
		
		bRet = (m_btPariedLV.getDataBluetoothDevice(address) != null);
		if(bRet==true)
			return bRet;

		bRet = (m_btSearchedLV.getDataBluetoothDevice(address)  != null);
		return bRet;
	}
	
	private void refreshBluetoothPairedDeviceList() {
		final BluetoothHelper bt = BluetoothHelper.getInstance();
		if(bt.isSupportedBluetooth() == false)
			return;

		BluetoothAdapter btAdapter = bt.getBluetoothAdapter();
		// The bonded set is read on the calling thread, but the list is changed inside
		// runOnUiThread.
		final Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
		
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				
				// If there are paired devices
				if (pairedDevices.size() > 0) {
					
					for (BluetoothDevice pairedDevice : pairedDevices) 
					{
						Data_bluetoothdevice data_btDevice = new Data_bluetoothdevice(pairedDevice);
						
						
						String address = data_btDevice.getAddress();
						// Addresses already in either list are skipped, so calling this again, for
						// example after Bluetooth is enabled, adds only new bonded devices.
						if(addressExistinLists(address)){
							continue;
						}
						else
						{
							m_btPariedLV.add(data_btDevice);
						}
					}
				}
				listview_notifyDataSetChanged(m_btPariedLV);
				
				
				updateUI_deviceLists();
			}
		});
	}
	
	private void listview_updateHeight(BluetoothListListView lv){
		if(lv == null)
			return;
		
		// In multi-window mode the list is sized to its total height; otherwise it gets its
		// default height.
		if (m_bInMultiWindowMode) {
			lv.setView2TotalHeightofListView();
		} else {
			lv.setView2DefaultHeightofListView();
		}
	}
	private void listview_notifyDataSetChanged(BluetoothListListView lv){
		if(lv != null){
			lv.notifyDataSetChanged();
			listview_updateHeight(lv);
		}
	}
	/**
	 * Stops classic discovery and, on API 21 and later, the BLE scan, and drops any pending
	 * countdown tick so the countdown cannot re-post itself.
	 */
	private void stopBluetooth_clientSearch(){
		
		BluetoothHelper bt = BluetoothHelper.getInstance();
		bt.discoverBluetoothDevices_cancel();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			BluetoothLEHelper btLE = BluetoothLEHelper.getInstance();
			btLE.stopScan();
		}
		m_handler.removeMessages(MSG_HANDLER_SEARCHBTDEVICE_COUNTDONW);
	}
	/**
	 * Used when the countdown ends and before connect, pair and disconnect actions; the
	 * no-argument setter clears the message line.
	 */
	private void stopBluetooth_clientSearchAndSetTVMessageSingleLine(){
		this.stopBluetooth_clientSearch();
		setTVMessageSingleLine();
	}
	private void startBluetooth_clientSearch() {
		
		final BluetoothHelper bt = BluetoothHelper.getInstance();
		if(bt.isSupportedBluetooth() == false)
			return;
		
		// If Bluetooth is off, the user is asked to enable it and the search does not start here;
		// onActivityResult starts it when the request returns RESULT_OK.
		if(bt.isEnableBluetooth() == false){
			bt.requestEnableBluetooth(this, REQUEST_ENABLE_BT);
			return;
		}
		this.startSearchBluetoothDevices();
	}
	
	private void startSearchBluetoothDevices(){
	
		final BluetoothHelper bt = BluetoothHelper.getInstance();
		
		// Any earlier discovery is cancelled before restarting, so each search begins from a fresh
		// state.
		bt.discoverBluetoothDevices_cancel();
		
		if(bt.isSupportedBluetooth() == false)
			return;
		
		// Only the search list is cleared; the paired list stays, and add2ListView still skips
		// devices already shown as paired.
		m_btSearchedLV.clear();
		listview_notifyDataSetChanged(m_btSearchedLV);
		
		updateUI_deviceLists();
		
		// Classic discovery results come back as ACTION_FOUND broadcasts, which the receiver
		// passes to add2ListView.
		bt.discoverBluetoothDevices();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// scanning for BLE devices
			final BluetoothLEHelper utilLE = BluetoothLEHelper.getInstance();
			// Stopping first ensures that a scan started by an earlier search stops before the new
			// callback is registered.
			utilLE.stopScan();
			utilLE.startScan(m_context, new ScanCallback() {
				@Override
				public void onScanResult(int callbackType, ScanResult result) {
					BluetoothDevice btDevice = result.getDevice();
					if (btDevice == null){
						Logger.w(m_className, "device == null");
						return;
					}
					// BLE results and classic ACTION_FOUND devices both go through add2ListView,
					// so a device found both ways is listed once.
					add2ListView(btDevice);
				}
				@Override
				public void onBatchScanResults(List<ScanResult> list) {
					if (list == null){
						Logger.w(m_className, "results == null");
						return;
					}
					for (int i = 0; i < list.size(); i++) {
						ScanResult result = list.get(i);
						if (result == null){
							Logger.w(m_className, "result == null at index " + i);
							continue;
						}
						BluetoothDevice btDevice = result.getDevice();
						if (btDevice == null){
							Logger.w(m_className, "device == null at index " + i);
							continue;
						}
						add2ListView(btDevice);
					}
				}

				@Override
				public void onScanFailed(int errorCode) {
					Logger.w(m_className, "onScanFailed: " + errorCode);
				}
			});
		}

		// Both scans stay active until the 20-second countdown ends or the user cancels or picks a
		// device.
		restartSearchBluetoothCountDown();
	}
	private void restartSearchBluetoothCountDown(){
		// Removing any pending tick first keeps two countdown chains from running at once when a
		// search is restarted.
		m_handler.removeMessages(MSG_HANDLER_SEARCHBTDEVICE_COUNTDONW);
		m_timeSearchCountInMS = 20000;
		m_handler.sendEmptyMessage(MSG_HANDLER_SEARCHBTDEVICE_COUNTDONW);
	}
	public void unpairBluetoothDevice(final Data_bluetoothdevice data_btdevice)
	{
		String strUnpair = ResourcesHelper.getBaseContextString(this.m_context, R.string.unpair);
		
		BluetoothHelper bt = BluetoothHelper.getInstance();
		// The list entry is removed and the messages are shown even when the entry holds no
		// device, in which case unpairDevice is skipped.
		final BluetoothDevice btDevice = data_btdevice.getBTDevice();
		if(btDevice != null)
		{
			bt.unpairDevice(btDevice);
		}
		
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				m_btPariedLV.remove(data_btdevice);
				listview_notifyDataSetChanged(m_btPariedLV);
				
				updateUI_deviceLists();
			}
		});
		
		{
			// Only when the unpaired device is the active one is it unset and the status shown as
			// disconnected, with the connect panel refreshed through the handler.
			boolean isActiveConnectedDevice = isSameActiveBTDevice(btDevice);
			if(isActiveConnectedDevice == true){
				unsetActiveBluetoothDevice(btDevice);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try{
							String status = ResourcesHelper.getBaseContextString(m_context, R.string.disconnected);

							Data_bluetoothdevice data_btDevice = new Data_bluetoothdevice(btDevice);
							setTVStatus(status);
							setTvStatusBtName(data_btDevice.getConcateNamePlain());
							m_handler.sendEmptyMessage(MSG_HANDLER_REFRESHUI_CONNECTIONCONTROL);
						}catch(Exception ex){
							ex.printStackTrace();
						}
						
					}});
			}
		}
		// The single-line message uses the plain name, while the toast puts getConcateName on a
		// second line.
		String strUnpairedDevice = strUnpair + " " + data_btdevice.getConcateNamePlain();
		
		//Update message status
		setTVMessageSingleLine(strUnpairedDevice );
		
		//Notice user
		strUnpair = strUnpair + "\n" + data_btdevice.getConcateName();
		this.ToastMessageByHandler(strUnpair);
	}
	
	private BroadcastReceiver getBroadcastReceiver(){
		// The receiver is registered with a Handler on a HandlerThread, so onReceive runs off the
		// main thread; list updates go through runOnUiThread and status updates through m_handler.
		return new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String s_actBTDeviceLatestStatus="";
				
				// This is null for the private refresh action, which carries no device; the
				// branches below that use it either compare it with a device or check it for null.
				BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String action = intent.getAction();
				
				// This check is separate from the chain below; the private action matches none of
				// the later branches.
				if(ACTION_ACL_REFRESHUI.equals(action)){ 
					m_handler.sendEmptyMessage(MSG_HANDLER_REFRESHUI_CONNECTIONCONTROL);
					m_handler.sendEmptyMessage(MSG_HANDLER_REFRESH_STATUS);
				}
				if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
							BluetoothAdapter.ERROR);
				} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothConnectActivity.this.add2ListView(btDevice);
				} 
				else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
					// The do-while(false) lets each break skip the rest of the branch once an
					// event is known to be irrelevant.
					do{
						// In pair mode, connection events do not change the status; in connect
						// mode, only an event for the active device updates the status and
						// dismisses the dialog.
						if (m_connectionMode == VAL_CONNECTIONMODE_PAIR)
							break;
					
						{
							BluetoothDevice btDeviceLocal = getActiveBluetoothDevice();
							if (btDeviceLocal == null)
								break;
							if (!btDeviceLocal.equals(btDevice))
								break;
							s_actBTDeviceLatestStatus = ResourcesHelper.getBaseContextString(m_context, R.string.connected);
							updateUI_BlutetoothDeviceStatusByHandler(s_actBTDeviceLatestStatus);
							dismissProgressDialog();
						}
					}while(false);
				} 
				else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {

				}
				else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED
						.equals(action)) {

				}
				else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
					
					do{
						String strDisconnected = ResourcesHelper.getBaseContextString(m_context, R.string.disconnected);
						
						// In pair mode, a disconnect matters only while a pair thread is running;
						// if the disconnected device is the one being paired, cancel ends its bond
						// wait early, and the thread then reports that nothing was paired.
						if (m_connectionMode == VAL_CONNECTIONMODE_PAIR) {
							BluetoothDevicePairThread threadInst = m_devicePairThreadInst;
							if (threadInst != null) {
								
								if (!threadInst.isFinished()) {
									
									BluetoothDevice btDeviceLocal = threadInst.getBluetoothDevice();
									if (!btDeviceLocal.equals(btDevice)) {
										break;
									}
									else {
										// the device being paired went away, stop waiting for the bond
										threadInst.cancel();
									}
								}
							}
						}
						else{
							// In connect mode, only the active device's disconnect updates the
							// status, dismisses the dialog started by onClick_btdisconnect and
							// shows a toast with the device name.
							BluetoothDevice btDeviceLocal = getActiveBluetoothDevice();
							if(btDeviceLocal == null)
								break;
							if(!btDeviceLocal.equals(btDevice))
								break;
							
							s_actBTDeviceLatestStatus = strDisconnected;
							updateUI_BlutetoothDeviceStatusByHandler(s_actBTDeviceLatestStatus);
							dismissProgressDialog();
							if(btDevice != null){
								Data_bluetoothdevice bt = new Data_bluetoothdevice(btDevice);
								ToastMessageByHandler(s_actBTDeviceLatestStatus +  " - " + bt.getConcateNamePlain());
							}
						}
					}while(false);
				}
			}
		};
	}
	private void registerBroadcastReceiver() {
		// Registers only once; unregisterBroadcastReceivers resets the field so a later call can
		// register again.
		if (m_broadcastReceiver == null) 
		{
			m_broadcastReceiver = getBroadcastReceiver();
			// This thread's looper delivers the broadcasts; it is quit in
			// unregisterBroadcastReceivers.
			HandlerThread handlerThread = new HandlerThread("btconnectReceiverHandler");
			handlerThread.start();
			m_receiverHandlerThread = handlerThread;
			Looper looper = handlerThread.getLooper();
			Handler handlerObj = new Handler(looper);
			
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
			intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
			intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			intentFilter.addAction(ACTION_ACL_REFRESHUI);
			
			// A null permission accepts these broadcasts from any sender, and handlerObj makes
			// onReceive run on the background thread.
			registerReceiver(m_broadcastReceiver, intentFilter, null,
					handlerObj);
		}
	}
	private void unregisterBroadcastReceivers(){
		// The receiver is unregistered before its thread is quit, so no broadcast is routed to a
		// looper that has stopped.
		if(this.m_broadcastReceiver != null){
			this.unregisterReceiver(m_broadcastReceiver);
			m_broadcastReceiver = null;
		}
		if(m_receiverHandlerThread != null){
			m_receiverHandlerThread.quit();
			m_receiverHandlerThread = null;
		}

	}
	private void add2ListView(BluetoothDevice btDevice){
		synchronized(mLock){
			if (btDevice == null){
				Logger.w(m_className, "add2ListView, device == null");
				return;
			}
			
			// The wrapper is built before the null-address check, so the UI-thread runnable can
			// reuse it.
			final Data_bluetoothdevice btDeviceTmp = new Data_bluetoothdevice(btDevice);
			
			String address = btDevice.getAddress();
			// A quick check made while holding the lock, so a device already listed never queues a
			// runnable.
			if(addressExistinLists(address)){
				return;
			}
			
			// Add the name and address to an array adapter to show in a ListView
			final Data_bluetoothdevice data = btDeviceTmp;
			runOnUiThread(new Runnable() {
			     @Override
			     public void run() {
			    	 // The check is repeated on the UI thread, because a runnable queued earlier
			    	 // for the same address may have added it after the first check.
			    	 if(addressExistinLists(data.getAddress())){
			    		 return;
			    	 }
			    	 m_btSearchedLV.add(data);
					 listview_notifyDataSetChanged(m_btSearchedLV);
						
					 updateUI_deviceLists();
					 
			    }
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the enable-Bluetooth request is handled; when it succeeds, the paired list is
		// refreshed and the search that startBluetooth_clientSearch deferred begins.
		switch (requestCode) {
			case REQUEST_ENABLE_BT:
            	// When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                	String message = ResourcesHelper.getBaseContextString(m_context, R.string.bluetooth_enabled);
                	Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
                	refreshBluetoothPairedDeviceList();
                	startSearchBluetoothDevices();
                }
                break;
		}
	}
	private void safeFreeConnectThreadInst(){
		synchronized(this){
			if(m_connectThreadInst != null){
				m_connectThreadInst.cancel();
				m_connectThreadInst = null;
			}
		}
	}
	
	/**
	 * Called from onClick_btconnect before each connect attempt in connect mode.
	 */
	public abstract void userActionBTConnectTrigger();
	/**
	 * Called before every disconnect click, even when nothing is connected, and by the pair thread
	 * before it makes the newly paired device active.
	 */
	public abstract void userActionBTDisconnectTrigger();

	
	/**
	 * Stops the countdown and both scans, then unregisters the receiver and quits its thread.
	 */
	private void bluetoothParingDevice_onDestroy(){
		m_handler.removeMessages(MSG_HANDLER_SEARCHBTDEVICE_COUNTDONW);
		stopBluetooth_clientSearch();
		unregisterBroadcastReceivers();
	}
	
	@Override
	protected void onDestroy() 
	{
		// The flag is set under the same lock that reloadConnectThreadInstance holds, so a connect
		// click racing with destruction cannot start a new thread afterwards.
		synchronized (this) {
			this.mFlagOnDestroy = true;
		}
		
		bluetoothParingDevice_onDestroy();
		super.onDestroy();
	}
	
	private class BluetoothDevicePairThread extends Thread{
		private final static String m_fnName = "BluetoothConnectBaseThread";
		
		protected BluetoothDevice m_btDevice2Pair;
		/**
		 * Volatile because the receiver thread writes m_bCancel and the UI thread reads m_bFinish
		 * while this thread runs.
		 */
		protected volatile boolean m_bCancel;
		protected volatile boolean m_bFinish;
		/**
		 * Comes from countBTEvent, or is -1 when the one-argument constructor is used.
		 */
		protected int m_idRef;
		
		public BluetoothDevicePairThread(BluetoothDevice btDevice){
			init(btDevice, -1);
		}
		public BluetoothDevicePairThread(BluetoothDevice btDevice, int idRef){
			init(btDevice, idRef);
		}
		private void init(BluetoothDevice btDevice, int idRef){
			m_btDevice2Pair = btDevice;
			m_idRef = idRef;
			
			m_bCancel = false;
			m_bFinish = false;
		}
		public BluetoothDevice getBluetoothDevice(){
			return m_btDevice2Pair;
		}
		
		@Override
		public void run() {
			Logger.i(m_className, "BluetoothDevicePairThread, run");
			
			int bondstate = this.m_btDevice2Pair.getBondState();
			// A device that is already bonded is not paired again; the dialog is dismissed, a
			// toast explains why, and the thread marks itself finished.
			if (bondstate == BluetoothDevice.BOND_BONDED) {
				// Device has been paired before
				DismissProgressDialogByHandler();
				String strNoPaired = ResourcesHelper.getBaseContextString(m_context, R.string.device_hasbeenalready_paired);
				ToastMessageByHandler(strNoPaired);
				m_bFinish = true;
				return;
			}
			
			BluetoothHelper bt = BluetoothHelper.getInstance();
			// Discovery is cancelled before the bond request is sent.
			bt.discoverBluetoothDevices_cancel();
			
			boolean bPaired = false;
			
			int bondState = this.m_btDevice2Pair.getBondState();
			// This loop runs at most once: it breaks at once if bonded, and otherwise calls
			// pairDevice a single time. bPaired is true only if that call did not throw.
			while(true){
				if(bondState == BluetoothDevice.BOND_BONDED)
					break;
				
				try {
					
					bt.pairDevice(this.m_btDevice2Pair);
					bPaired = true;
				} catch (Exception ex) {
					Logger.w(m_className, "initBluetoothSocket, pairDevice ex: " + ex.toString());
				}
				break;
			}
			// wait for the bond to complete, until timeout or cancel
			long currentTimeInMS = 0;
			// Polls every 500 ms until the device is bonded, the counter reaches 60000 after 120
			// waits, or the receiver calls cancel because the device disconnected.
			while(true){
				bondState = this.m_btDevice2Pair.getBondState();
				if(bondState == BluetoothDevice.BOND_BONDED)
					break;
				
				if(currentTimeInMS >= MAX_WAIT_TIME_PAIRING_INMS)
					break;
				
				if(m_bCancel)
					break;
				
				long waitTime = 500L;
				currentTimeInMS += waitTime;
				try{ 
					Thread.sleep(waitTime);
				}
				catch(InterruptedException ex){
					// The 500 ms is added before sleeping, so an interrupted sleep still uses up
					// its share of the time limit.
					continue;
				}
			}
			bondState = this.m_btDevice2Pair.getBondState();
			// The bond state is read once more after the loop, so a timeout or a cancel is
			// reported as no device paired, and the thread marks itself finished.
			if(bondState != BluetoothDevice.BOND_BONDED)
			{
				DismissProgressDialogByHandler();
				String strNoPaired = ResourcesHelper.getBaseContextString(m_context, R.string.no_device_hasbeen_paired);
				Logger.w(m_className, strNoPaired);
				ToastMessageByHandler(strNoPaired);
				m_bFinish = true;
				return;
			}
			// The list is moved only when this thread sent the pairing request successfully.
			if(bPaired == true)
				updateListViews();
			
			// Any current socket is released and the subclass's disconnect hook runs before the
			// newly paired device becomes the active one.
			safeFreeBTSocket();
			userActionBTDisconnectTrigger();
			setActiveBluetoothDevice(this.m_btDevice2Pair);
			
			DismissProgressDialogByHandler();

			String strAfterPaired = ResourcesHelper.getBaseContextString(m_context, R.string.device_hasbeen_paired);
			strAfterPaired += ": " + this.m_btDevice2Pair.getAddress();
			ToastMessageByHandler(strAfterPaired);
			m_bFinish = true;
			
			// m_bFinish is set before this request, so a new pairing may start while the activity
			// is closing.
			if(m_bResponseEndActivtyWithResult == true){
				BluetoothConnectActivity.this.m_handler.sendEmptyMessage(MSG_HANDLER_ENDACTIVITY_WITH_RESULT_OK);
			}
		}
		

		public String getDeviceAddress()
		{
			return m_btDevice2Pair.getAddress();
		}
		public void setFinishFlag()
		{
			m_bFinish = true;
		}
		public boolean isFinished()
		{
			return m_bFinish;
		}
		public boolean isCancelled()
		{
			return m_bCancel;
		}
		public void cancel() 
		{
			m_bCancel = true;
		}
		private void updateListViews(){
			String address = this.m_btDevice2Pair.getAddress();
			// The entry is moved only if the paired list does not already hold this address; the
			// move itself runs on the UI thread.
			BluetoothDevice pairedDevice = BluetoothConnectActivity.this.m_btPariedLV.getDataBluetoothDevice(address);
			
			boolean addressExist = (pairedDevice != null);
			if(addressExist == false)
			{
				final Data_bluetoothdevice dataBTD = new Data_bluetoothdevice(this.m_btDevice2Pair);
				BluetoothConnectActivity.this.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// These locks are on the list objects themselves, not on mLock, which
						// add2ListView uses.
						synchronized(BluetoothConnectActivity.this.m_btPariedLV)
						{
							BluetoothConnectActivity.this.m_btPariedLV.add(dataBTD);
						}
						
						synchronized(BluetoothConnectActivity.this.m_btSearchedLV)
						{
							BluetoothConnectActivity.this.m_btSearchedLV.remove(dataBTD);
						}
						listview_notifyDataSetChanged(BluetoothConnectActivity.this.m_btPariedLV);
						listview_notifyDataSetChanged(BluetoothConnectActivity.this.m_btSearchedLV);
						updateUI_deviceLists();
					}}
				);
			}
		}
	}
	
	/**
	 * Connects to a remote device and hands the connected socket over to
	 * manageConnectedSocket.
	 */
	private class ConnectThread extends BluetoothConnectBaseThread
	{
		/**
		 * Used as the log tag for this thread's messages, together with idRef.
		 */
		private final static String m_fnName = "ConnectThread";
		
		public ConnectThread(BluetoothDevice btDevice) {
			super(btDevice);
		}
		public ConnectThread(BluetoothDevice btDevice, int idRef){
			super(btDevice, idRef);
		}
		@Override
		protected void initBluetoothSocket(){
			BluetoothHelper bt = BluetoothHelper.getInstance();
			// A socket is requested for the target device with the UUID and secure flag that are
			// current when the thread runs.
			mmSocket = bt.getBluetoothSocketFromBluetoothDevice(m_btDevice_ConnectBaseThread, m_uuid_string, m_bUseSecureRfcommSocket);

			if(mmSocket != null) {
				try {
					// The thread pauses for one second only when a socket was obtained; an
					// interrupt just prints the stack trace and continues.
					Thread.sleep(1000);
				}
				catch(InterruptedException ex){
					ex.printStackTrace();
				}
			}
		}
		private void updateListViews(){
			String address = this.m_btDevice_ConnectBaseThread.getAddress();
			// Same move as in the pair thread: if the address is not yet in the paired list, it is
			// added there and the matching entry is removed from the search list on the UI thread.
			BluetoothDevice pairedDevice = BluetoothConnectActivity.this.m_btPariedLV.getDataBluetoothDevice(address);
			
			boolean addressExist = (pairedDevice != null);
			if(addressExist == false)
			{
				final Data_bluetoothdevice dataBTD = new Data_bluetoothdevice(this.m_btDevice_ConnectBaseThread);
				BluetoothConnectActivity.this.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						synchronized(BluetoothConnectActivity.this.m_btPariedLV)
						{
							BluetoothConnectActivity.this.m_btPariedLV.add(dataBTD);
						}
						
						synchronized(BluetoothConnectActivity.this.m_btSearchedLV)
						{
							BluetoothConnectActivity.this.m_btSearchedLV.remove(dataBTD);
						}
						listview_notifyDataSetChanged(BluetoothConnectActivity.this.m_btPariedLV);
						listview_notifyDataSetChanged(BluetoothConnectActivity.this.m_btSearchedLV);
						updateUI_deviceLists();
					}}
				);
			}
		}
		@Override
		public void run() {
			
			// Sets the flags that the code below reads: m_bCancel when the thread was cancelled
			// and m_bConnected when the socket connected.
			run_socketConnect();
			
			// A cancelled thread returns without setting its finish flag;
			// reloadConnectThreadInstance has already dropped it.
			if(this.m_bCancel == true){
				Logger.i(m_fnName, "thread cancelled and return, idRef: " + this.m_idRef );
				return;
			}
			if(this.m_bConnected == false){
				Logger.i(m_fnName, "socket NOT connected and return, idRef: " + this.m_idRef );

				this.setFinishFlag();
				return;
			}
			
			Logger.i(m_fnName, "socket connected, idRef: " + this.m_idRef );
			// The device becomes active before the panel refresh is posted, so
			// refreshUI_connectionControl sees it and shows the panel.
			BluetoothConnectActivity.this.setActiveBluetoothDevice(this.m_btDevice_ConnectBaseThread);
			
			m_handler.sendEmptyMessage(MSG_HANDLER_REFRESHUI_CONNECTIONCONTROL);
			
			updateListViews();
			
			{
				// The broadcast, toast, finish flag and result handling below run only after
				// manageConnectedSocket returns.
				BluetoothConnectActivity.this.manageConnectedSocket(this.mmSocket);
				Logger.i(m_fnName, "ConnectThread, finish ConnectThread run, idRef: " + this.m_idRef );
			}
			
			Data_bluetoothdevice data_btDevice = new Data_bluetoothdevice(this.m_btDevice_ConnectBaseThread);
			String strStatus = ResourcesHelper.getBaseContextString(m_context, R.string.connected);
			
			try{
				// The private refresh action reaches this activity's own receiver, which then
				// posts refreshes of the connection panel and the status.
				Intent bleIntent = new Intent();
				bleIntent.setAction(ACTION_ACL_REFRESHUI);
				sendBroadcast(bleIntent);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			//Dismiss progressdialog
			DismissProgressDialogByHandler();
			ToastMessageByHandler(strStatus +  " - " + data_btDevice.getConcateNamePlain());
			
			this.setFinishFlag();
			
			// Only a thread that reaches this point after a successful connection can finish the
			// activity with RESULT_OK.
			if(m_bResponseEndActivtyWithResult == true){
				BluetoothConnectActivity.this.m_handler.sendEmptyMessage(MSG_HANDLER_ENDACTIVITY_WITH_RESULT_OK);
			}
			return;
		}
	}
	private void setTvStatusBtName(){
		setTvStatusBtName("");
	}
	private void setTvStatusBtName(String text)
	{
		setTV(m_statusBtNameTv, text);
	}
	private void setTVStatus(){
		setTVStatus("");
	}
	private void setTVStatus(String text)
	{
		setTV(m_statustv, text);
	}
	private void setTVMessageSingleLine(){
		setTVMessageSingleLine("");
	}
	/**
	 * Shows the search countdown, the cancel notice and the unpaired message; the no-argument
	 * version clears the line.
	 */
	private void setTVMessageSingleLine(String text)
	{
		setTV(m_messageSinglelinetv, text);
		
	}
	private void setTV(TextView tv, String text)
	{
		// A null view is skipped, so layouts without a status or message view still work.
		if (tv != null)
			tv.setText(text);
	}
	
	private void loadDevicePairThreadIntance(BluetoothDevice bd)
	{
		final String m_fnName = "reloadDevicePairThreadIntance";
		// A null device is logged and ignored, with no dialog or toast.
		if(bd == null){
			Logger.e(m_className, m_fnName + ", btDevice is NULL");
			return;
		}
		
		if(m_devicePairThreadInst != null){
			// While a pairing is still running, a new request only shows the please-wait toast; a
			// finished thread is dropped and replaced.
			if(m_devicePairThreadInst.isFinished() != true){
				String strPleaseWait = ResourcesHelper.getBaseContextString(m_context, R.string.prompt_please_wait_message);
				ToastMessageByHandler(strPleaseWait);
				return;
			}
			m_devicePairThreadInst = null;
		}
		
		// The dialog is given 30 seconds, while the thread itself may wait up to 60 seconds for
		// the bond.
		long waitForTimeOut = 30000;
		showProgressDialogAndDismissInTimeSlot(waitForTimeOut);
		m_devicePairThreadInst = new BluetoothDevicePairThread(bd, countBTEvent);
		m_devicePairThreadInst.start();
		countBTEvent++;
	}
	
	private void reloadConnectThreadInstance(BluetoothDevice bd)
	{
		final String m_fnName = "reloadConnectThreadInstance";
		if(bd == null){
			Logger.e(m_className, m_fnName + ", btDevice is NULL");
			return;
		}
		
		// If the same device is already active and connected, isValidAndSameActiveBTConnection
		// shows the already-connected toast and no thread is started.
		boolean bIsConnected = this.isValidAndSameActiveBTConnection(bd);
		if(bIsConnected == true)
			return;
		
		synchronized(this)
		{
			// Any previous connect thread is cancelled and dropped before the destroy flag is
			// checked, so even a refused request stops the old attempt.
			if(this.m_connectThreadInst != null){
				this.m_connectThreadInst.cancel();
				this.m_connectThreadInst = null;
			}
			if(this.mFlagOnDestroy == true){
				Logger.i(m_className, m_fnName + ", mFlagOnDestroy TRUE, no connect thread setup");
				return;
			}
			
			// A 10-second progress dialog covers the attempt; the receiver dismisses it earlier
			// when a connect or disconnect event arrives for the active device.
			showProgressDialogAndDismissInTimeSlot(10000);
			
			this.m_connectThreadInst = new ConnectThread(bd, countBTEvent);
			this.m_connectThreadInst.start();
			countBTEvent++;
		}
	}
	
	public boolean isSameActiveBTDevice(BluetoothDevice btDevice){
		// Devices are matched by address, and a null argument or no active device gives false.
		if(btDevice == null)
			return false;
		
		BluetoothDevice btDeviceLocal = this.getActiveBluetoothDevice();
		if(btDeviceLocal == null)
			return false;
		return (btDeviceLocal.getAddress().equals(btDevice.getAddress()));
	}
	
	public boolean isValidAndSameActiveBTConnection(BluetoothDevice bd){
		boolean bRet = false;
		BluetoothDevice btDevice = this.getActiveBluetoothDevice();
		if(btDevice == null)
		{
			return bRet;
		}
		
		// True only when the active device has the same address and is connected; in that case the
		// already-connected toast is shown as a side effect.
		bRet = (btDevice.getAddress().equals(bd.getAddress()));
		if(bRet == true)
		{
			bRet = this.isActiveBluetoothDeviceConnected();
			if(bRet == true){
				String strAlreadyConnected = ResourcesHelper.getBaseContextString(this.m_context, R.string.already_connected);
				Data_bluetoothdevice data_btDevice = new Data_bluetoothdevice(bd);
				strAlreadyConnected += " - " + data_btDevice.getConcateNamePlain();
				ToastMessage(strAlreadyConnected);
			}
		}
		return bRet;
	}
	
    public void onClick_translucent(View v)
    {
    	// Tapping the translucent area closes the activity the same way Back does.
    	endActivity();
    }
    
    public void btpair(BluetoothDevice btDevice)
    {
    	// Starts a pairing whatever the connection mode is.
    	loadDevicePairThreadIntance (btDevice);
    }
	public void onClick_btconnect(View v)
	{
		userActionBTConnectTrigger();
		// Retries the current active device; if there is none, reloadConnectThreadInstance logs
		// and returns.
		reloadConnectThreadInstance(this.getActiveBluetoothDevice());
	}
	public void onClick_btconnect(BluetoothDevice btDevice)
	{
		this.stopBluetooth_clientSearchAndSetTVMessageSingleLine();
		// A device picked from a list is paired in pair mode; otherwise the subclass hook runs and
		// a connection is started. Either way the search is stopped first.
		if(m_connectionMode == VAL_CONNECTIONMODE_PAIR){
			
			loadDevicePairThreadIntance(btDevice);
		}else{
			userActionBTConnectTrigger();
			reloadConnectThreadInstance(btDevice);
		}
		
	}
	public void onClick_btdisconnect(View v)
	{
		this.stopBluetooth_clientSearchAndSetTVMessageSingleLine();
		userActionBTDisconnectTrigger();
		// The subclass hook runs even when nothing is connected, but the dialog and socket release
		// happen only for a connected device.
		if(this.isActiveBluetoothDeviceConnected() == false)
			return;
		
		long waitForTimeOut = 10000;
		showProgressDialogAndDismissInTimeSlot(waitForTimeOut);		
		// The dialog shown above is dismissed by the receiver when ACL_DISCONNECTED arrives for
		// the active device.
		this.safeFreeBTSocket();
	}
	
	
	public void onClick_btsearch(View v)
	{
		this.startBluetooth_clientSearch();
	}
	public void onClick_btsearchcancel(View v)
	{
		m_handler.removeMessages(MSG_HANDLER_SEARCHBTDEVICE_COUNTDONW);
		{
			BluetoothHelper bt = BluetoothHelper.getInstance();
			// The cancel notice is shown only while classic discovery is still running; the scans
			// are stopped either way.
			if(bt.isDiscovering() == true){
				String strCancelSearch = ResourcesHelper.getBaseContextString(m_context, R.string.cancel_search);
				setTVMessageSingleLine(strCancelSearch);
			}
		}
		this.stopBluetooth_clientSearch();
	}
	
	@Override
	public void onBackPressed() 
	{
		endActivity();
	}
	private void endActivityWithResultOK(){
		// The result is set before finishing, so the caller receives RESULT_OK with an empty
		// intent.
		setResult(Activity.RESULT_OK, new Intent());
		endActivity();
	}
	private void endActivity(){
		this.finish();
		//Disable activity close animation
		overridePendingTransition(0, 0);
	}
	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		// The flag is updated first so listview_updateHeight applies the new mode to both lists.
		m_bInMultiWindowMode = isInMultiWindowMode;
		listview_updateHeight(this.m_btPariedLV);
		listview_updateHeight(this.m_btSearchedLV);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
