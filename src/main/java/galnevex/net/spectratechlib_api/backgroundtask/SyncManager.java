/*
 * Retries uploads of records the database marks as failed, as a TimerTask. run() walks five groups
 * in a fixed order. Card transactions, reconciliation records and raw buffers are sent one record
 * at a time. GSDK transactions and GSDK reconciliations are each sent as a whole list. A static
 * volatile flag is set while run() is active, so isUploadHappen() can report an upload in progress
 * whichever instance is running.
 */
package galnevex.net.spectratechlib_api.backgroundtask;

import android.content.Context;

import galnevex.net.spectratechlib_api.WebServiceApi;
import galnevex.net.spectratechlib_api.controller.DataBaseAdapter;
import galnevex.net.spectratechlib_api.dtos.CardTransactionDetails;
import galnevex.net.spectratechlib_api.dtos.RawBufferData;
import galnevex.net.spectratechlib_api.dtos.ReconciliationDto;
import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.Utils;

import java.util.List;
import java.util.TimerTask;

public class SyncManager extends TimerTask {

	private static final String TAG = "SyncManager";
	Context context;
    /**
     * Static, so the flag is shared by all instances; volatile, so other threads read its latest
     * value.
     */
    static volatile boolean isRunning = false;

	DataBaseAdapter db;
	
	public SyncManager(Context context) {
		this.context	= context;
		// The adapter is fetched once in the constructor and reused for all five queries in run().
		db				= DataBaseAdapter.getInstance(context);
	}

	
	@Override
	public void run() {

        // Set before the first database read, so callers see the upload as soon as the task
        // starts.
        isRunning = true;
		
		List<CardTransactionDetails> tx_list = db.getAllPingUploadFailedRecords();
		AppLogger.Log("[Path: /backgroundtask/SyncManager/run(), Line: #" + Utils.getLineNumber() + "]",
				"CARD TRANSACTION FAILED RECORDS :"+tx_list.size());
		
		for (CardTransactionDetails tx : tx_list) {
			AppLogger.Log("[Path: /backgroundtask/SyncManager/run(), Line: #" + Utils.getLineNumber() + "]",
					"Transaction RRN: "+tx.getRRN());
			WebServiceApi.getInstance(context).uploadCardTransaction(tx);
		}
		
		List<ReconciliationDto> rec_list = db.getAllPingUploadFailedRecRecords();
		AppLogger.Log("[Path: /backgroundtask/SyncManager/run(), Line: #" + Utils.getLineNumber() + "]",
				"REC TRANSACTION FAILED RECORDS :"+rec_list.size());
		
		for (ReconciliationDto rec:rec_list) {
			WebServiceApi.getInstance(context).uploadReconciliationTransation(rec);
		}
		
        List<RawBufferData> raw_list = db.getRawBufferPingUploadFailedRecords();
        AppLogger.Log("[Path: /backgroundtask/SyncManager/run(), Line: #" + Utils.getLineNumber() + "]",
                "RAW BUFFER FAILED RECORDS :"+raw_list.size());
        
        for (RawBufferData raw:raw_list) {
        	WebServiceApi.getInstance(context).uploadRawBuffer(raw);
        }

        // An untyped List, handed in one call to the upload method rather than looped record by
        // record.
        List gsdktx_list = db.getAllGSDKPingUploadFailedRecords();
        AppLogger.Log("[Path: /backgroundtask/SyncManager/run(), Line: #" + Utils.getLineNumber() + "]",
                "GSDK TRANSACTION FAILED RECORDS :"+gsdktx_list.size());

        WebServiceApi.getInstance(context).uploadGsdkTrnx(gsdktx_list);

        List gsdkRec_list = db.getAllGSDKReconUploadFailedRecRecords();
        AppLogger.Log("[Path: /backgroundtask/SyncManager/run(), Line: #" + Utils.getLineNumber() + "]",
                "GSDK RECONCILIATION FAILED RECORDS :"+gsdkRec_list.size());

        WebServiceApi.getInstance(context).uploadGsdkRecon(gsdkRec_list);

        // Reached only after every upload call above has returned normally.
        isRunning = false;
	}

    public static boolean isUploadHappen() {
        return isRunning;
    }

}
