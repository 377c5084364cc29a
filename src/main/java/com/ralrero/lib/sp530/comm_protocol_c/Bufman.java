package com.ralrero.lib.sp530.comm_protocol_c;

/**
 * Static helpers that create T_BUFClass buffers. The constructor holds no state.
 */
public class Bufman {
	
	public Bufman() {
		
	}

	/**
	 * Allocate a buffer with no size allocated.
	 * @return
	 */
	public static T_BUFClass bufman_alloc()
	{
		return new T_BUFClass();
	}
	
	/**
	 * Allocate a buffer with size allocated.
	 * @param a_size
	 * @return
	 */
	public static T_BUFClass bufman_alloc(int a_size)
	{
		// The size goes straight to T_BUFClass; nothing is checked here.
		return new T_BUFClass(a_size);
	}	
	
	/**
	 * Clear the memory in the buffer. (Automatically done by Garbage Collection)
	 * @param a_pbuf
	 */
	public static void bufman_shrink(T_BUFClass a_pbuf)
	{
		
	}



}
