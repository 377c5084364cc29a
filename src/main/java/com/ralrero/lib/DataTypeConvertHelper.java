/*
 * Converts between byte arrays and float or int arrays through java.nio buffer views. The byte
 * layout is ByteBuffer's default big-endian order, at 4 bytes per element. Callers reach it
 * through a lazily created shared instance, and getInstance(true) discards that instance and
 * builds a new one.
 */
package com.ralrero.lib;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * 
 * 
 * Help to do data type convert
 * 
 * 
 */
public class DataTypeConvertHelper {
	private static final String m_className = "DataTypeConvertHelper";
	private static DataTypeConvertHelper m_inst = null;
	
	public static DataTypeConvertHelper getInstance(boolean isNew) {
		if (isNew) {
			m_inst = null;
		}
		return getInstance();
	}

	public static DataTypeConvertHelper getInstance() {
		if (m_inst == null) {
			m_inst = new DataTypeConvertHelper();
		}
		return m_inst;
	}

	private DataTypeConvertHelper() {
		init();
	}
	
	/**
	 * The view's capacity is byteArray.length / 4 rounded down, so trailing bytes that do not fill
	 * a whole float are dropped. For example, 10 bytes give 2 floats and the last 2 bytes are
	 * ignored.
	 */
	public float[] byteArray2FloatArray(byte[] byteArray) {
		FloatBuffer inBuff = ByteBuffer.wrap(byteArray).asFloatBuffer();
		float[] floatArray = new float[inBuff.capacity()];
		inBuff.get(floatArray);
		return floatArray;
	}
	
	public byte[] floatArray2ByteArray(float[] floatArray) {
		// array() returns the backing store that the float view wrote into, so 3 floats yield 12
		// big-endian bytes.
		ByteBuffer buffer = ByteBuffer.allocate(floatArray.length * 4);
		buffer.asFloatBuffer().put(floatArray);
		return buffer.array();
	}

	public int[] byteArray2IntArray(byte[] byteArray) {
		IntBuffer inBuff = ByteBuffer.wrap(byteArray).asIntBuffer();
		int[] intArray = new int[inBuff.capacity()];
		inBuff.get(intArray);
		return intArray;
	}

	public byte[] intArray2ByteArray(int[] intArray) {
		ByteBuffer buffer = ByteBuffer.allocate(intArray.length * 4);
		buffer.asIntBuffer().put(intArray);
		return buffer.array();
	}

	private void init() {
		
	}
}
