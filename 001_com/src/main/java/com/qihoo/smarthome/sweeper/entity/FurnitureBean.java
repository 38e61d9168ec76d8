/*
 * Describes one piece of furniture placed on a map: an id, a type string, an int position array, a
 * scale and a rotation angle. The field initializers give angle 0 and scale 1.0 unless the setters
 * change them. toString prints the position contents through Arrays.toString.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 家具模块
 */
public class FurnitureBean implements Serializable {

	/**
	 * Defaults of 0 and 1.0 mean an object whose angle and scale are never set reports no rotation
	 * and unit scale, not a zero scale.
	 */
	private float angle = 0f;
	private int id;
	/**
	 * setPos and getPos pass the same array reference. Its length is not checked, and callers that
	 * modify it modify this object.
	 */
	private int[] pos;
	private float scale = 1.0f;
	private String type;


	public FurnitureBean() { }

	public float getAngle() { return this.angle; }

	public int getId() { return this.id; }

	public int[] getPos() { return this.pos; }

	public float getScale() { return this.scale; }

	public String getType() { return this.type; }

	public void setAngle(float angle) { this.angle = angle; }

	public void setId(int id) { this.id = id; }

	public void setPos(int[] pos) { this.pos = pos; }

	public void setScale(float scale) { this.scale = scale; }

	public void setType(String type) { this.type = type; }

	@Override
	public String toString() {
		return "FurnitureBean{" +
                "id=" + this.id +
                ", type='" + this.type + '\'' +
                ", pos=" + Arrays.toString(this.pos) +
                ", scale=" + this.scale +
                ", angle=" + this.angle +
                '}';
	}
}
