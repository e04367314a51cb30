/*
 * Immutable float coordinate pair; the no-argument form is the origin.
 */
package com.tencent.now.app.videoroom.widget;

/**
 * 一个坐标辅助类
 */
public class TouchPoint {
	private float x;
	private float y;
	public TouchPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public TouchPoint() {
		this(0, 0);
	}
	
	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
}
