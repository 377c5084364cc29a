/*
 * Callback told when the binding to the session service connects or disconnects.
 */
package galnevex.net.spectratechlib_api.session;

public interface SessionServiceConnectionListener {

    void onSessionServiceConnected();

    void onSessionServiceDisconnected();
}
