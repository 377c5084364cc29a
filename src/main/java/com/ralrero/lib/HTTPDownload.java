/*
 * Performs blocking HTTP GET requests and returns the body as bytes, as a String or as a raw
 * stream. Each request goes through OpenHttpGetConnection, which first checks for a connected
 * network and hands back a connection only for a 200 response. OpenHttpByteConnection then reads
 * exactly Content-Length bytes when the server sends that header, and otherwise reads to the end
 * of the stream, disconnecting afterwards. The GetByte and GetString wrappers turn failures into
 * null or an empty string, while the other entry points pass IOException on to the caller.
 */
package com.ralrero.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.ralrero.lib.conf.Config;
import com.ralrero.lib.conf.Const;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class HTTPDownload {

	private final static String keyHttpKeepAlive = "http.keepAlive";

	private final static int ConnTimeOut = 30000;
	private final static int SocketTimeO = 30000;

	private static final String m_className = "HTTPDownload";

	/**
	 * Sets a process-wide system property, so it affects every later connection in the app, not
	 * only this class's connections.
	 */
	public static void httpKeepAlive(boolean boolKeepAlive) {
		if (boolKeepAlive == true) {
			System.setProperty(keyHttpKeepAlive, "true");
		} else {
			System.setProperty(keyHttpKeepAlive, "false");
		}
	}

	/**
	 * Shows a warning only in the DEV environment and only when a blocking request is made on the
	 * main thread.
	 */
	private static void checkAndShowMsgMainThread(final Context context) {
		if (Config.getInstance().env != Const.Environment.DEV) return;
		
		if(!ThreadHelper.getInstance().isMainThread()) return;
		if(context == null) return;
		
		Toast.makeText(context, "OpenHttpByteConnectionGetString() - is operated in Main Thread", Toast.LENGTH_LONG).show();
	}
	
	// http get
	// sync method
	public static String OpenHttpByteConnectionGetString(Context context, String surl) {
		return OpenHttpByteConnectionGetString(context, surl, null);
	}

	// http get
	// sync method
	public static String OpenHttpByteConnectionGetString(Context context, String surl,
			HashMap<String, String> requestProperties) {
		// A failed download gives "", not null; the bytes are decoded with the platform default
		// charset.
		String strContent = "";

		byte[] bytesContent = OpenHttpByteConnectionGetByte(context, surl, requestProperties);
		if (bytesContent == null)
			return "";

		try {
			strContent = new String(bytesContent);
		} catch (Exception ex) {
			if (Config.getInstance().env == Const.Environment.DEV)
				Log.d(m_className, "OpenHttpByteConnectionGetString() - Exception2");
		}

		return strContent;
	}
	
	// http get
	// return null byte array if fail
	public static byte[] OpenHttpByteConnectionGetByte(Context context, String surl,
			HashMap<String, String> requestProperties) {
		byte[] res = null;

		// Every exception, including IOException, is swallowed here, so the caller only sees null.
		try {
			res = OpenHttpByteConnection(context, surl, requestProperties);
		} catch (Exception ex) {
			if (Config.getInstance().env == Const.Environment.DEV)
				Log.d(m_className, "OpenHttpByteConnectionGetString() - Exception1");
		}

		return res;
	}

	// http get
	// sync method
	public static byte[] OpenHttpByteConnection(Context context, String surl) throws IOException {
		return OpenHttpByteConnection(context, surl, null);
	}

	// http get
	// sync method
	public static byte[] OpenHttpByteConnection(Context context, String surl,
			HashMap<String, String> requestProperties) throws IOException {
		// Returns null when there is no network or the status is not 200; a connection failure
		// comes back as IOException.
		checkAndShowMsgMainThread(context);

		HttpURLConnection urlconn = OpenHttpGetConnection(context, surl,
				requestProperties);
		if (urlconn == null) {
			return null;
		}

		byte[] bytes;
		try {
			bytes = orgReadByteMethod(urlconn);
			if (bytes == null) {
				// no content length given, read the stream until its end
				bytes = readByteData(urlconn);
			}
		} finally {
			// The connection is disconnected once the body has been read or reading has failed.
			urlconn.disconnect();
		}

		return bytes;
	}

	/**
	 * Returns null only when the length is unknown (-1). For example, a length of 20000 is read as
	 * 8192, 8192 and then 3616 bytes, and never past the declared length. A length of 0 gives an
	 * empty array.
	 */
	private static byte[] orgReadByteMethod(HttpURLConnection conn) throws IOException {
		int len = conn.getContentLength();
		if (len == -1) {
			return null;
		}
		// Get the length and process the data
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataInputStream dis = new DataInputStream(conn.getInputStream());
		byte[] buffer = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = dis.read(buffer, 0, Math.min(buffer.length, remaining));
			// The stream ended before the declared length, so the partial body is discarded by
			// throwing.
			if (n == -1) {
				throw new EOFException();
			}
			bos.write(buffer, 0, n);
			remaining -= n;
		}
		dis.close();

		return bos.toByteArray();
	}

	private static byte[] readByteData(InputStream is) {
		byte[] data = null;

		if (is != null) {
			try {
				final int dataBufSize = 1024;
				byte[] buffer = new byte[dataBufSize];

				ArrayList<byte[]> alBuffers = new ArrayList<byte[]>();

				// bytes adds up as the buffer is being populated
				int totalBytes = 0;

				// bytesRead holds the result of InputStream.read()
				int bytesRead = is.read(buffer);
				byte[] buffer1;
				// Each chunk is copied into an array of exactly its size, because the shared
				// buffer is overwritten by the next read.
				if (bytesRead > 0) {
					buffer1 = new byte[bytesRead];
					System.arraycopy(buffer, 0, buffer1, 0, bytesRead);
					alBuffers.add(buffer1);
					totalBytes += bytesRead;
				}

				while (bytesRead != -1) {
					bytesRead = is.read(buffer);
					if (bytesRead > 0) {
						buffer1 = new byte[bytesRead];
						System.arraycopy(buffer, 0, buffer1, 0, bytesRead);
						alBuffers.add(buffer1);
						totalBytes += bytesRead;
					}
				}

				// Joins the chunks into one array; nothing read, or a total that does not match,
				// gives null.
				if (totalBytes > 0) {
					data = new byte[totalBytes];

					int iPos = 0;
					for (byte[] bf : alBuffers) {
						System.arraycopy(bf, 0, data, iPos, bf.length);
						iPos += bf.length;
					}
					alBuffers.clear();

					if (iPos != totalBytes) {
						data = null;
					}
				}
			} catch (Exception e) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("Exception", e.toString());
			}
		}

		return data;
	}

	public static byte[] readByteData(HttpURLConnection conn) {
		byte[] data = null;

		if (conn != null) {
			InputStream is = null;
			try {
				is = conn.getInputStream();

				byte[] result = readByteData(is);

				// The stream is closed on success here and in the catch on failure.
				is.close();

				data = result;

			} catch (Exception ex) {
				if (is != null) {
					try {
						is.close();
					} catch (Exception ignore) {
					}
				}

				Log.d(m_className, "readByteData() - ERROR: InputStream exception");
			}
		}

		return data;
	}

	// do http get
	// sync method
	public static InputStream OpenHttpIsConnection(Context context, String surl) throws IOException {
		HttpURLConnection urlconn = OpenHttpGetConnection(context, surl);

		if (urlconn == null) {
			return null;
		}

		return urlconn.getInputStream();
	}

	private static HttpURLConnection OpenHttpGetConnection(Context context, String surl) throws IOException {
		return OpenHttpGetConnection(context, surl, null);
	}

	// get HttpURLConnection
	// return null if error
	// IOException will be thrown if fail connection
	private static HttpURLConnection OpenHttpGetConnection(Context context, String surl,
			HashMap<String, String> requestProperties) throws IOException {
		if (isNetworkAvailable(context) == false) {
			return null;
		}

		URLConnection urlConn = null;
		try {
			// Create the URL object.
			URL url = (new URI(surl)).toURL();

			urlConn = url.openConnection();

			if (urlConn instanceof HttpURLConnection) {
				HttpURLConnection conn = (HttpURLConnection) urlConn;
				conn.setConnectTimeout(ConnTimeOut);
				conn.setReadTimeout(SocketTimeO);

				conn.setAllowUserInteraction(false);
				conn.setInstanceFollowRedirects(true);

				conn.setRequestMethod("GET");

				// Asks for an uncompressed body so the bytes read match the declared length;
				// caller properties are set afterwards and can replace this header.
				conn.setRequestProperty("Accept-Encoding", "identity");

				if (requestProperties != null && requestProperties.size() > 0) {
					for (String key : requestProperties.keySet()) {
						String strVal = requestProperties.get(key);
						conn.setRequestProperty(key, strVal);
					}
				}

				conn.connect();

				int response = conn.getResponseCode();
				if (response == HttpURLConnection.HTTP_OK) {
					return conn;
				}
				// A non-200 response is disconnected and reported as null, not as an exception.
				conn.disconnect();
				return null;
			} else {
				throw new IOException("Not an HTTP connection");
			}

		} catch (Exception ex) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Exception", ex.toString());
		}

		throw new IOException("Error connecting");
	}

	/**
	 * Always checks at least once and sleeps one second after every check, including a successful
	 * one. For example, with iRetries 3 it makes up to three checks, taking about three seconds.
	 */
	public static boolean isNetworkAvailableWithRetry(Context context, int iRetries) {
		boolean availableNetwork = false;

		int count = 0;
		do {
			availableNetwork = isNetworkAvailable(context);

			count++;
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		} while (!availableNetwork && count < iRetries);

		return (availableNetwork);
	}

	/**
	 * True when any network the system reports is in the CONNECTED state.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}

		boolean availableNetwork = false;

		ConnectivityManager sysMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (sysMgr == null) {
			return (false);
		}

		NetworkInfo[] ntwinfo = sysMgr.getAllNetworkInfo();
		if (ntwinfo != null) {
			for (int i = 0; i < ntwinfo.length; i++) {
				if (ntwinfo[i].getState() == NetworkInfo.State.CONNECTED) {
					availableNetwork = true;
					break;
				}
			}
		}

		return (availableNetwork);
	}

	/*
	 * connection test
	 */
	public static int getResponseCode(String strUrl) throws MalformedURLException, IOException {
		URL url = new URL(strUrl);
		HttpURLConnection huc = (HttpURLConnection) url.openConnection();
		try {
			huc.setRequestMethod("GET");
			huc.connect();
			int code = huc.getResponseCode();
			return code;
		} finally {
			huc.disconnect();
		}
	}	
	
	
}
