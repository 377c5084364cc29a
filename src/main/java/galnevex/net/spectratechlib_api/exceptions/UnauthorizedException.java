/*
 * Checked exception carrying a single message; throwers must declare it.
 */
package galnevex.net.spectratechlib_api.exceptions;

public class UnauthorizedException extends Exception {

    public UnauthorizedException(String err) {
        super(err);
    }
}
