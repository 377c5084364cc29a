/*
 * Single callback fired when the idle session period runs out.
 */
package galnevex.net.spectratechlib_api.session;

public interface SessionTimeoutListener {

    void onSessionTimeout();
}
