/*
 * Callback for a session that starts, fails to start, or times out.
 */
package galnevex.net.spectratechlib_api.session;

public interface SessionListener {

    void onSessionStarted();

    void onSessionFailed();

    void onSessionTimeout();
}
