package galnevex.net.spectratechlib_api.constant;

public class ExtraTlvConstant {

	public static final String TLVTAG_SALE	= "FF000100"; // sale TLV tag
}
