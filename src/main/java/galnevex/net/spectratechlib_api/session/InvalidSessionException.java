/*
 * Checked exception, carrying only a message, for an invalid session.
 */
package galnevex.net.spectratechlib_api.session;

public class InvalidSessionException extends Exception {

    public InvalidSessionException(String message) {
        super(message);
    }
}
