/*
 * Checked exception holding just a message; callers must catch or declare it.
 */
package galnevex.net.spectratechlib_api.exceptions;

public class IncombatiblePreferenceException extends Exception{
    public IncombatiblePreferenceException(String error){
        super(error);
    }
}
