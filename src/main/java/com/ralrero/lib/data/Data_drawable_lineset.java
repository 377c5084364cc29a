/*
 * Holds a set of line segments together with the width and height of the drawing they came from.
 * It copies lines in and out, scales them to fit a target area, and saves or restores them as a
 * binary file. Lines are copied on load and by getClonedLineSet, so callers' lists are not shared;
 * only getLineSet exposes the stored list. The file holds two ints (width, height) followed by
 * four floats per line, both converted by DataTypeConvertHelper.
 */
package com.ralrero.lib.data;

import android.util.Log;

import com.ralrero.lib.DataTypeConvertHelper;
import com.ralrero.lib.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Data_drawable_lineset {
	//property
	private static final String m_className = "Data_drawable_lineset";
	public ArrayList<Data_line> m_lines;	//line list
	public int m_width;		//width
	public int m_height;	//height

	//constructor
	public Data_drawable_lineset(){
		init();
	}

	//initalize
	private void init(){
		m_lines = new ArrayList<Data_line>();
		m_width = -1;
		m_height = -1;
	}

	//method
	public void load(ArrayList<Data_line> lines,int width,int height){
		// Existing lines are replaced, not appended to. A null list leaves the set empty, but the
		// new width and height are still taken.
		if(this.m_lines.size() >0){
			this.m_lines.clear();
		}
		if(lines != null){
			for(int i = 0;i<lines.size();i++){
				Data_line line = lines.get(i);
				this.m_lines.add(new Data_line(line));
			}
		}
		this.m_width = width;
		this.m_height = height;
	}

	/**
	 * Returns a new two-element array {width, height}; both values are -1 until load or
	 * readFromFile sets them.
	 */
	public int[] getDrawingDimension(){
		int[] dimension = new int[]{this.m_width,this.m_height};
		return dimension;
	}

	/**
	 * Computes a fit-to-area factor first and then scales copies, so the stored lines stay
	 * unchanged.
	 */
	public ArrayList<Data_line> getClonedScaledLineSet(int width,int height){
		float scaleFactor = getScaleFactor(width,height);
		return getClonedScaledLineSet(width,height,scaleFactor);
	}
	public ArrayList<Data_line> getClonedScaledLineSet(int width,int height,float scaleFactor){
		ArrayList<Data_line> line_set = getClonedLineSet();
		for(int i=0;i<line_set.size();i++){
			Data_line line = line_set.get(i);
			line.scale(scaleFactor);
		}
		return line_set;
	}

	/**
	 * Each line is copied through the Data_line copy constructor, so scaling or editing the result
	 * does not touch m_lines.
	 */
	public ArrayList<Data_line> getClonedLineSet(){
		ArrayList<Data_line> list_line = new ArrayList<Data_line>();
		for(int i=0;i<this.m_lines.size();i++){
			Data_line line = this.m_lines.get(i);
			list_line.add(new Data_line(line));
		}
		return list_line;
	}

	/**
	 * Returns the live list, so any change made through it alters this set.
	 */
	public ArrayList<Data_line> getLineSet(){
		return this.m_lines;
	}

	/**
	 * Fits the drawing inside menu_width x menu_height while keeping its aspect ratio. Example: a
	 * 200x100 drawing in a 400x300 area gives 2.0, because the scaled height of 200 fits, and the
	 * final result is 1.9. In a 400x150 area the height of 200 overflows, so the factor becomes
	 * 150/100 = 1.5 and the result is 1.425. If either target side is zero or less, the result is
	 * 0.95.
	 */
	public float getScaleFactor(int menu_width,int menu_height){
		float fac = 1.0f;
		if(menu_width > 0 && menu_height > 0)
		{
			fac = (float)menu_width/this.m_width;
			int new_height = (int)(this.m_height*fac);
			if(new_height > menu_height)
			{
				fac = (float)menu_height/this.m_height;
			}
		}
		fac *= 0.95f;	//補正
		return fac;
	}

	/**
	 * Errors, including a failed createNewFile, are only logged. Nothing is thrown, so the caller
	 * cannot tell whether the write succeeded.
	 */
	public void write2file(String strFile) {
		Logger.i(m_className, "write2file, filename: "+strFile);
		File f = new File(strFile);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				String strError = e.toString();
				Logger.w(m_className, "e: "+strError);
			}
		}
		try {
			//保存形式は（幅＋高さ）＋lines(float)
			//幅＋高さ
			int[] iSize = new int[2];			//幅、高さ
			iSize[0] = this.m_width;
			iSize[1] = this.m_height;
			byte[] bufSize = DataTypeConvertHelper.getInstance().intArray2ByteArray(iSize);
			//line
			float[] flLines = new float[this.m_lines.size()*4];
			int iIdx = 0;
			// Each line contributes startX, startY, stopX and stopY in that order, and
			// readFromFile relies on that order.
			for(int i=0;i<this.m_lines.size();i++){
				Data_line line = this.m_lines.get(i);
				flLines[iIdx++] = line.startX;
				flLines[iIdx++] = line.startY;
				flLines[iIdx++] = line.stopX;
				flLines[iIdx++] = line.stopY;
			}
			byte[] bufLines = DataTypeConvertHelper.getInstance().floatArray2ByteArray(flLines);
			//きろく
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(f));
			try {
				dos.write(bufSize);
				dos.write(bufLines);
				dos.flush();
			} finally {
				dos.close();
			}
			Log.d(m_className, strFile+" END");
		} catch (FileNotFoundException e) {
			String strError = e.toString();
			Logger.w(m_className, "e: "+strError);
		} catch (IOException e) {
			String strError = e.toString();
			Logger.w(m_className, "e: "+strError);
		}
	}

	/**
	 * Returns null when the file does not exist or reading fails; otherwise it returns a set
	 * rebuilt from the layout that write2file produces.
	 */
	public static Data_drawable_lineset readFromFile(String strFile) {
		Data_drawable_lineset data = null;
		File f = new File(strFile);
		if (f.exists()) {
			try {
				byte[] bufSize = new byte[8];	//buf[0]-buf[3]:画像幅((int)), buf[4]-buf[7]:画像高さ(int)
				// Everything after the 8-byte width/height header is read as line data.
				byte[] bufLines = new byte[(int)(f.length())-8];
				FileInputStream fis = new FileInputStream(f);
				try {
					fis.read(bufSize);
					fis.read(bufLines);
				} finally {
					fis.close();
				}

				//convert
				DataTypeConvertHelper helper = DataTypeConvertHelper.getInstance();
				int[] iSize = helper.byteArray2IntArray(bufSize);
				float[] flLines = helper.byteArray2FloatArray(bufLines);

				//set
				data = new Data_drawable_lineset();
				data.m_width = iSize[0];
				data.m_height = iSize[1];
				data.m_lines = new ArrayList<Data_line>();
				int iIdx = 0;
				// Each group of four floats becomes one line in write order, and iIdx advances in
				// step with i.
				for(int i=0;i<flLines.length;i+=4){
					Data_line line = new Data_line();
					line.startX = flLines[iIdx++];
					line.startY = flLines[iIdx++];
					line.stopX = flLines[iIdx++];
					line.stopY = flLines[iIdx++];
					data.m_lines.add(line);
				}
			} catch (FileNotFoundException e) {
				String strError = e.toString();
				Logger.w(m_className, "e: "+strError);
				return null;
			} catch (IOException e) {
				String strError = e.toString();
				Logger.w(m_className, "e: "+strError);
				return null;
			}
		}
		return data;
	}

}
