/*
 * Receives the scheduled auto-reconciliation broadcast and forwards it as the app's own
 * auto-reconciliation action, or, if it cannot run yet, saves a pending flag in shared
 * preferences. Nothing happens unless the app singleton exists. Forwarding also needs a verified
 * terminal with no transaction in progress.
 */
package galnevex.net.spectratechlib_api.backgroundtask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import galnevex.net.spectratechlib_api.ApiAppMain;
import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.SharedPreference;
import galnevex.net.spectratechlib_api.utils.Utils;

public class AutoReconciliationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if ((intent.getAction().equals("galnevex.autoreconciliation.schedule"))) {
            // With no app instance the event is dropped: nothing is logged, forwarded or flagged.
            if (ApiAppMain.getInstance() != null) {
                Log.e("ALARM RECEIVER", "AUTO RECONCILIATION STARTED");
                AppLogger.Log("[Path: /backgroundtask/AutoReconciliationReceiver/onReceive(), Line: #"
                        + Utils.getLineNumber() + "]", "-- AUTO RECONCILIATION RECEIVED -- ");
                // Both conditions must hold; either failure takes the else branch, so a busy
                // terminal sets the flag instead.
                if (ApiAppMain.getInstance().isTerminalVerified() && !(ApiAppMain.getInstance().isTransactionOnProgress())) {
                    AppLogger.DataLog("[Path: /backgroundtask/AutoReconciliationReceiver/onReceive(), Line: #"
                            + Utils.getLineNumber() + "]", "Broadcasted Auto Reconciliation Successfully");
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(ApiAppMain.ACTION_AUTO_RECONCILIATION);
                    context.sendBroadcast(broadcastIntent);
                } else {
                    // Terminal busy or not verified: remember to reconcile later
                    SharedPreference.setIsAutoRecon(true);
                }
            }

        }

    }

}
