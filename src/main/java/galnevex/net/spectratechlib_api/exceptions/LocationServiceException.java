/*
 * Checked exception that wraps a single error message and nothing else.
 */
package galnevex.net.spectratechlib_api.exceptions;

public class LocationServiceException extends Exception {

    public LocationServiceException(String err){
        super(err);
    }
}
