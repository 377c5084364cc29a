package galnevex.net.spectratechlib_api.constant;

/**
 * Request codes of the SDK screens started for a result.
 */
public class ActivityRequestCodeEnum {

    public enum RequestCode {
        REQUEST_STARTTRANSACTION_AMOUNT(1);

        private final int intValue;

        RequestCode(int intValue) {
            this.intValue = intValue;
        }

        public int toInt() {
            return intValue;
        }
    }
}
