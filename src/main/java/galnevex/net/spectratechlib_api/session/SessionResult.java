/*
 * Generic callback with one method that delivers a result of type T.
 */
package galnevex.net.spectratechlib_api.session;

public interface SessionResult<T> {

    void onResult(T data);
}
