package com.ralrero.lib;

import android.app.Application;

/**
 * 
 * Custom application which inherits Android Application class.
 * 
 * 
 */
public class CustomBaseApplication extends Application {
	private static final String m_className = "CustomBaseApplication";
	
	public CustomBaseApplication() {
		super();
		
	}
	
}
