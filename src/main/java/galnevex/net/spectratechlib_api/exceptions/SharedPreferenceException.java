/*
 * Runtime exception with only a message, so it propagates without declaration.
 */
package galnevex.net.spectratechlib_api.exceptions;

public class SharedPreferenceException extends RuntimeException {

    public SharedPreferenceException(String err) {
        super(err);
    }
}
