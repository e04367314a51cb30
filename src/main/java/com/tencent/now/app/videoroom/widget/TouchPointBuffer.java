/*
 * Fixed-capacity append-only list of touch points, 100 by default.
 */
package com.tencent.now.app.videoroom.widget;

/**
 * 固定容量的坐标点缓冲区
 */
public class TouchPointBuffer {

	TouchPoint [] points;
	int size = 0;
	public TouchPointBuffer(int capacity) {
		points = new TouchPoint[capacity];
		size = 0;
	}
	
	public TouchPointBuffer() {
		this(100);
	}
	
	public void add(TouchPoint p) {
		// Adds past capacity are dropped silently. getPoints returns the whole backing array, so
		// read only the first getSize entries.
		if(size < points.length) {
			points[size] = p;
			size++;
		}
	}
	
	public int getSize() {
		return size;
	}
	
	public TouchPoint [] getPoints() {
		return points;
	}
	
	public boolean isFull() {
		return points.length == size;
	}

}
