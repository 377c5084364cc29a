/*
 * Holds a context, a parameter and a response that callers set and read around a Callable; call
 * returns null unless a subclass overrides it and does not use the stored fields itself.
 */
package com.ralrero.lib;

import android.content.Context;

import java.util.concurrent.Callable;

public class Callback<T> implements Callable<T> {
	private Context context;
	private Object param;
	private Object response;
	
	public Callback() {
		
	}
	public Callback(Context aContext) {
		this.setContext(aContext);
	}
	
	public Object getParameter() {
		return param;
	}
	public void setParameter(Object aParam) {
		param = aParam;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context aContext) {
		context = aContext;
	}
	public Object getResponse() {
		return response;
	}
	public void setResponse(Object aResponse) {
		response = aResponse;
	}
	
	@Override
	public T call() throws Exception {
		return null;
	}

}
