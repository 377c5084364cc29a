/*
 * Generic callback for a web call that reports when the call starts, then a typed result or an
 * error.
 */
package galnevex.net.spectratechlib_api.services;

import galnevex.net.spectratechlib_api.dtos.WebServiceError;

public interface WebServiceResponse<T> {

    void onExecuting();

    void onResponse(T data);

    void onError(WebServiceError error);
}
