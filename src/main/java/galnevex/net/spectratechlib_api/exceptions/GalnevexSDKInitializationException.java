/*
 * Unchecked exception with a message only; callers need not declare it.
 */
package galnevex.net.spectratechlib_api.exceptions;

public class GalnevexSDKInitializationException extends RuntimeException {

    public GalnevexSDKInitializationException(String err){
        super(err);
    }
}
