package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback;

/** base protocol interface */
public interface SP530_AppProtoBaseInterface {
    //##########################################################################
	//
	// method definition
	//
	//##########################################################################
 	/** connect */
 	public boolean connect(final byte a_proto_ch, final boolean a_useProtocolBuffer, final Callback<Object> a_cb_ref);


 	/** disconnect */
 	public boolean disconnect(final byte a_proto_ch);
}
