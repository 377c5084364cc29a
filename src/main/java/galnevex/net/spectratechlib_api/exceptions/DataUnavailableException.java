/*
 * Checked exception carrying only a message string and no cause.
 */
package galnevex.net.spectratechlib_api.exceptions;

public class DataUnavailableException extends Exception{

    public DataUnavailableException(String err){
        super(err);
    }
}
