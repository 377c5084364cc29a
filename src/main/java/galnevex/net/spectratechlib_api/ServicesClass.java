/*
 * Sends form-encoded HTTP POST requests and turns each outcome into a returned string or a thrown
 * exception. postData builds its body with getPostDataString. postDataByteArray builds its body
 * with getPostDataStringAndByteArray, which percent-encodes raw bytes through
 * byteArrayToURLString. Both methods open an HttpURLConnection, set headers and timeouts, write
 * the body, and read the response only on a 2xx status. A 401 becomes UnauthorizedException, other
 * statuses become DataUnavailableException, an unresolved host returns the UNKNOWN_HOST_EXCEPTION
 * string, and other I/O failures become TimeOutException.
 */
package galnevex.net.spectratechlib_api;

import android.util.Log;

import galnevex.net.spectratechlib_api.exceptions.DataUnavailableException;
import galnevex.net.spectratechlib_api.exceptions.TimeOutException;
import galnevex.net.spectratechlib_api.exceptions.UnauthorizedException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * ServicesClass - performs the form-encoded HTTP POST requests
 */

class ServicesClass {

    private final String TAG = getClass().getSimpleName();
    /**
     * returned instead of a response when the host cannot be resolved
     */
    public static final String UNKNOWN_HOST_EXCEPTION = "java.net.UnknownHostException";


    /**
     * Specifies constant values to be used in this class
     */
    private interface ServiceClassConstants {
        String HTTP = "http";
        String POST = "POST";
        String GET = "GET";
        String PUT = "PUT";
        String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
        String CACHE_CONTROL = "Cache-Control";
        String CONNECTION = "Connection";
        String UTF_8 = "UTF-8";
        String CHARSET = "charset";
        String NO_CACHE = "no-cache";
        String KEEP_ALIVE = "Keep-Alive";
        String RESPONSE = "RESPONSE";
        String CONTENT_LENGTH = "Content-Length";
        String COOKIE = "Cookie";
        String CONTENT_TYPE = "Content-Type";
        String ACCEPT = "Accept";
        String APPLICATION_JSON = "application/json";
        String ACCEPT_ENCODING = "Accept-Encoding";
        String GZIP = "gzip";
        String DEFLATE = "deflate";
        String UTF_64 = "UTF-64";
        /**
         * Milliseconds, used for both the connect and the read timeout, so each phase may take up
         * to 15 seconds.
         */
        int TIME_OUT = 15000;
    }

    /**
     * builds the URL-encoded form body from the given parameters
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        // The pairs appear in the HashMap's iteration order, not their insertion order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                // The separator goes before every pair except the first, so two pairs give
                // "a=1&b=2" with no trailing ampersand, and an empty map gives "".
                result.append("&");
            }

            result.append(URLEncoder.encode(entry.getKey(), ServiceClassConstants.UTF_8));
            result.append("=");
            // URLEncoder turns a space into "+" and escapes other reserved characters, so the
            // value "a b&c" is sent as "a+b%26c".
            result.append(URLEncoder.encode(entry.getValue(), ServiceClassConstants.UTF_8));
        }

        return result.toString();
    }

    /**
     * builds the URL-encoded form body from the given parameters and appends
     * the byte array as one more parameter named byte_name
     */
    private String getPostDataStringAndByteArray(HashMap<String, String> params, String byte_name, byte[] byte_array) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(entry.getKey(), ServiceClassConstants.UTF_8));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), ServiceClassConstants.UTF_8));
        }

        // The byte parameter always follows a "&", so with an empty map the body starts with "&".
        result.append("&");
        String byteArrayToString = byteArrayToURLString(byte_array);
        // Only the name goes through URLEncoder; the value is already percent-encoded by
        // byteArrayToURLString and is appended unchanged.
        result.append(URLEncoder.encode(byte_name, ServiceClassConstants.UTF_8));
        result.append("=");
        // already URL-encoded; an empty array has no text and still fails here
        result.append(Objects.requireNonNull(byteArrayToString));
        return result.toString();
    }

    /* Gets the URL encoded string representation of a byte array
     *
     * @param pByteArray
     *            byte array
     * @return string representation of the byte array
     */
    public static String byteArrayToURLString(byte[] pByteArray) {
        // Character used for url encodings
        String[] hexDigits = {
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B",
                "C", "D", "E", "F"};

        // Null or empty input yields null rather than "".
        if ((pByteArray == null) || (pByteArray.length <= 0)) {
            return null;
        }

        //Assures that every letter is represented as string within the
        // url string with the factor 2
        StringBuffer cBytes = new StringBuffer(2 * pByteArray.length);


        for (int c = 0; c < pByteArray.length; c++) {

            // Digits, both letter cases and the characters $ - _ . ! pass through literally. Java
            // bytes are signed, so values 0x80 to 0xFF are negative, fail every range test and are
            // escaped.
            if ((pByteArray[c] >= 0x30 && pByteArray[c] <= 0x39)
                    || (pByteArray[c] >= 0x61 && pByteArray[c] <= 0x7a)
                    || (pByteArray[c] >= 0x41 && pByteArray[c] <= 0x5a)
                    || pByteArray[c] == 0x24
                    || pByteArray[c] == 0x2D
                    || pByteArray[c] == 0x5F
                    || pByteArray[c] == 0x2E
                    || pByteArray[c] == 0x21
            )
                cBytes.append((char) pByteArray[c]);
            else {
                cBytes.append('%');
                // Masking before the shift removes sign extension. For byte -16 (0xF0), the high
                // nibble 0xF gives "F" and the low nibble gives "0", producing "%F0". A space
                // (0x20) gives "%20", not the "+" that URLEncoder would produce.
                cBytes.append(hexDigits[((pByteArray[c] & 0xF0) >>> 4) & 0x0F]);
                cBytes.append(hexDigits[pByteArray[c] & 0x0F]);
            }
        }

        // Returns the URL encoded string
        return (new String(cBytes));

    }


    /**
     * this method is responsible for posting data and returning the obtained result
     * url  url
     * nameValuePairs  nameValuePairs
     * String as response
     */
    public String postData(String url, HashMap<String, String> nameValuePairs)
            throws DataUnavailableException, TimeOutException, UnauthorizedException {

        // Declared outside the try so that the finally block can disconnect it on every exit path.
        HttpURLConnection urlConnection = null;
        Log.i(TAG, Calendar.getInstance().getTime() + "");
        String error_msg = null;
        String encoded_response = null;
        String decoded_response = null;
        try {
            URL conn = new URL(url);
            Log.i(TAG, url);
            urlConnection = (HttpURLConnection) conn.openConnection();
            urlConnection.setRequestMethod(ServiceClassConstants.POST);
            urlConnection.setRequestProperty(ServiceClassConstants.CONTENT_TYPE, ServiceClassConstants.APPLICATION_X_WWW_FORM_URLENCODED);
            urlConnection.setRequestProperty(ServiceClassConstants.CACHE_CONTROL, ServiceClassConstants.NO_CACHE);
            urlConnection.setRequestProperty(ServiceClassConstants.CONNECTION, ServiceClassConstants.KEEP_ALIVE);
            urlConnection.setRequestProperty(ServiceClassConstants.CHARSET, ServiceClassConstants.UTF_8);

            // The body is built before the remaining headers so that its length is known for
            // Content-Length.
            String urlParameters = getPostDataString(nameValuePairs);

            // The character count equals the byte count sent, because the encoded text is ASCII
            // and writeBytes writes one byte per char.
            urlConnection.setRequestProperty(ServiceClassConstants.CONTENT_LENGTH,
                    String.format(Locale.ENGLISH, "%d", urlParameters.length()));
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(ServiceClassConstants.TIME_OUT);
            urlConnection.setConnectTimeout(ServiceClassConstants.TIME_OUT);

            DataOutputStream wr;
            // getOutputStream connects, so every request property and timeout must already be set
            // above this line.
            wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            // getResponseCode waits for the server's reply. The later calls below read the same
            // status rather than resending the request.
            Log.v("Communication", urlConnection.getResponseCode() + "");

            // Any status from 200 to 299 inclusive counts as success.
            if ((urlConnection.getResponseCode() >= HttpURLConnection.HTTP_OK) && (urlConnection.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE)) {
                encoded_response = org.apache.commons.io.IOUtils.toString(urlConnection.getInputStream());
                // The body is returned exactly as read, with no transformation.
                decoded_response = encoded_response;

                Log.i(TAG, "    " + Calendar.getInstance().getTime());

                if (encoded_response != null) {
                    Log.e(TAG, encoded_response);
                }
            } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // The server's error body, read from the error stream, becomes the exception
                // message.
                error_msg = String.format("%s", org.apache.commons.io.IOUtils.toString(urlConnection.getErrorStream()));
                throw new UnauthorizedException(error_msg);
            } else {
                error_msg = String.format("%s", org.apache.commons.io.IOUtils.toString(urlConnection.getErrorStream()));
                throw new DataUnavailableException(error_msg);
            }
        } catch (UnknownHostException e) {
            Log.e("HOST EXCEPTION", e.toString());
            decoded_response = UNKNOWN_HOST_EXCEPTION;

        } catch (UnauthorizedException | DataUnavailableException e) {
            throw e;
        } catch (IOException e) {
            throw new TimeOutException(e.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
            throw new DataUnavailableException(String.valueOf(e));
        } finally {
            // Null here means the URL could not be parsed or the connection was never opened.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Reached only after a 2xx response or an unresolved host.
        return decoded_response;
    }


    /**
     * this method is responsible for posting data together with a byte array
     * parameter and returning the obtained result
     * url  url
     * nameValuePairs  nameValuePairs
     * String as response
     */
    public String postDataByteArray(String url, HashMap<String, String> nameValuePairs, String byte_name, byte[] byte_array)
            throws DataUnavailableException, TimeOutException, UnauthorizedException {

        // Follows the same steps and error mapping as postData; only the body builder differs.
        HttpURLConnection urlConnection = null;
        Log.i(TAG, Calendar.getInstance().getTime() + "");
        String error_msg = null;
        String encoded_response = null;
        String decoded_response = null;
        try {
            URL conn = new URL(url);
            Log.i(TAG, url);
            urlConnection = (HttpURLConnection) conn.openConnection();
            urlConnection.setRequestMethod(ServiceClassConstants.POST);
            urlConnection.setRequestProperty(ServiceClassConstants.CONTENT_TYPE, ServiceClassConstants.APPLICATION_X_WWW_FORM_URLENCODED);
            urlConnection.setRequestProperty(ServiceClassConstants.CACHE_CONTROL, ServiceClassConstants.NO_CACHE);
            urlConnection.setRequestProperty(ServiceClassConstants.CONNECTION, ServiceClassConstants.KEEP_ALIVE);
            urlConnection.setRequestProperty(ServiceClassConstants.CHARSET, ServiceClassConstants.UTF_8);

            // A null or empty byte_array makes the builder throw NullPointerException, which the
            // Throwable clause turns into DataUnavailableException.
            String urlParameters = getPostDataStringAndByteArray(nameValuePairs, byte_name, byte_array);

            urlConnection.setRequestProperty(ServiceClassConstants.CONTENT_LENGTH,
                    String.format(Locale.ENGLISH, "%d", urlParameters.length()));
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(ServiceClassConstants.TIME_OUT);
            urlConnection.setConnectTimeout(ServiceClassConstants.TIME_OUT);

            DataOutputStream wr;
            wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            Log.v("Communication", urlConnection.getResponseCode() + "");

            if ((urlConnection.getResponseCode() >= HttpURLConnection.HTTP_OK) && (urlConnection.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE)) {
                encoded_response = org.apache.commons.io.IOUtils.toString(urlConnection.getInputStream());
                decoded_response = encoded_response;

                Log.i(TAG, "    " + Calendar.getInstance().getTime());

                if (encoded_response != null) {
                    Log.e(TAG, encoded_response);
                }
            } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                error_msg = String.format("%s", org.apache.commons.io.IOUtils.toString(urlConnection.getErrorStream()));
                throw new UnauthorizedException(error_msg);
            } else {
                error_msg = String.format("%s", org.apache.commons.io.IOUtils.toString(urlConnection.getErrorStream()));
                throw new DataUnavailableException(error_msg);
            }
        } catch (UnknownHostException e) {
            // Unlike postData, this path does not log the host failure before returning the
            // sentinel.
            decoded_response = UNKNOWN_HOST_EXCEPTION;

        } catch (UnauthorizedException | DataUnavailableException e) {
            throw e;
        } catch (IOException e) {
            throw new TimeOutException(e.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
            throw new DataUnavailableException(String.valueOf(e));
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return decoded_response;
    }

}
