/*
 * Hosts the idle timer in a service that is both started and bound. Clients send commands through
 * the Messenger returned from onBind, and MessageHandler runs them on the main thread against the
 * current SessionTimer. When the timer expires, it calls onSessionTimeout on its own thread, which
 * forwards SESSION_TIME_OUT to the reply Messenger saved from the start command.
 */
package galnevex.net.spectratechlib_api.session;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.Utils;

/**
 * This class is to be used to stop the session when idle time reaches configured time
 */

public class SessionService extends Service implements SessionTimeoutListener {

    Messenger messenger;
    boolean isBound = false;
    Messenger replyto;
    SessionTimer sessionTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        // A Handler built without a looper takes the looper of the thread creating it, which is
        // the main thread in onCreate.
        messenger = new Messenger(new MessageHandler());
    }

    @Override
    public IBinder onBind(Intent intent) {
        this.isBound = true;
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.Log("[Path: /SessionService/onStartCommand(), Line: #" + Utils.getLineNumber() + "]", "Session Service started");
        // START_STICKY asks the system to recreate the service if its process is killed while the
        // service is started.
        return START_STICKY;
    }

    @Override
    public void onSessionTimeout() {
        try {
            Message message = Message.obtain(null, SessionManager.SESSION_TIME_OUT, null);
            // replyto is the Messenger from the last start command that created a timer.
            replyto.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case SessionManager.REFRESH_SESSION_TIME:
                    if (null != sessionTimer)
                        sessionTimer.refreshSessionTime();
                    break;
                case SessionManager.START_SESSION_TIMER:
                    // A start while a timer is alive is ignored, which keeps its elapsed count and
                    // reply target. A stopped or expired timer is replaced because a cancelled
                    // java.util.Timer cannot be scheduled again.
                    if (null != sessionTimer && sessionTimer.isSessionAlive())
                        break;
                    sessionTimer = new SessionTimer(getApplicationContext(), SessionService.this);
                    Bundle bundle = msg.getData();
                    sessionTimer.startSessionTimer(bundle.getLong("timeout"));
                    replyto = msg.replyTo;
                    break;
                case SessionManager.STOP_SESSION_TIMER:
                    if (null != sessionTimer)
                        sessionTimer.stopSessionTimer();
                    break;
                case SessionManager.PAUSE_SESSION_TIME:
                    if (null != sessionTimer)
                        sessionTimer.pauseTimer(true);
                    break;
                case SessionManager.RESUME_SESSION_TIME:
                    if (null != sessionTimer)
                        sessionTimer.pauseTimer(false);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer thread so that it does not keep ticking after the service is gone.
        if (null != sessionTimer && sessionTimer.isSessionAlive())
            sessionTimer.stopSessionTimer();
    }
}
