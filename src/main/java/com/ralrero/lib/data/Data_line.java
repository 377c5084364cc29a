/*
 * A mutable line segment from (startX, startY) to (stopX, stopY). The no-argument form starts at
 * the origin and the two-argument form makes a zero-length segment at one point. scale multiplies
 * every coordinate by one factor, which also moves the segment relative to the origin.
 */
package com.ralrero.lib.data;

public class Data_line {

	//property
	public float startY;
	public float stopY;
	public float stopX;
	public float startX;

	//constructor
	public Data_line(){
		init();
	}

	public Data_line(float sX,float sY,float eX, float eY){
		this.startX = sX;
		this.startY = sY;
		this.stopX = eX;
		this.stopY = eY;
	}

	public Data_line(float sX,float sY){
		this(sX,sY,sX,sY);
	}

	public Data_line(Data_line line)
	{
		this(line.startX,line.startY,line.stopX,line.stopY);
	}

	//initialize
	private void init(){
		this.stopY = 0.0f;
		this.stopX = 0.0f;
		this.startY = 0.0f;
		this.startX = 0.0f;
	}

	//method
	public void scale(float factor)
	{
		this.startX *= factor;
		this.startY *= factor;
		this.stopX *= factor;
		this.stopY *= factor;
	}
}
