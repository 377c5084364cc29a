/*
 * Checked exception, carrying only a message, for failed authentication.
 */
package galnevex.net.spectratechlib_api.session;

public class AuthenticationException extends Exception {

    public AuthenticationException(String message) {
        super(message);
    }
}
