/*
 * Client side of an idle-session timer that runs in a separate Android service. A process-wide
 * singleton starts and binds SessionService, then talks to it through Messenger messages whose
 * what codes are the constants below. The service's binder becomes sessionMessenger once the
 * connection callback fires, and every command is dropped while isServiceConnected is false.
 * Replies come back through responseMessenger to ResponseHandler on the main looper, where a
 * timeout tears the service down and notifies the listeners. stopSessionService clears the
 * singleton, so the next getSessionService call builds a fresh manager.
 */
package galnevex.net.spectratechlib_api.session;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.SharedPreference;
import galnevex.net.spectratechlib_api.utils.Utils;

public class SessionManager {

    /**
     * Shared instance, reset to null by stopSessionService so that a later call creates a new one.
     */
    private static SessionManager sessionManager = null;

    private Context context;
    private ServiceConnection sessionServiceConnection;
    private Messenger sessionMessenger;

    private ResponseHandler responseHandler;
    private Messenger responseMessenger;
    private SessionResult sessionResult;
    private Intent serviceIntent;

    /**
     * Set only in the connection callbacks and cleared on stop; every outgoing command checks it
     * first.
     */
    private boolean isServiceConnected;
    /**
     * Records that bindService was called, so unbindSessionService unbinds at most once.
     */
    private boolean isServiceBound;

    private SessionServiceConnectionListener sessionServiceConnectionListener;

    /**
     * SessionService's handler reads these what codes, and SESSION_TIME_OUT travels the other way
     * as the service's reply.
     */
    public static final int REFRESH_SESSION_TIME = 100;
    public static final int PAUSE_SESSION_TIME = 101;
    public static final int RESUME_SESSION_TIME = 102;
    public static final int STOP_SESSION_TIMER = 103;
    public static final int IS_SESSION_ALIVE = 104;
    public static final int START_SESSION_TIMER = 105;
    public static final int SESSION_TIME_OUT = 106;

    private SessionListener sessionListener;
    private SessionTimeoutListener sessionTimeoutListener;

    private long sessionTimeoutInSec;

    private SessionManager(Context context) {
        this.context = context;
        // Replies are handled on the main thread whatever thread built the manager, so the
        // listener callbacks run there.
        this.responseHandler = new ResponseHandler(Looper.getMainLooper());
        this.responseMessenger = new Messenger(responseHandler);
        this.isServiceConnected = false;
        this.serviceIntent = new Intent(context, SessionService.class);

        // Android calls these on the main thread after bindService. Until onServiceConnected runs,
        // sessionMessenger is null and commands are skipped.
        this.sessionServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                isServiceConnected = true;
                sessionMessenger = new Messenger(service);
                sessionServiceConnectionListener.onSessionServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                isServiceConnected = false;
                sessionMessenger = null;
                sessionServiceConnectionListener.onSessionServiceDisconnected();
            }
        };
    }

    /**
     * Returns the shared manager without starting or binding the service. The first call's context
     * is kept, and later contexts are ignored.
     */
    public static SessionManager getSessionService(Context context) {
        if (sessionManager == null)
            sessionManager = new SessionManager(context);
        return sessionManager;
    }

    /**
     * Starts the service before binding it, so the service stays running after an unbind, and
     * binds again on each call even for an existing instance. The connection callback arrives
     * later on the main thread, so the listener assigned after bindService is already in place
     * when this runs on that thread.
     */
    public static SessionManager getSessionService(Context context, SessionServiceConnectionListener serviceConnectionListener) {
        if (sessionManager == null) {
            sessionManager = new SessionManager(context);
        }
        context.startService(sessionManager.serviceIntent);
        sessionManager.bindSessionService();
        sessionManager.sessionServiceConnectionListener = serviceConnectionListener;
        return sessionManager;
    }

    public void setSessionTimeoutListener(SessionTimeoutListener sessionTimeoutListener) {
        this.sessionTimeoutListener = sessionTimeoutListener;
    }

    public void setSessionListener(SessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    /**
     * Starts the session timer in the bound service.
     *
     * @param sessionTimeoutInSec idle time in seconds before the session times out
     */
    public void startSession(long sessionTimeoutInSec) {
        // If the manager is not yet connected, the call only stores the timeout and sends nothing.
        this.sessionTimeoutInSec = sessionTimeoutInSec;
        if (isServiceConnected) {
            try {
                Message message = Message.obtain(null, START_SESSION_TIMER, null);
                final Bundle sessionDataBuffer = new Bundle();
                sessionDataBuffer.putLong("timeout", sessionTimeoutInSec);
                message.setData(sessionDataBuffer);
                // This is where the service later sends SESSION_TIME_OUT. The service records it
                // only when this message creates a new timer.
                message.replyTo = this.responseMessenger;
                sessionMessenger.send(message);
                AppLogger.Log("[Path: /SessionManager/startSession(), Line: #" + Utils.getLineNumber() + "]", "Session Started");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the session timer and reports the outcome to the given listener.
     *
     * @param sessionTimeoutInSec idle time in seconds before the session times out
     */
    public void startSession(long sessionTimeoutInSec, SessionListener listener) {
        this.sessionTimeoutInSec = sessionTimeoutInSec;
        if (isServiceConnected) {
            try {
                Message message = Message.obtain(null, START_SESSION_TIMER, null);
                final Bundle sessionDataBuffer = new Bundle();
                sessionDataBuffer.putLong("timeout", sessionTimeoutInSec);
                message.setData(sessionDataBuffer);
                message.replyTo = this.responseMessenger;
                sessionMessenger.send(message);
                AppLogger.Log("[Path: /SessionManager/startSession(), Line: #" + Utils.getLineNumber() + "]", "Session Started");
                // onSessionStarted means only that the message was sent; the service ignores it if
                // a timer is already alive.
                if (null != listener)
                    listener.onSessionStarted();
            } catch (RemoteException e) {
                e.printStackTrace();
                if (null != listener)
                    listener.onSessionFailed();
                AppLogger.Log("[Path: /SessionManager/startSession(), Line: #" + Utils.getLineNumber() + "]", "Failed to start session");
                AppLogger.DataLog("[Path: /SessionManager/startSession(), Line: #" + Utils.getLineNumber() + "]", e.toString());
            }
        } else {
            // A connection that has not come up yet, for example before onServiceConnected, is
            // reported as a failure.
            if (null != listener)
                listener.onSessionFailed();
        }
    }


    /**
     * Stops the session timer in the bound service.
     */
    public void killSession() {
        // The service cancels its timer for good, so a later startSession makes it build a new
        // one.
        if (isServiceConnected) {
            try {
                Message message = Message.obtain(null, STOP_SESSION_TIMER, null);
                message.replyTo = this.responseMessenger;
                sessionMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void unbindSessionService() {
        // Guards against a second stop calling unbindService on an unbound connection, which
        // Android rejects with an exception.
        if (isServiceBound) {
            context.unbindService(sessionServiceConnection);
            isServiceBound = false;
        }
    }

    private void bindSessionService() {
        context.bindService(serviceIntent, sessionServiceConnection, Context.BIND_AUTO_CREATE);
        isServiceBound = true;
    }

    /**
     * Unbinds, then stops the service, whose onDestroy cancels a running timer. isServiceConnected
     * is cleared by hand because an explicit unbind does not trigger onServiceDisconnected. The
     * singleton and the login flag are reset so that the next session starts from scratch.
     */
    public void stopSessionService() {
        unbindSessionService();
        context.stopService(serviceIntent);
        isServiceConnected = false;
        sessionManager = null;
        SharedPreference.setIsLoginSuccess(false);
        AppLogger.Log("[Path: /SessionManager/stopSessionService(), Line: #" + Utils.getLineNumber() + "]", "Session Terminated");
    }

    public boolean isSessionServiceConnected() {
        return isServiceConnected;
    }

    /* true pauses the session timer, false resumes it */
    public void pauseSessionTime(boolean status) {
        try {
            if (isServiceConnected) {
                // Sent without replyTo because the service never answers pause or resume.
                Message message = Message.obtain(null, status ? PAUSE_SESSION_TIME : RESUME_SESSION_TIME, null);
                sessionMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void refreshSessionTimer() {

        try {
            if (isServiceConnected) {
                // Restarts the service's idle count from zero. With a 60-second timeout, a refresh
                // after 50 seconds gives another full period before expiry.
                Message message = Message.obtain(null, REFRESH_SESSION_TIME, null);
                sessionMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the messages the service sends to responseMessenger.
     */
    private class ResponseHandler extends Handler {

        public ResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SESSION_TIME_OUT:
                    // The service is stopped before the listeners run, so they see a disconnected
                    // manager and a cleared login flag. Binding again needs the getSessionService
                    // overload that takes a listener.
                    stopSessionService();
                    if (null != sessionTimeoutListener)
                        sessionTimeoutListener.onSessionTimeout();

                    if (null != sessionListener)
                        sessionListener.onSessionTimeout();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
