/*
 * Sizes for transaction amounts: twelve digits held in six bytes, two digits per byte.
 */
package galnevex.net.spectratechlib_api.constant;

public class TransactionConstant {

	public static final int NUMBER_TRANSACTION_AMOUNT_BYTES	= 6;
	public static final int NUMBER_TRANSACTION_AMOUNT_DIGITS	= 12;
}
