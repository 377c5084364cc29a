/*
 * Checked exception built from a message string and no cause.
 */
package galnevex.net.spectratechlib_api.exceptions;

public class TimeOutException extends Exception{

    public TimeOutException(String err){
        super(err);
    }
}
