/*
 * java.util.Timer subclass that counts idle seconds on its background thread and reports once when
 * the count reaches the timeout. refreshSessionTime zeroes the count, pauseTimer freezes it, and
 * the alive flag is mirrored into SessionState. Each instance runs one schedule, and once
 * cancelled it cannot be reused.
 */
package galnevex.net.spectratechlib_api.session;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

class SessionTimer extends Timer {

    private Context context;
    private long timeout;
    private volatile int current_time = 0;
    private boolean isPaused;
    private volatile boolean isSessionAlive;
    private SessionTimeoutListener sessionTimeoutListener;

    public SessionTimer(Context context, SessionTimeoutListener sessionTimeoutListener) {
        super();
        this.context = context;
        isPaused = false;
        isSessionAlive = false;
        SessionState.SET_IS_SESSSION_ALIVE(false);
        this.sessionTimeoutListener = sessionTimeoutListener;
    }

    public void startSessionTimer(long timeout) {
        this.timeout = timeout;
        isPaused = false;
        // ticks once per second; elapsed seconds stop counting while paused
        schedule(new TimerTask() {
            @Override
            public void run() {
                // The check comes before the increment. With a timeout of 3, the count becomes 1,
                // 2 and 3 on the first three ticks, and the timeout fires on the fourth, about 4
                // seconds after start if never paused or refreshed.
                if (current_time >= SessionTimer.this.timeout) {
                    if (null != sessionTimeoutListener)
                        sessionTimeoutListener.onSessionTimeout();
                    isSessionAlive = false;
                    SessionState.SET_IS_SESSSION_ALIVE(false);
                    SessionTimer.this.cancel();
                }
                if (!isPaused)
                    synchronized (SessionTimer.this) {
                        current_time++;
                    }
            }
        }, 1000, 1000);
        SessionState.SET_IS_SESSSION_ALIVE(true);
        isSessionAlive = true;
    }

    public synchronized void refreshSessionTime() {
        current_time = 0;
    }

    public void stopSessionTimer() {
        cancel();
        isSessionAlive = false;
        SessionState.SET_IS_SESSSION_ALIVE(false);
    }

    public void pauseTimer(boolean status) {
        isPaused = status;
    }

    public boolean isSessionAlive() {
        return isSessionAlive;
    }
}
