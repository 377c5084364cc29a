/*
 * Holds compile-time device settings: a Bluetooth printer switch and a one-byte address.
 */
package galnevex.net.spectratechlib_api.conf;

public class ConfigDevice {

	public  final static boolean ENABLE_BTPRINTER_FUNCTIONS = true;

	public  final static byte ADDRESS	= (byte) 0xB1; 

}
