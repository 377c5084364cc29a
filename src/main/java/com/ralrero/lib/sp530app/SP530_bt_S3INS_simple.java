/*
 * Sends one caller command to the device over a local channel and reports the outcome through a
 * callback, running a status-driven loop on a worker thread. start() builds the caller's command
 * and, unless that command is itself an echo, queues an echo (command 0) ahead of it. A
 * TransactionThread then finds the MCP channel index, waits for the link (and an SSL handshake
 * when configured) and sends the queued commands before the caller's one. While no session key
 * exists, an initial authentication (command 2) goes out first; its reply derives the key, which
 * queues a mutual authentication (command 3), and that reply rebuilds the pending packets. Each
 * reply is read from the channel buffer and checked; it then advances the queue, makes the loop
 * wait for another reply, or ends the run, and the final status and decoded data go to
 * m_cb_finish. A broadcast reporting a local-channel disconnect sends the loop back to looking up
 * the channel index.
 */
package com.ralrero.lib.sp530app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.Callback;
import com.ralrero.lib.EncryptionHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.constant.BluetoothTransmissionEnum;
import com.ralrero.lib.sp530.ApplicationProtocolHelper;
import com.ralrero.lib.sp530.comm_protocol_c.T_BUFClass;
import com.ralrero.lib.sp530.constant.ApplicationProtocolConstant;
import com.ralrero.lib.sp530.constant.ApplicationProtocolEnum;
import com.ralrero.lib.sp530.constant.CommConstant;
import com.ralrero.lib.sp530.constant.SP530Constant;
import com.ralrero.lib.sp530.data.Data_AP_ONE;
import com.ralrero.lib.sp530.db.DBTransSummaryDetail;
import com.ralrero.lib.sp530app.constant.FullEmvEnum.TRANSACTIONSTATUS;
import com.ralrero.lib.sp530app.controller.SimHostHelper;
import com.ralrero.lib.sp530app.controller.SkeyForMutuAuthHelper;
import com.ralrero.lib.sp530app.data.Data_S3INS_response;
import com.ralrero.lib.sp530app.data.Data_SP530Manager;
import com.ralrero.lib.tcpip.SSLServerHelper;
import com.ralrero.lib.tcpip.data.Data_SSLServerLocal;
import com.ralrero.lib.tcpip.socket.SSLSocketServerThread;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Lifecycle: the constructor registers a broadcast receiver, so the manager's context must be an
 * Activity. Each start() replaces any running worker, and onDestroy() cancels the worker and
 * unregisters the receiver.
 */
public class SP530_bt_S3INS_simple {

	private static final String  m_className = "SP530_bt_S3INS_simple";
	/**
	 * Read only by the disconnect receiver. The worker thread checks its own flag of the same name
	 * instead.
	 */
	protected boolean m_bCancel;
	/**
	 * Replaced on every start() and set to null by safeCancelThread(). isFinish() reports true
	 * while it is null.
	 */
	protected TransactionThread m_workerThread;
	
	/**
	 * MCP unless changed. With RAW, the channel lookup, link wait, request write and response read
	 * are skipped.
	 */
	protected BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL m_packetEncapsulateLevel;
	
	/**
	 * Static, so it is shared by every instance. A format ZERO packet with a valid CRC sets it to
	 * true, and it is then passed to the simulated host reply.
	 */
	public static boolean m_bAcceptTransaction = false;
	
	/**
	 * Set to true by setSimulateTCPHost() and to false by init(); start() logs its value.
	 */
	protected boolean m_bTransactionSimulateTCPHost;
	/**
	 * When true, a ready link is followed by the SSL handshake wait before the first send.
	 */
	protected boolean m_bLocalChannelUseSSL;
	/**
	 * When true, every command is built with getPacket() and no session key, as the two
	 * authentication commands always are.
	 */
	protected boolean m_bAlwaysUseCRCChecksum;
	
	/**
	 * The caller's command. It is rebuilt after a mutual authentication succeeds and is sent only
	 * after the stack is empty.
	 */
	protected Data_AP_ONE m_inputDataAP;
	/**
	 * The packet currently in flight. Replies are matched against its command code and sequence
	 * number.
	 */
	protected Data_AP_ONE       m_currentDataAP;
	
	/**
	 * Stays -1 until getLocalChannelIndex() returns 1 or more. Its low byte is the MCP channel for
	 * every status query and write.
	 */
	private int m_idxLocalChannel;
	/**
	 * Reset by start() and capped at one each per run, so a reply that rejects the key can trigger
	 * at most one fresh initial authentication.
	 */
	private int m_countInitAuthOperation;
	private int m_countMutuAuthOperation;
	/**
	 * Holds the commands that must go out before the caller's. pop() takes the newest, so an
	 * authentication pushed after the echo is sent first. get(0) reads the oldest entry.
	 */
	protected Stack<Data_AP_ONE> m_dataAPStack;
	
	/**
	 * Null while not registered. Unregistering sets it to null so that the next registration
	 * creates a fresh receiver.
	 */
	private BroadcastReceiver m_broadcastReceiver;
		
	Data_SP530Manager m_dataSP530App;
	
	private static final BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL DEFAULT_PACKET_ENCAPSULATE_LEVEL = BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL.MCP;
	/**
	 * Used when the manager supplies a negative response wait: 60*1000 ms, which is 60 seconds.
	 */
	public static final int DEFAULT_WAITTIMENORMALINMS = 60*1000;
	/**
	 * Stamped as source and destination on every packet built by encapsulateBaseData_ONE.
	 */
	public static final byte SRC_ADDRESS = (byte)0xB1;
	public static final byte DES_ADDRESS = (byte)0xE2;	
	
	/**
	 * Any value of zero or more from the manager wins. For example, m_waitReponseTimeInMs of 5000
	 * gives 5000 ms, and -1 gives the 60000 ms default.
	 */
	private long getWaitResponseTimeInMs(){
		long waitResponseTimeInMs = DEFAULT_WAITTIMENORMALINMS;
		if(m_dataSP530App != null && m_dataSP530App.m_waitReponseTimeInMs > -1)
			waitResponseTimeInMs = m_dataSP530App.m_waitReponseTimeInMs;
		
		return waitResponseTimeInMs;
	}
	
	/**
	 * Copies the SSL flag from the manager, so a later setLocalChannelUseSSL() overrides it for
	 * this object only.
	 */
	private void init(Data_SP530Manager dataSP530App){
		m_dataSP530App = dataSP530App;
		
		m_bTransactionSimulateTCPHost = false;
		m_bLocalChannelUseSSL = dataSP530App.m_bLocalChannelUseSSL;
		
		m_packetEncapsulateLevel = DEFAULT_PACKET_ENCAPSULATE_LEVEL;
		
		m_currentDataAP = null;
		m_workerThread = null;
		m_bCancel = false;
		m_idxLocalChannel = -1;

		registerBroadcastReceiver();
	}

	public SP530_bt_S3INS_simple(Data_SP530Manager dataSP530App) {

		super();
		init(dataSP530App);
		
		
	}

	/**
	 * Creates the receiver only when none exists, then registers it for the disconnect action on
	 * the manager's Activity.
	 */
	private void registerBroadcastReceiver(){
		Logger.i(m_className, "registerBroadcastReceiver");
		if(m_broadcastReceiver == null){
			m_broadcastReceiver = new BroadcastReceiver() {

			    @Override
			    public void onReceive(Context context, Intent intent) {
			        if ("com.ralrero.lib.sp530.action.DISCONNECTED_LOCALCHANNEL".equals(intent.getAction())) {
			            Logger.i(m_className, "SP530_AppMcpCHelper.ACTION_DISCONNECTED_LOCALCHANNEL received");
			            // Writes m_status directly rather than through setStatus, so the
			            // disconnect status replaces whatever status was set. setStatus then
			            // refuses to overwrite it until the loop handles it.
			            if(!m_bCancel && m_workerThread != null){
			            	synchronized (m_workerThread.m_status) {
				    			m_workerThread.m_status = TRANSACTIONSTATUS.STATUS_LOCALCHANNEL_DISCONNECT_EVENT_TRIGGERED;
				    		}
			            }
			        }
			    }
			};
		}

		// The cast throws ClassCastException when the context is not an Activity.
		Activity con_act = (Activity) m_dataSP530App.m_context;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrero.lib.sp530.action.DISCONNECTED_LOCALCHANNEL");

		// A second call without unregistering first would register the same receiver again.
		// start() avoids this because safeCancelThread() unregisters before it.
		con_act.registerReceiver(m_broadcastReceiver, filter);
	}

	private void unregisterBroadcastReceiver(){
		Logger.i(m_className, "unregisterBroadcastReceiver");
		if(m_broadcastReceiver != null){
			Activity con_act = (Activity) m_dataSP530App.m_context;
			con_act.unregisterReceiver(m_broadcastReceiver);
			m_broadcastReceiver = null;
		}
	}
	
	/**
	 * Builds a snapshot from the worker's current status and last reply. Returns null before the
	 * first start() and after a cancel.
	 */
	public synchronized Data_S3INS_response getS3INSResponseObject(){
		Data_S3INS_response result = null;
		if(m_workerThread != null)
			result = m_workerThread.getS3INSResponse();
		
		return result;
	}

	/**
	 * Only init() clears this flag, so it stays set for the life of the object.
	 */
	public void setSimulateTCPHost(){
		m_bTransactionSimulateTCPHost = true;
	}
	
	@Deprecated
	public void setLogicalChannelOneUseSSL(final boolean bLocalChannelUseSSL){
		setLocalChannelUseSSL(bLocalChannelUseSSL);
	}
	
	public void setLocalChannelUseSSL(final boolean bLocalChannelUseSSL){
		m_bLocalChannelUseSSL = bLocalChannelUseSSL;
	}
	
	/**
	 * The worker reads this field at each step, so changing it during a run changes the steps that
	 * follow.
	 */
	public void setPacketEncapsulateLevel(final BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL packetEncapsulateLevel){
		m_packetEncapsulateLevel = packetEncapsulateLevel;
	}
	
	/**
	 * Returns true only when it pushes a mutual authentication. It pushes nothing if the caller's
	 * own command is 3, if no session key has been derived, or if one was already queued in this
	 * run.
	 */
	private boolean checkAndAddMutuAuthCommand2Stack(){
		boolean bAdd = false;
		if(m_inputDataAP.m_commandCode == 3)
			return bAdd;
		
		if(	(m_dataSP530App.SkeyForMutuAuth != null) &&
			(m_countMutuAuthOperation < 1)){
			
			++m_countMutuAuthOperation;

			// Uses TRnd and RxmsgForMutuAuth, which were stored by the initial authentication, so
			// it must follow a successful generate_tdes_skey().
			byte[] aryMutuAuthData = getMutuAuthDataBytes();
	    	byte commandCode = 3;	//mutual authentication
			Data_AP_ONE dataAP = encapsulateBaseData_ONE(commandCode, aryMutuAuthData);

			m_dataAPStack.push(dataAP);
			bAdd = true;
		}
		
		return bAdd;
	}
	
	/**
	 * Runs before every send and again when a reply rejects the key. The counter limits it to one
	 * initial authentication per run, and nothing is pushed when the caller's command is itself 2.
	 */
	private boolean checkAndAddInitAuthCommand2Stack(){
		boolean bAdd = false;
		if(m_inputDataAP.m_commandCode == 2)
			return bAdd;
		
		if(	(m_dataSP530App.SkeyForMutuAuth == null) &&
			(m_countInitAuthOperation < 1)){
			
			++m_countInitAuthOperation;

			byte[] aryInitAuthData = getInitAuthDataBytes();
	    	byte commandCode = 2;	//initial authentication
	    	
	    	ApplicationProtocolHelper applicationProtocolHelper = ApplicationProtocolHelper.getInstance();
    		// The counter is restarted before this packet is encapsulated. The reply's sequence
    		// number later sets the counter (see processResponse_FI_ONE).
    		applicationProtocolHelper.setCurrentSequenceNumber2Zero();	//reset sequence number

			Data_AP_ONE dataAP = encapsulateBaseData_ONE(commandCode, aryInitAuthData);

			m_dataAPStack.push(dataAP);
			bAdd = true;
		}
		
		return bAdd;
	}
	
	private void printStartCommand(){
		byte commandCode = m_inputDataAP.m_commandCode;
		// When the code has no entry in the name map, the log falls back to the hex form of the
		// code.
		String strCommandName = ApplicationProtocolConstant.S3RC_COMMAND_MAP.get(commandCode);
		
		if(strCommandName == null)
			strCommandName = ByteHexHelper.getInstance().byteToHexString(commandCode);
		
		Logger.i(m_className, "printStartCommand, commandCode: " + strCommandName);
	}
	
	/**
	 * For command 34 the caller's data is discarded and replaced with a copy of
	 * DATABYTES_SHOWSTATUS, and the length field is updated to match. It runs after encapsulation,
	 * so it overwrites the fields of the already-built m_inputDataAP.
	 */
	private void makeValidateCommand(){
		ApplicationProtocolHelper applicationProtocolHelper = ApplicationProtocolHelper.getInstance();
		
		byte commandCode = m_inputDataAP.m_commandCode;
		if(commandCode == 34){
			m_inputDataAP.m_dataLength = applicationProtocolHelper.converDataLength2byteArray(SP530Constant.DATABYTES_SHOWSTATUS.length);
			m_inputDataAP.m_dataArray = new byte[SP530Constant.DATABYTES_SHOWSTATUS.length];
			System.arraycopy(SP530Constant.DATABYTES_SHOWSTATUS, 0, m_inputDataAP.m_dataArray, 0, SP530Constant.DATABYTES_SHOWSTATUS.length);
		}
	}
	
	/**
	 * The helper builds the packet from the data bytes. The helper's current sequence number is
	 * then read and persisted through SkeyForMutuAuthHelper, and command code and addresses are
	 * stamped. The echo is built here with null data.
	 */
	private Data_AP_ONE encapsulateBaseData_ONE(byte commandCode, byte[] datArray){
		ApplicationProtocolHelper applicationProtocolHelper = ApplicationProtocolHelper.getInstance();
		
		Data_AP_ONE dataAP = applicationProtocolHelper.encapsulateBaseData_ONE(datArray);
		SkeyForMutuAuthHelper skeyForMutuAuthHelper = SkeyForMutuAuthHelper.getInstance();
		int seqnoForApplicationLayer = applicationProtocolHelper.getCurrentSequnceNumber();
		skeyForMutuAuthHelper.setSeqnoForApplicationLayer(m_dataSP530App.m_context, seqnoForApplicationLayer);
		dataAP.m_commandCode = commandCode;
		dataAP.m_srcAddress = SRC_ADDRESS;
		dataAP.m_desAddress = DES_ADDRESS;
		
		return dataAP;
	}
	
	/**
	 * The order matters: cancel the old worker and re-register the receiver, build a new stack,
	 * push the echo, build the caller's command, reset the counters, and only then start the
	 * thread that reads them.
	 */
	public void start() {
		
		safeCancelThread();
		registerBroadcastReceiver();
		
		m_dataAPStack = new Stack<Data_AP_ONE>();
		
		// A caller's own echo is not doubled. For any other command, the echo is pushed first and
		// therefore sent after any authentication but before the caller's command.
		if(m_dataSP530App.m_commandCode != 0){
			byte commandCode = 0;
			Data_AP_ONE dataAP = encapsulateBaseData_ONE(commandCode, null);
			
			m_dataAPStack.push(dataAP);
		}
		
		byte commandCode = m_dataSP530App.m_commandCode;
		m_inputDataAP = encapsulateBaseData_ONE(commandCode, m_dataSP530App.m_dataBuf);
    	
		printStartCommand();
		
    	makeValidateCommand();
		
		m_countInitAuthOperation = 0;
		m_countMutuAuthOperation = 0;
		
		String strEncapsulateLevel = "";
		switch (m_packetEncapsulateLevel) {
		case RAW:
			strEncapsulateLevel = "RAW";
			break;
		case MCP:
			strEncapsulateLevel = "MCP";
			break;
		default:
			break;
		}
		
		Logger.i(m_className, "start called, packet encapsulate method: " + strEncapsulateLevel);
		
		if(m_bTransactionSimulateTCPHost){
			Logger.i(m_className, "start called, SimulateTCPHost is TRUE");
		}else{
			Logger.i(m_className, "start called, SimulateTCPHost is FALSE");
		}
		
		// Forces the new run to look up the channel index again instead of reusing the previous
		// value.
		m_idxLocalChannel = -1;
		
		m_workerThread = new TransactionThread();
		m_workerThread.start();
	}
	
	/**
	 * Copies datArray, so later changes by the caller do not reach the packet. A null array leaves
	 * m_dataBuf null.
	 */
	public void start(byte commandCode, byte[] datArray, Callback<Object> cb_finish){
		m_dataSP530App.m_commandCode = commandCode;
		m_dataSP530App.m_dataBuf = null;
		if(datArray != null){
			m_dataSP530App.m_dataBuf = new byte[datArray.length];
			System.arraycopy(datArray, 0, m_dataSP530App.m_dataBuf, 0, datArray.length);
		}
		m_dataSP530App.m_cb_finish = cb_finish;

    	start();
	}
	
	public boolean isShowingTransReceipt(){
		if(m_workerThread == null)
			return false;
		
		return m_workerThread.isShowingTransReceipt();
	}
	
	/**
	 * True while no worker exists, including after safeCancelThread().
	 */
	public boolean isFinish(){
		if(m_workerThread == null)
			return true;
		
		return m_workerThread.isFinish();
	}
	
	/**
	 * cancel() must run before the field is set to null, because it interrupts through
	 * m_workerThread. A worker that notices the cancel inside a wait or after a send returns
	 * without calling m_cb_finish. A worker that notices it at the top of the loop leaves the loop
	 * and still calls m_cb_finish.
	 */
	public void safeCancelThread(){
		unregisterBroadcastReceiver();
		
		if(m_workerThread != null){
			Logger.i(m_className, "safeCancelThread called");
			m_workerThread.cancel();
			m_workerThread = null;
		}
	}
	
	public void onDestroy() {
		Logger.i(m_className, "onDestroy");
		safeCancelThread();
	}

	/**
	 * Payload layout: KType, KIdx, the derived bytes, then ModeMutuAuth. For example, a 16-byte
	 * derived value gives 16+3 = 19 bytes.
	 */
	private byte[] getMutuAuthDataBytes(){
		byte commandCode = m_dataSP530App.m_dataRunTimeS3Auth.KType;
		byte commandModifier = m_dataSP530App.m_dataRunTimeS3Auth.KIdx;

		byte[] sKey = null;
		EncryptionHelper encryptionHelper = EncryptionHelper.getInstance();
		
		byte[] rand = m_dataSP530App.m_dataRunTimeS3Auth.TRnd;
		byte[] rxmsg_tdes = m_dataSP530App.RxmsgForMutuAuth;
		byte[] key_2 = m_dataSP530App.SkeyForMutuAuth;

		try{
			// These inputs, in this order (session key, our TRnd, the device's bytes), are the
			// same as those of the tdes value that generate_tdes_skey computes after its check
			// passes.
			sKey = encryptionHelper.encrypt_tdes_16bytes_interpolate4bytes(key_2, rand, rxmsg_tdes);
		}catch(Exception ex2){
    		Logger.i(m_className, "getMutuAuthDataBytes, exception ex1: " + ex2.toString());
    		sKey = null;
    	}

		int nSkeyLen = sKey.length;
		int nMutuAuthDataLen = nSkeyLen + 1 + 1 + 1;
		byte[] aryMutuAuthData = new byte[nMutuAuthDataLen];
		System.arraycopy(sKey, 0, aryMutuAuthData, 2, nSkeyLen);
		aryMutuAuthData[0] = commandCode;
		aryMutuAuthData[1] = commandModifier;
		aryMutuAuthData[nMutuAuthDataLen - 1] = m_dataSP530App.m_dataRunTimeS3Auth.ModeMutuAuth;

		return aryMutuAuthData;
	}

	/**
	 * Payload layout: KType, KIdx, then TRnd. For example, an 8-byte TRnd gives 10 bytes.
	 */
	private byte[] getInitAuthDataBytes(){
		byte commandCode = m_dataSP530App.m_dataRunTimeS3Auth.KType;
		byte commandModifier = m_dataSP530App.m_dataRunTimeS3Auth.KIdx;
		// TRnd is the array in the shared runtime auth data, so it is refreshed in place, and
		// generate_tdes_skey and getMutuAuthDataBytes later read the new bytes.
		byte[] TRnd = m_dataSP530App.m_dataRunTimeS3Auth.TRnd;
		// Each initial authentication sends a fresh TRnd, so a recorded handshake can't be replayed.
		new SecureRandom().nextBytes(TRnd);
		
		int nTRndLen = TRnd.length;
		byte[] aryInitAuthData = new byte[nTRndLen + 1 + 1];
		System.arraycopy(TRnd, 0, aryInitAuthData, 2, nTRndLen);
		aryInitAuthData[0] = commandCode;
		aryInitAuthData[1] = commandModifier;

		return aryInitAuthData;
	}

	/**
	 * One run of the status loop for one start(). Its status is read by the outer class, the
	 * callback, and the disconnect receiver.
	 */
	private class TransactionThread extends Thread {

		/**
		 * Changed by setStatus, by the disconnect receiver, and directly by the loop's disconnect
		 * branch and its end-of-run echo rule.
		 */
		private TRANSACTIONSTATUS m_status;
		private volatile boolean m_bCancel;

		/**
		 * Becomes true once the caller's command is the one in flight. While it is false, a
		 * finished reply makes the loop send the next command.
		 */
		private boolean m_bInputCommandRequestSend;
		/**
		 * Taken at STATUS_START, before any authentication is pushed. Its command code selects the
		 * wait timing and decides the end-of-run echo rule.
		 */
		private Data_AP_ONE m_dataAPOne_preFetch;
		/**
		 * The last raw reply. It is null until the first read and is cleared again after a format
		 * ZERO packet.
		 */
		protected List<Byte> m_packet_response;

		public TransactionThread(){
			super();
			// This worker's own cancel flag is cleared here; the previous worker keeps its own
			// flag set.
			m_bCancel = false;
			m_packet_response = null;
			m_status = TRANSACTIONSTATUS.STATUS_UNKNOWN;
			m_bInputCommandRequestSend = false;
			m_dataAPOne_preFetch = null;
		}
		
		/**
		 * The disconnect status is sticky. For example, if the receiver sets it while a send is in
		 * progress, a later setStatus(STATUS_RESPONSE_GET) is ignored and the loop goes back to
		 * the index lookup.
		 */
		private void setStatus(TRANSACTIONSTATUS nextstatus){
			synchronized (m_status) {
				if(m_status != TRANSACTIONSTATUS.STATUS_LOCALCHANNEL_DISCONNECT_EVENT_TRIGGERED)
					m_status = nextstatus;
			}
		}
		
		/**
		 * Returns the oldest stacked entry, which is the echo when start() pushed one. Otherwise
		 * it returns the caller's command, or null with a warning when that is missing.
		 */
		private Data_AP_ONE getDataAPOne_toBeProcess(){
			Data_AP_ONE dataAPOne = null;
			
			if(m_dataAPStack.size() > 0){
				dataAPOne = m_dataAPStack.get(0);
			}else if(m_inputDataAP == null){
				Logger.w(m_className, "getDataAPOne_toBeProcess, m_inputDataAP is null");
			}else{
				dataAPOne = m_inputDataAP;
			}

			return dataAPOne;
		}

		@Override
		public void run() {
			
			setStatus(TRANSACTIONSTATUS.STATUS_START);
			
	    	sequential_process();
		};
		
		/**
		 * Each pass runs one status branch. Failure and terminal statuses set bExitLoop. The wait
		 * branches return immediately on cancel, which skips the buffer clear and the callback at
		 * the end.
		 */
		public void sequential_process() {
			boolean bExitLoop    = false;
			// Counts the milliseconds slept in the current wait. Each wait resets it to zero.
			long waitTimeInNs_in_50ns_multiple = 0;
			
			while (!bExitLoop){
				
				// Leaving here runs the end-of-run code, so the callback still fires with whatever
				// status was reached.
				if(m_bCancel || m_workerThread.isInterrupted()){
					break;
				}
				
				switch (m_status) {
				case STATUS_UNKNOWN:
					Logger.i(m_className, "STATUS_UNKNOWN");
					bExitLoop = true;
					break;
				case STATUS_START:
					Logger.i(m_className, "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
					Logger.i(m_className, "STATUS_START");
					// Without a communicator or its MCP helper no step can run, so the run fails
					// before any channel lookup.
					if((m_dataSP530App.m_instSP530Communicator == null)){
						Logger.w(m_className, "m_dataSP530App.m_instSP530Communicator == null");
						setStatus(TRANSACTIONSTATUS.STATUS_FAIL);
					}else if(m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper == null){
						Logger.w(m_className, "m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper == null");
						setStatus(TRANSACTIONSTATUS.STATUS_FAIL);
					}else{
						
						m_dataAPOne_preFetch = getDataAPOne_toBeProcess();
					
						switch (m_packetEncapsulateLevel) {
						case RAW:
							setStatus(TRANSACTIONSTATUS.STATUS_START_CLEARSTREAM);
							break;
						case MCP:
						default:
							setStatus(TRANSACTIONSTATUS.STATUS_GET_LOCALCHANNEL_INDEX);
							break;
						}
					}
					break;
				case STATUS_GET_LOCALCHANNEL_INDEX:
	
					Logger.i(m_className, "STATUS_GET_LOCALCHANNEL_INDEX");
					
					//retrieve the number of MCP local channel
					waitTimeInNs_in_50ns_multiple = 0;
					// Queried once before any sleep, so a channel that already exists costs no
					// delay.
					m_idxLocalChannel = m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper.getLocalChannelIndex();
					
					switch (m_packetEncapsulateLevel) {
					case RAW:
						break;
					case MCP:
					default:
						int nTryTimeRound = 0;
						long sleepTimeUnit = 100;
						long waitTime = 3000;
						
						// For an echo, the loop polls every 100 ms for up to 3000 ms (30 polls).
						// For anything else, or when nothing was prefetched, it polls every 500 ms
						// for up to 10000 ms (20 polls).
						if(m_dataAPOne_preFetch == null || m_dataAPOne_preFetch.m_commandCode != 0){
							sleepTimeUnit = 500;
							waitTime = 1 * 10000;
						}
						
						while(m_idxLocalChannel < 1 && waitTimeInNs_in_50ns_multiple < waitTime){
							
							if(m_bCancel){
								setStatus(TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL);
								return;
							}
							
							//sleep a while then invoke getLocalChannelIndex again
							++nTryTimeRound;
							
							try {
								Logger.i(m_className, "STATUS_GET_LOCALCHANNEL_INDEX Sleep " + nTryTimeRound + " for " + sleepTimeUnit  + " ms");
								// An interrupted sleep adds no time, so that round does not count
								// toward the limit. A cancel also sets the flag, which the next
								// round checks.
								Thread.sleep(sleepTimeUnit, 0);
								waitTimeInNs_in_50ns_multiple += sleepTimeUnit;
							} catch (InterruptedException e1) {
								Logger.i(m_className, "STATUS_GET_LOCALCHANNEL_INDEX Sleep exception, ie: " + e1.toString());
							}
							
							m_idxLocalChannel = m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper.getLocalChannelIndex();
						}
						break;
					}
					
					Logger.i(m_className, "STATUS_GET_LOCALCHANNEL_INDEX idx: " + m_idxLocalChannel);
					if(m_idxLocalChannel < 1){
						setStatus(TRANSACTIONSTATUS.STATUS_GET_LOCALCHANNEL_INDEX_FAIL);
					}else{
						setStatus(TRANSACTIONSTATUS.STATUS_GET_LOCALCHANNEL_INDEX_SUCCESS);
					}
					break;
				// This branch must assign m_status directly, because setStatus never leaves this
				// status. The channel index is then looked up from scratch.
				case STATUS_LOCALCHANNEL_DISCONNECT_EVENT_TRIGGERED:
					Logger.w(m_className, "STATUS_LOCALCHANNEL_DISCONNECT_EVENT_TRIGGERED, m_idxLocalChannel: " + m_idxLocalChannel);
					synchronized (m_status) {
						m_status = TRANSACTIONSTATUS.STATUS_GET_LOCALCHANNEL_INDEX;
					}
							
					break;
				case STATUS_GET_LOCALCHANNEL_INDEX_FAIL:
					Logger.i(m_className, "STATUS_GET_LOCALCHANNEL_INDEX_FAIL");
					bExitLoop = true;
					break;
				case STATUS_GET_LOCALCHANNEL_INDEX_SUCCESS:
					Logger.i(m_className, "STATUS_GET_LOCALCHANNEL_INDEX_SUCCESS");
					
					//ensure the local channel buffer is clear here
					m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper.clearLocalChannelBuffer();
					switch (m_packetEncapsulateLevel) {
					case RAW:
						setStatus(TRANSACTIONSTATUS.STATUS_START_CLEARSTREAM);
						break;
					case MCP:
					default:
						setStatus(TRANSACTIONSTATUS.STATUS_WAIT_COMM_READY);
						break;
					}
					
					break;
				case STATUS_START_CLEARSTREAM:
					// processClearStream does nothing, so RAW goes straight to sending.
					processClearStream();
					setStatus(TRANSACTIONSTATUS.STATUS_REQUEST_SEND);
					break;
				case STATUS_WAIT_SSL_HANDSHAKE_COMPLETE:{
					Logger.i(m_className, "STATUS_WAIT_SSL_HANDSHAKE_COMPLETE");
					boolean bIsHandShakeCompleted = false;
					
					//check known ssl connection 
					SSLServerHelper helper = SSLServerHelper.getInstance();
					bIsHandShakeCompleted = helper.isValidConnection();
					if(bIsHandShakeCompleted){
						Logger.i(m_className, "STATUS_WAIT_SSL_HANDSHAKE_COMPLETE, SSL with key LOCAL_COMMON is valid connection");
						setStatus(TRANSACTIONSTATUS.STATUS_REQUEST_SEND);
						break;
					}
					
					long nTryTimeRound;
					long sleepTimeUnit = 500;	//100=0.1 sec, 500=0.5sec, 1000=1sec, 5 * 1000 = 5sec, 10 * 1000 = 10 sec
					long nMaxWaitTimeForHandShakeCompleteInMsec = 1 * (10 * 1000);
					
					nTryTimeRound = 0;
					waitTimeInNs_in_50ns_multiple = 0;
	    			
	    			// The accept thread registered under "LOCAL_COMMON" is checked, then polled
	    			// every 500 ms for up to 10000 ms (20 polls). If it is missing, the handshake
	    			// counts as not completed.
	    			Data_SSLServerLocal dataSSLServerLocal = (Data_SSLServerLocal) helper.m_sslServerHash.get("LOCAL_COMMON");
	    			if(dataSSLServerLocal != null && dataSSLServerLocal.m_acceptThread != null){
	    				SSLSocketServerThread acceptThread = (SSLSocketServerThread)dataSSLServerLocal.m_acceptThread;
	    				bIsHandShakeCompleted = acceptThread.isHandShakeCompleted();
	    			}
	    			
	    			while(!bIsHandShakeCompleted && waitTimeInNs_in_50ns_multiple < nMaxWaitTimeForHandShakeCompleteInMsec){
	    				if(m_bCancel){
							setStatus(TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL);
							return;
						}
	    				
	    				try {
	    					++nTryTimeRound;
	    					Logger.i(m_className, "STATUS_WAIT_SSL_HANDSHAKE_COMPLETE, Sleep " + nTryTimeRound + " for " + sleepTimeUnit  + " ms");
							Thread.sleep(sleepTimeUnit, 0);
							waitTimeInNs_in_50ns_multiple += sleepTimeUnit;
	    				} catch (InterruptedException e1) {
	    					Logger.i(m_className, "STATUS_WAIT_SSL_HANDSHAKE_COMPLETE, Sleep exception, ie: " + e1.toString());
	    				}
	    				
	    				dataSSLServerLocal = (Data_SSLServerLocal) helper.m_sslServerHash.get("LOCAL_COMMON");
	    				if(dataSSLServerLocal != null && dataSSLServerLocal.m_acceptThread != null){
	    					SSLSocketServerThread acceptThread = (SSLSocketServerThread)dataSSLServerLocal.m_acceptThread;
		    				bIsHandShakeCompleted = acceptThread.isHandShakeCompleted();
	    				}
	    			}
	    			
	    			if(bIsHandShakeCompleted){
	    				setStatus(TRANSACTIONSTATUS.STATUS_REQUEST_SEND);
	    			}else{
	    				setStatus(TRANSACTIONSTATUS.STATUS_WAIT_SSL_HANDSHAKE_COMPLETE_FAIL);
	    			}
					}
					break;
				case STATUS_WAIT_SSL_HANDSHAKE_COMPLETE_FAIL:
					Logger.i(m_className, "STATUS_WAIT_SSL_HANDSHAKE_COMPLETE_FAIL");
					bExitLoop = true;
					break;
				case STATUS_WAIT_COMM_READY:
					Logger.i(m_className, "STATUS_WAIT_COMM_READY");
					waitTimeInNs_in_50ns_multiple = 0;
					int nTryTimeRound = 0;
					long sleepTimeUnit = 100;
					long waitTime = 3000;
					
					if(m_dataAPOne_preFetch == null || m_dataAPOne_preFetch.m_commandCode != 0){
						sleepTimeUnit = 500;
						waitTime = 1 * 10000;
					}
					
					byte b_mcp_channel = (byte)(m_idxLocalChannel & 0xFF);
					byte mcp_status = m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper.mcp_get_status(b_mcp_channel);
					// Keeps only the K_LinkOnLine bits of the status byte. Any non-zero result
					// means the link is online, and & 0xFF keeps the value in 0..255.
					int mcp_status_ushort = (int)(mcp_status & CommConstant.K_LinkOnLine);
					mcp_status_ushort = mcp_status_ushort & 0xFF;
					// Polls with the same timing as the index lookup: 100 ms steps up to 3000 ms
					// for an echo, otherwise 500 ms steps up to 10000 ms.
					while((waitTimeInNs_in_50ns_multiple < waitTime) && (!(mcp_status_ushort != 0))){
						if(m_bCancel){
							setStatus(TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL);
							return;
						}
						
						//sleep a while then invoke "mcp_get_status" again
						++nTryTimeRound;
						
						try {
							Logger.i(m_className, "STATUS_WAIT_COMM_READY, mcp_ch: " + m_idxLocalChannel + ", status: " + (mcp_status & 0xFF) + ", Sleep " + nTryTimeRound + " for " + sleepTimeUnit  + " ms");
							Thread.sleep(sleepTimeUnit, 0);
							waitTimeInNs_in_50ns_multiple += sleepTimeUnit;
						} catch (InterruptedException e1) {
							Logger.i(m_className, "STATUS_WAIT_COMM_READY, mcp_ch: " + m_idxLocalChannel + ", Sleep exception, ie: " + e1.toString());
						}
						
						mcp_status = m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper.mcp_get_status(b_mcp_channel);
						mcp_status_ushort = (int)(mcp_status & CommConstant.K_LinkOnLine);
						mcp_status_ushort = mcp_status_ushort & 0xFF;
					}
					
					if(mcp_status_ushort != 0){
						if(m_bLocalChannelUseSSL)
							setStatus(TRANSACTIONSTATUS.STATUS_WAIT_SSL_HANDSHAKE_COMPLETE);
						else
							setStatus(TRANSACTIONSTATUS.STATUS_REQUEST_SEND);
					}else{
						setStatus(TRANSACTIONSTATUS.STATUS_WAIT_COMM_READY_FAIL);
					}
					
					if(m_status == TRANSACTIONSTATUS.STATUS_WAIT_COMM_READY_FAIL){
						Logger.i(m_className, "STATUS_WAIT_COMM_READY, mcp_ch: " + m_idxLocalChannel + ", proto ready is FALSE");
					}
					
					break;
				case STATUS_WAIT_COMM_READY_FAIL:
					Logger.i(m_className, "STATUS_WAIT_COMM_READY_FAIL");
					bExitLoop = true;
					break;
				case STATUS_REQUEST_SEND:
					Logger.i(m_className, "STATUS_REQUEST_SEND");
					
					// Runs before each send, so whenever no key exists an initial authentication
					// is put on top of the stack and goes out first.
					checkAndAddInitAuthCommand2Stack();
					
					// Stacked commands go first. Once the stack is empty, the caller's command is
					// sent and the flag records that.
					if(m_dataAPStack.size() > 0){
						m_currentDataAP = m_dataAPStack.pop();
						m_bInputCommandRequestSend = false;
					}else{
						m_currentDataAP = m_inputDataAP;
						m_bInputCommandRequestSend = true;
					}
					
					ByteHexHelper byteHexHelper = ByteHexHelper.getInstance();
					Logger.i(m_className, "STATUS_REQUEST_SEND, commandCode: " + byteHexHelper.byteToHexString(m_currentDataAP.m_commandCode));
					
					byte[] packet_buf;
					//authentication commands are sent without the session key, and every command when asked to
					if((m_currentDataAP.m_commandCode == 3) || 
						(m_currentDataAP.m_commandCode == 2) || m_bAlwaysUseCRCChecksum)
						packet_buf = m_currentDataAP.getPacket();
					else
						packet_buf = m_currentDataAP.getPacket(m_dataSP530App.SkeyForMutuAuth);
					
					Logger.i(m_className, "AL: " + byteHexHelper.bytesArrayToHexString(packet_buf));
					
					T_BUFClass packet = new T_BUFClass();
					
					//put the transaction packet data into send_packet whose address will be passed.
					packet.add2tail_sbuf(packet_buf);
					// The length counter is advanced separately by the number of bytes just
					// appended.
					packet.d_len = packet.d_len + packet_buf.length;
					
				    boolean bResult = false;
				    // Up to three writes, with a 100 ms pause after each failure except the last.
				    // For example, three failures cost about 200 ms of pauses and lead to
				    // STATUS_REQUEST_SEND_FAIL.
				    int nMaxTry = 3;
				    int nTry = 0;
				    
				    switch (m_packetEncapsulateLevel) {
					case RAW:
						break;
					case MCP:
					default:
						do{
					    	//send request bytes to host
						    ++nTry;
						    Logger.i(m_className, "STATUS_REQUEST_SEND, try: " + nTry);
						    bResult = m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper.write2mcpOrThroughSSL(packet, (byte) (m_idxLocalChannel & 0xFF));
						    if(!bResult && nTry < nMaxTry){
						    	try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
						    }
					    
						}while(!bResult && nTry < nMaxTry);
						break;
					}

					// cancel() can set this status from another thread while the writes run.
					// Returning here skips the end-of-run code.
					if(m_status == TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL){
						return;
					}
					else if(bResult){
						setStatus(TRANSACTIONSTATUS.STATUS_RESPONSE_GET);
					}else{
						Logger.e(m_className, "send request fail");
						setStatus(TRANSACTIONSTATUS.STATUS_REQUEST_SEND_FAIL);
					}
					
					break;
				case STATUS_REQUEST_SEND_FAIL:
					Logger.i(m_className, "STATUS_REQUEST_SEND_FAIL");
					bExitLoop = true;
					break;
				case STATUS_RESPONSE_GET:
					Logger.i(m_className, "STATUS_RESPONSE_GET");
					getResponse(TRANSACTIONSTATUS.STATUS_RESPONSE_GET_SUCCESS, TRANSACTIONSTATUS.STATUS_RESPONSE_GET_FAIL);
					break;
				case STATUS_RESPONSE_GET_SUCCESS:
					Logger.i(m_className, "STATUS_RESPONSE_GET_SUCCESS");
					processResponse();
					break;
				case STATUS_RESPONSE_GET_FAIL:
					Logger.i(m_className, "STATUS_RESPONSE_GET_FAIL");
					bExitLoop = true;
					break;
				case STATUS_FINISH:
					Logger.i(m_className, "STATUS_FINISH");
					bExitLoop = true;
					break;
				case STATUS_REQUEST_CANCEL:
					Logger.i(m_className, "STATUS_CANCEL");
					bExitLoop = true;
					break;
				case STATUS_FAIL:
					Logger.i(m_className, "STATUS_FAIL");
					bExitLoop = true;
					break;
				default:
					break;
				}
			}
			
			// The last command sent is used, or the prefetched one if nothing was sent. An echo
			// run that ends in any isFail() status is reported as STATUS_PINPAD_BUSY instead.
			Data_AP_ONE dataAPOne = m_currentDataAP;
			if(dataAPOne == null){
				dataAPOne = m_dataAPOne_preFetch;
			}
			if((dataAPOne != null) && (dataAPOne.m_commandCode == 0)){
				if(isFail()){
					synchronized (m_status) {
						Logger.i(m_className, "S3INS_ECHO: set status from " + m_status.toInt() + " to " + TRANSACTIONSTATUS.STATUS_PINPAD_BUSY.toInt());
						m_status = TRANSACTIONSTATUS.STATUS_PINPAD_BUSY;
					}
				}
			}

			// Clearing the buffer keeps leftover bytes from being read as the next run's reply.
			if(m_dataSP530App.m_instSP530Communicator != null && m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper != null)
				m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper.clearLocalChannelBuffer();
			if(m_dataSP530App.m_cb_finish != null){
				// The callback receives the final status together with the decoded reply data.
				Data_S3INS_response s3INSResponse =	getS3INSResponse();
				m_dataSP530App.m_cb_finish.setParameter(s3INSResponse);
				try {
					m_dataSP530App.m_cb_finish.call();
				} catch (Exception e) {
					Logger.e(m_className, "sequential_process, m_status:" + m_status + ", callback Exception: " + e.toString());
				}
			}
		}
		
		/**
		 * Decodes the last reply with the current session key. The data part is null when no reply
		 * was kept or its format is not ONE.
		 */
		private synchronized Data_S3INS_response getS3INSResponse(){
			byte[] rawApplicationDataBytesInResponse = null;
			if(m_packet_response != null){
				ApplicationProtocolHelper applicationProtocolHelper = ApplicationProtocolHelper.getInstance();
				ApplicationProtocolEnum.FORMAT_IDENTIFIER formatIdentifier = applicationProtocolHelper.getFormatIdentifier(m_packet_response);
				
				switch (formatIdentifier) {
				case ONE:
					Data_AP_ONE dataAP = new Data_AP_ONE(m_packet_response, m_dataSP530App.SkeyForMutuAuth);
					rawApplicationDataBytesInResponse = dataAP.m_dataArray;
					break;
				default:
					Logger.i(m_className, "getS3INSResponse, no Data_AP_ONE is found");
					break;
				}
			}

			Data_S3INS_response s3insResponse = new Data_S3INS_response(m_status, rawApplicationDataBytesInResponse);
			
			return s3insResponse;
		}

		public void getResponse(TRANSACTIONSTATUS nextstatus) {
			getResponse(nextstatus, TRANSACTIONSTATUS.STATUS_RESPONSE_GET_FAIL);
		}
		
		/**
		 * Timing: an echo polls every 100 ms for up to 3000 ms, command 33 polls every 1000 ms for
		 * up to 2000 ms, and all others poll every 1000 ms for up to getWaitResponseTimeInMs().
		 */
		public void getResponse(TRANSACTIONSTATUS nextstatusSuccess, TRANSACTIONSTATUS nextstatusFail) {
			
	    	long nSleepTimeInMSec = 1 * 1000;
	    	long nWaitTime = getWaitResponseTimeInMs();
	    	if(m_currentDataAP != null){
	    		switch (m_currentDataAP.m_commandCode) {
				case 0:
					nSleepTimeInMSec = 1 * 100;
					nWaitTime = 1 * 3000;
					break;
				// The case runs into default, which adds nothing, so for command 33 only the total
				// wait changes.
				case 33:
					nWaitTime = 1 * 2000;
				default:
					break;
				}
	    	}
	    	
	    	switch (m_packetEncapsulateLevel) {
			case RAW:
				break;
			case MCP:
			default:
				long waitTimeInNs_in_50ns_multiple = 0;
				
				long nWaitTimeInSec = nWaitTime / 1000;
				
				int bytesRead = 0;
				Logger.i(m_className, "getResponse wait START");
				while(true) 
				{
					if(m_bCancel)
					{
						break;
					}
					
					bytesRead = m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper.getLocalChannelBufferSize();
					// The loop sleeps only while the buffer is empty, so data that arrives ends
					// the wait on the next check.
					if (bytesRead < 1){
						try {
							Thread.sleep(nSleepTimeInMSec, 0);
							waitTimeInNs_in_50ns_multiple += nSleepTimeInMSec;
							long waitTimeInSec  = waitTimeInNs_in_50ns_multiple / 1000;
						} catch (InterruptedException e) {
						}
					}
					
					if (!(bytesRead < 1) || (waitTimeInNs_in_50ns_multiple >= nWaitTime)) {
						break;
					}
				}
				Logger.i(m_className, "getResponse wait FINISH");
				
				// A cancel that arrived during the wait leaves the status as it is.
				if(m_status == TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL)
					return;
				
				if(bytesRead < 1){
					setStatus(nextstatusFail);
				}
				else{
					// The whole buffer is taken as one reply and boxed into a List<Byte> for the
					// protocol helper.
					byte[] packet_response_tmp = m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper.readLocalChannelBuffer();
					
					m_packet_response = new ArrayList<Byte>();
					m_packet_response.addAll(Arrays.asList(ArrayUtils.toObject(packet_response_tmp)));
					
					setStatus(nextstatusSuccess);
				}
				break;
			}
		}

		public void processResponse() {
			
			ByteHexHelper byteHexHelper;
			
			// With no reply kept, the run ends as finished rather than failed.
			if(m_packet_response == null){
				Logger.w(m_className, "processResponse, m_packet_response is NULL");
				setStatus(TRANSACTIONSTATUS.STATUS_FINISH);
				return;
			}
			
			byteHexHelper = ByteHexHelper.getInstance();
			Logger.i(m_className, "processResponse, m_packet_response: " + byteHexHelper.bytesArrayToHexString(m_packet_response));
			
			ApplicationProtocolHelper applicationProtocolHelper = ApplicationProtocolHelper.getInstance();
			ApplicationProtocolEnum.FORMAT_IDENTIFIER formatIdentifier = applicationProtocolHelper.getFormatIdentifier(m_packet_response);
			TRANSACTIONSTATUS sstate;
			switch (formatIdentifier) {
			case ONE:
				sstate = processResponse_FI_ONE();
				break;

			case ZERO:
				sstate = processResponse_FI_ZERO();
				break;
			// A reply of any other format also ends the run as finished.
			default:
				//ERROR, data format error
				Logger.i(m_className, "processData, DEFAUT (none)");
				sstate = TRANSACTIONSTATUS.STATUS_FINISH;
				break;
			}
			
			setStatus(sstate);
		}
		
		/**
		 * Derives the session key from the device's bytes and our TRnd, then checks it by
		 * recomputing the device's 16-byte check. Only on a match are the bytes and key stored,
		 * reported to the callback, and persisted. On a mismatch, any earlier key value is left
		 * unchanged.
		 */
		private void generate_tdes_skey(byte[] rxmsg, byte[] tdes_check){
			

			ByteHexHelper byteHexHelper = ByteHexHelper.getInstance();

			byte[] sKey = null;
			byte[] tdes = null;
			byte[] tdes_check_test = null;
	    	EncryptionHelper encryptionHelper = EncryptionHelper.getInstance();
			
	    	byte[] key = m_dataSP530App.m_dataRunTimeS3Auth.Key;
			byte[] rand = m_dataSP530App.m_dataRunTimeS3Auth.TRnd;

			try{
					// If this derivation throws, sKey stays null, the check below throws as well,
					// and the comparison fails. Nothing is stored.
					sKey = encryptionHelper.encrypt_tdes_16bytes_interpolate4bytes(key, rxmsg, rand);
					Logger.i(m_className, "sKey generated");
			}catch(Exception ex1){
	    		Logger.i(m_className, "Exception ex1: " + ex1.toString());
	    	}
			
			try{
				tdes_check_test = encryptionHelper.encrypt_tdes_16bytes(sKey, rand, rxmsg);
				Logger.i(m_className, "tdes_check: " + byteHexHelper.bytesArrayToHexString(tdes_check_test));
			}catch(Exception ex2){
	    		Logger.i(m_className, "Exception ex2: " + ex2.toString());
	    		tdes_check_test = null;
	    	}

			if(!Arrays.equals(tdes_check, tdes_check_test)){
				Logger.w(m_className, "tdes checks failed");
				return;
			}

			try{
				tdes = encryptionHelper.encrypt_tdes_16bytes_interpolate4bytes(sKey, rand, rxmsg);
			}catch(Exception ex1){
	    		Logger.i(m_className, "Exception ex1: " + ex1.toString());
	    	}
			
			Logger.i(m_className, "debug ,tdes: " + byteHexHelper.bytesArrayToHexString(tdes));
			
			// getMutuAuthDataBytes needs both values to build the mutual authentication that is
			// queued next.
			m_dataSP530App.RxmsgForMutuAuth = rxmsg;
			m_dataSP530App.SkeyForMutuAuth = sKey;
			
			// The callback receives the whole manager, which now holds the new key.
			if(m_dataSP530App.m_cb_setMutuAuth_info != null){
				try {
					m_dataSP530App.m_cb_setMutuAuth_info.setParameter(m_dataSP530App);
					m_dataSP530App.m_cb_setMutuAuth_info.call();
				} catch (Exception e) {
					Logger.w(m_className, "Exception m_cb_setMutuAuth_info: " + e.toString());
				}
			}
					
			SkeyForMutuAuthHelper skeyForMutuAuthHelper = SkeyForMutuAuthHelper.getInstance();
			skeyForMutuAuthHelper.setRxmsg(m_dataSP530App.m_context, m_dataSP530App.RxmsgForMutuAuth);
			skeyForMutuAuthHelper.setSKey(m_dataSP530App.m_context, m_dataSP530App.SkeyForMutuAuth);
		}
		
		/**
		 * Returns the next status. It waits for another reply on a sequence mismatch, restarts
		 * authentication on a key-rejecting code, and fails on a bad load, empty data, a bad
		 * checksum or a non-zero code. A finished reply becomes STATUS_REQUEST_SEND while commands
		 * remain.
		 */
		public TRANSACTIONSTATUS processResponse_FI_ONE() {
			Logger.i(m_className, "processResponse, FI_ONE");
			
			String strDataBufHex;
			ApplicationProtocolHelper applicationProtocolHelper;
			ByteHexHelper byteHexHelper;
			
			TRANSACTIONSTATUS sstate = TRANSACTIONSTATUS.STATUS_FAIL;
			
			applicationProtocolHelper = ApplicationProtocolHelper.getInstance();
			byteHexHelper = ByteHexHelper.getInstance();
					
			// Decoded with the current key. A load failure or empty data fails the run before the
			// response code is read.
			Data_AP_ONE dataAP = new Data_AP_ONE(m_packet_response, m_dataSP530App.SkeyForMutuAuth);
							
			if(!dataAP.isSuccessLoadData()){
				Logger.e(m_className, "processResponse, FI_ONE, load Data_AP_ONE failed");
				sstate = TRANSACTIONSTATUS.STATUS_FAIL;
				return sstate;
			}
			
			if(dataAP.m_dataArray == null || dataAP.m_dataArray.length < 1){
				Logger.e(m_className, "processResponse, FI_ONE, response data is empty");
				sstate = TRANSACTIONSTATUS.STATUS_FAIL;
				return sstate;
			}
				
			String strOut;
			byte responseCode;
			int nSequenceNumber;
			String strReponseName;
			String strResponseCodeHex;
				
			responseCode = dataAP.m_dataArray[0];
				
			nSequenceNumber = applicationProtocolHelper.getSequenceNumber(m_packet_response);
				
			strReponseName = ApplicationProtocolConstant.S3RC_REPONSE_MAP.get(responseCode);
			strResponseCodeHex = byteHexHelper.byteToHexString(responseCode);
			strOut = "Response (" + nSequenceNumber + "): " + strReponseName + " [0x" + strResponseCodeHex + "]";
				
			Logger.i(m_className, "processResponse_FI_ONE, responseCode: 0x" + strResponseCodeHex);
			Logger.i(m_className, "processResponse_FI_ONE, strOut: " + strOut);
				
			//session key no longer valid, restart with initial authentication
			switch (responseCode) {												
			// The three codes share one path. When no initial authentication can be pushed (one
			// was already sent in this run, or the caller's command is 2), the key stays cleared
			// and processing continues to the checksum.
			case (byte) 0x81:
				m_dataSP530App.SkeyForMutuAuth = null;
				if(checkAndAddInitAuthCommand2Stack())
					return TRANSACTIONSTATUS.STATUS_REQUEST_SEND;
				break;
			case (byte) 0x86:
				m_dataSP530App.SkeyForMutuAuth = null;
				if(checkAndAddInitAuthCommand2Stack())
					return TRANSACTIONSTATUS.STATUS_REQUEST_SEND;
				break;
			case (byte) 0x88:
				m_dataSP530App.SkeyForMutuAuth = null;
				if(checkAndAddInitAuthCommand2Stack())
					return TRANSACTIONSTATUS.STATUS_REQUEST_SEND;
				break;
			default:
				break;
			}
				
			// Uses the key as left by the switch above, which is null if one of those codes
			// cleared it.
			boolean bValidChecksum = applicationProtocolHelper.isValidChecksum(m_packet_response, ApplicationProtocolEnum.FORMAT_IDENTIFIER.ONE, m_dataSP530App.SkeyForMutuAuth);
				
			if(bValidChecksum){
				strDataBufHex = byteHexHelper.bytesArrayToHexString(dataAP.m_dataArray);
				Logger.i(m_className, "processResponse, FI_ONE, data strHex: " + strDataBufHex);
					
				if(m_currentDataAP.m_commandCode == dataAP.m_commandCode){
					
					// The device's sequence number is adopted, and the next one is the reply's
					// plus one. For example, a reply numbered 5 sets and persists 6.
					if(m_currentDataAP.m_commandCode == 2){
						m_currentDataAP.m_sequenceNumber = dataAP.m_sequenceNumber;
						
						int nCurrentSequenceNumber = applicationProtocolHelper.getDataLengthFromRaw(m_currentDataAP.m_sequenceNumber);
						nCurrentSequenceNumber++;
						applicationProtocolHelper.setCurrentSequenceNumber(nCurrentSequenceNumber);
						
						int seqnoForApplicationLayer = applicationProtocolHelper.getCurrentSequnceNumber();
						SkeyForMutuAuthHelper skeyForMutuAuthHelper = SkeyForMutuAuthHelper.getInstance();
						skeyForMutuAuthHelper.setSeqnoForApplicationLayer(m_dataSP530App.m_context, seqnoForApplicationLayer);
					}
					
					// For an initial authentication the numbers were just copied and therefore
					// match, so only a sequence match or command 2 lets the response code be read.
					if( Arrays.equals(m_currentDataAP.m_sequenceNumber, dataAP.m_sequenceNumber) ||
						(m_currentDataAP.m_commandCode == 2)){
						int nResultCode = responseCode;
						if(nResultCode == 0x00){
							byte commandCode = m_currentDataAP.m_commandCode;
							
							switch (commandCode) {
							case 2:{
								// The minimum is 27 bytes: the response code, key type, key index,
								// an 8-byte TRnd and a 16-byte check.
								if(dataAP.m_dataArray.length < 3 + 8 + 16){
									Logger.e(m_className, "processResponse_FI_ONE, initial authentication response too short, length: " + dataAP.m_dataArray.length);
									sstate = TRANSACTIONSTATUS.STATUS_FAIL;
									break;
								}
								
								byte keyType = dataAP.m_dataArray[1];
								byte keyIdx = dataAP.m_dataArray[2];
								
								byte[] TRnd = new byte[8];
								System.arraycopy(dataAP.m_dataArray, 3, TRnd, 0, 8);
								
								byte[] tdes_check = new byte[16];
								System.arraycopy(dataAP.m_dataArray, 3+8, tdes_check, 0, 16);
								
								// The device's 8 random bytes are passed as rxmsg.
								generate_tdes_skey(TRnd, tdes_check);
								
								if(m_dataSP530App.SkeyForMutuAuth == null){
									Logger.w(m_className, "processResponse_FI_ONE, tdes Application.SkeyForMutuAuth is NULL");
								}
								
								// A mutual authentication is queued only if the key was derived.
								// The FINISH set below is then turned into another send by the
								// check at the end.
								checkAndAddMutuAuthCommand2Stack();
								
								sstate = TRANSACTIONSTATUS.STATUS_FINISH;
									
								break;
							}
							case 3:{
								// Each pending packet is rebuilt from the same command code and
								// data through encapsulateBaseData_ONE, so it is stamped again
								// after the handshake. set(index) keeps the stack order.
								if(m_dataAPStack.size() > 0){
									Logger.i(m_className, "processResponse_FI_ONE, re-encapsulate Data_AP_ONE objects in m_dataAPStack, size: " + m_dataAPStack.size());
									Data_AP_ONE dataAPTmp;
									int nSize = m_dataAPStack.size();
									for(int nIndex = 0; nIndex < nSize; ++nIndex){
										dataAPTmp = m_dataAPStack.get(nIndex);
										byte commandCodeTmp = dataAPTmp.m_commandCode;
										byte[] dataBytesTmp = dataAPTmp.m_dataArray;
										Data_AP_ONE dataApReencpasulate = encapsulateBaseData_ONE(commandCodeTmp, dataBytesTmp);
										m_dataAPStack.set(nIndex, dataApReencpasulate);
									}
								}
								
								if(m_inputDataAP != null){
									byte commandCodeTmp = m_inputDataAP.m_commandCode;
									byte[] dataBytesTmp = m_inputDataAP.m_dataArray;
									m_inputDataAP = encapsulateBaseData_ONE(commandCodeTmp, dataBytesTmp);
								}
								
								sstate = TRANSACTIONSTATUS.STATUS_FINISH;
								break;
							}
							case 32:
							case 35:
								
								// For commands 32 and 35, the whole raw reply, not just the data
								// part, is stored in DBTransSummaryDetail.
								byte[] packetBuf = Bytes.toArray(m_packet_response);
								DBTransSummaryDetail.insert(m_dataSP530App.m_context, packetBuf);
								
								sstate = TRANSACTIONSTATUS.STATUS_FINISH;
								break;
							default:
								sstate = TRANSACTIONSTATUS.STATUS_FINISH;
								break;
							}
						}else{
							// Any non-zero response code fails the run.
							sstate = TRANSACTIONSTATUS.STATUS_FAIL;
						}
					}else{
						if(!Arrays.equals(m_currentDataAP.m_sequenceNumber, dataAP.m_sequenceNumber)){
							// A reply with another sequence number is skipped, and the loop reads
							// again.
							sstate = TRANSACTIONSTATUS.STATUS_RESPONSE_GET; 
						}else{
							sstate = TRANSACTIONSTATUS.STATUS_FAIL;
						}
					}
				}else{
					// For a reply to a different command, a different sequence number means wait
					// for another reply. The same sequence number leaves the result as
					// STATUS_FAIL.
					if(!Arrays.equals(m_currentDataAP.m_sequenceNumber, dataAP.m_sequenceNumber)){
						sstate = TRANSACTIONSTATUS.STATUS_RESPONSE_GET; 
					}
				}
			}
			
			// For example, after the echo finishes while the caller's command is still unsent, the
			// flag is false, so the loop goes back to STATUS_REQUEST_SEND.
			if((sstate == TRANSACTIONSTATUS.STATUS_FINISH) && ((m_dataAPStack.size() > 0) || (!m_bInputCommandRequestSend))){
				sstate = TRANSACTIONSTATUS.STATUS_REQUEST_SEND;
			}
			
			
			return sstate;
		}
		
		/**
		 * A format ZERO packet is the terminal's online request, never the awaited reply. The
		 * simulated host answers it, and the loop waits for another response.
		 */
		public TRANSACTIONSTATUS processResponse_FI_ZERO() {
			Logger.i(m_className, "processResponse, FI_ZERO");
			
			ApplicationProtocolHelper applicationProtocolHelper;
			
			applicationProtocolHelper = ApplicationProtocolHelper.getInstance();
					
			// A packet with a bad CRC is dropped without a reply, but the loop still waits for
			// another response.
			boolean bValidCRC = applicationProtocolHelper.isValidCRC(m_packet_response, ApplicationProtocolEnum.FORMAT_IDENTIFIER.ZERO);
			
			if(bValidCRC){
				
				SimHostHelper simHostHelper = SimHostHelper.getInstance();
				
				byte[] arySendData;
				T_BUFClass packetSend;
				
				m_bAcceptTransaction = true;
				
				arySendData = simHostHelper.getpacketbuf_responseOnLineRequest(m_bAcceptTransaction);
				packetSend =  new T_BUFClass();
				//put the transaction packet data into send_packet whose address will be passed.
				packetSend.replace_sbuf(arySendData);
				// As for requests, the length counter is advanced by the bytes just placed in the
				// buffer.
				packetSend.d_len = packetSend.d_len + arySendData.length;
				
				switch (m_packetEncapsulateLevel) {
				case RAW:
					break;
				default:
					// the reply goes back to the terminal on the local channel
					if(!m_dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper.write2mcpOrThroughSSL(packetSend, (byte) (m_idxLocalChannel & 0xFF))){
						Logger.w(m_className, "processResponse_FI_ZERO, simulated host reply not sent");
					}
					break;
				}
			}
			
			// The request packet is not kept, so getS3INSResponse will not report it as the reply.
			m_packet_response.clear();
			m_packet_response = null;
			
			return TRANSACTIONSTATUS.STATUS_RESPONSE_GET;
		}
		
		public void processClearStream(){
		}
		
		/**
		 * The flag is set first so every wait loop sees it. setStatus does not replace a pending
		 * disconnect status. The interrupt goes through the outer field, which is this thread when
		 * called from safeCancelThread before that field is set to null.
		 */
		public void cancel(){
			m_bCancel = true;
			setStatus(TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL);
			m_workerThread.interrupt();
		}
		
		public boolean isShowingTransReceipt(){
			boolean bIsShowingTransReceipt = false;
			switch (m_status) {
			case STATUS_SHOW_TRANSRECEIPT:
			case STATUS_WAIT_SHOW_TRANSRECEIPT:
				bIsShowingTransReceipt = true;
				break;
			default:
				bIsShowingTransReceipt = false;
				break;
			}
			
			return bIsShowingTransReceipt;
		}
		
		/**
		 * Matches on ordinal numbers, so the result depends on the declaration order of
		 * TRANSACTIONSTATUS. Reordering that enum changes which statuses count as finished.
		 */
		public boolean isFinish(){
			boolean bIsFinish = false;
			//ordinals of the terminal statuses
			switch (m_status.ordinal()) {
			case 0:
			case 4:
			case 5:
			case 8:
			case 12:
			case 14:
			case 17:
			case 20:
			case 21:
			case 22:
			case 23:
				bIsFinish = true;
			break;
					
			default:
				bIsFinish = false;
				break;
			}
			
			return bIsFinish;
		}
		
		/**
		 * Used at the end of a run, where a failed echo is reported as STATUS_PINPAD_BUSY.
		 */
		public boolean isFail(){
			boolean bResult = false;
			switch (m_status) {
			case STATUS_GET_LOCALCHANNEL_INDEX_FAIL:
			case STATUS_REQUEST_SEND_FAIL:
			case STATUS_RESPONSE_GET_FAIL:
			case STATUS_WAIT_SSL_HANDSHAKE_COMPLETE_FAIL:
			case STATUS_WAIT_SSLSERVER_READY_FAIL:
			case STATUS_WAIT_COMM_READY_FAIL:
			case STATUS_FAIL:
				bResult = true;
			break;
					
			default:
				bResult = false;
				break;
			}
			
			return bResult;
		}

	}
}
