package galnevex.net.spectratechlib_api.constant;

public class S3_AuthConstant {

    // If enabled, the default MRMK below is always used instead of a downloaded one
    public static final boolean FLAG_SELECTMRMK = true;

    // mutual authentication mode
    public static final String MODE_MUTU_AUTH = "03"  ;

    // -- RANDOM NUMBERS -- //
    // TERMINAL random number
    public static final String TRAND = "1234567890ABCDEF"  ;

    public static final String RRAND = "0EF1D2955D3A5DA8"  ;

    public static final String SKEY = "00000000000000000000000000000000";

    // -- MASTER KEYS --//
    // master key (MRMK) index
    public static final String IDX_MRMK = "00"  ;

    // BASE PIN (RMK) index
    public static final String IDX_RMK = "01"  ;

    public static final String MRMK = "00000000000000000000000000000000"  ;

    public static final String RMK = "11111111111111111111111111111111"  ;

}
