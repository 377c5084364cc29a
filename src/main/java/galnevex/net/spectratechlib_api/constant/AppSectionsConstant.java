package galnevex.net.spectratechlib_api.constant;

public class AppSectionsConstant {

	/**
	 * Keys for locally stored settings.
	 */
	public static class Storage {

		// Store the configuration setting for local use.
		public static final String PREFERENCE_CONF_SETTING		= "CONF_SETTING";
		
		// Store the Device Status information for local use.
		public static final String PREFERENCE_DEVICE_CONF_SETTING = "DEVICE_CONF_SETTING";
		
		// Store the SP530 SSL Certification Status information for local use.
		public static final String PREFERENCE_SP530SSLCERT_CONF_SETTING = "SP530SSLCERT_CONF_SETTING";
		
		// Store the Parameter setting for local use.
		public static final String PREFERENCE_PARAMETER_SETTING	= "PARAM_SETTING";
		
		// Store the is forced Reconciliation for local use.
		public static final String PREFERENCE_PARAMETER_SETTING_FORCED_RECON	= "FORCED_RECON";
		
		// Store the Terminal Id for local use.
		public static final String PREFERENCE_PARAMETER_SETTING_TERMINALID	= "TERMINAL_ID";

        // Store the Terminal Version for local use.
        public static final String PREFERENCE_PARAMETER_SETTING_TERMINAL_VERSION	= "TERMINAL_VERSION";
		
		// Store the auto reconciliation time for local use.
		public static final String PREFERENCE_PARAMETER_SETTING_AUTO_RECON_TIME	= "AUTO_RECON_TIME" ;

		// Store the FTP date and time for local use.
		public static final String PREFERENCE_PARAMETER_SETTING_FTP_DATEANDTIME	= "FTP_DATE_TIME";
	}
	
}
