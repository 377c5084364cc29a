package com.ralrero.lib;

/**
 * Byte flag helpers. Each mask test works on all 8 bits of both arguments.
 */
public class BitHelper {
	private final String m_className = "BitHelper";

	private static BitHelper m_inst = null;
	

	/**
	 * get instance and clear the instance
	 * @param isClear true or false
	 * @return the instance
	 */
	public static BitHelper getInstance(boolean isClear){
		if(isClear==true){
			m_inst = null;
		}
		return getInstance();
	}
	
	public static BitHelper getInstance(){
		if(m_inst==null){
			m_inst = new BitHelper();
		}
		return m_inst;
	}

	public BitHelper(){
		
	}
	
	/**
	 * check the byte containing at least one bit.
	 * @param bits the bit
	 * @param otherBits the other bit
	 * @return true or false
	 */
	public boolean isContainAtLeastOneBit(byte bits, byte otherBits){
		return (bits & otherBits)!=0;
	}
	
	/**
	 * check the byte containing all bits.
	 * @param bits the bit
	 * @param otherBits the other bit
	 * @return true or false
	 */
	public boolean isContainAllBits(byte bits, byte otherBits){
		return (bits & otherBits)==otherBits;
	}
	
	
	/**
	 * add bits
	 * @param bits the bit
	 * @param otherBits the other bit
	 * @return the result after add
	 */
	public byte addBits(byte bits, byte otherBits){
		return (byte) ((bits|otherBits) & 0xFF);
	}
	
	
	/**
	 * remove bits
	 * @param bits the bit
	 * @param otherBits the other bit
	 * @return the result after remove
	 */
	public byte removeBits(byte bits, byte otherBits){
		return (byte) (bits & (~otherBits) & 0xFF);
	}
	
	
	
	
}
