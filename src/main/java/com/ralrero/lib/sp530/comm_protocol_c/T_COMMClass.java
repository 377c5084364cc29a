package com.ralrero.lib.sp530.comm_protocol_c;

import java.util.ArrayList;
import java.util.List;

public class T_COMMClass {
    private static final String m_className = "T_COMMClass";
	
	/** pointer to tx buffer */
	public T_BUFClass p_txptr;	//tx pointer, point to the current tx buffer

	/** pointer to rx buffer */
	public T_BUFClass p_rxptr; //rx pointer, current pointer

	public List<T_BUFClass> p_rxmsgArray;

	/*
	 * Default constructor
	 */
	public T_COMMClass() {
		init();
	}

	private void init() {
		reset();
	}

	public void reset(){
		this.p_txptr = null;
		this.p_rxptr = null;
		// A new list is assigned rather than cleared, so a caller still holding the old list keeps
		// its entries.
		p_rxmsgArray = new ArrayList<T_BUFClass>();
	}

}
