package com.solralio.cmlumobile.ar.render;

/**
 * A 3D vector with the operations the markers use to move a point into camera space.
 */
public class MixVector {

	/**
	 * Components are public and every operation changes this vector in place. prod works out all
	 * three new components from the old x, y and z before set stores them, so no row reads a
	 * half-updated value.
	 */
	public float x;
	public float y;
	public float z;

	public MixVector() {
		this(0, 0, 0);
	}

	public MixVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Copies the values. The new vector shares nothing with v.
	 */
	public MixVector(MixVector v) {
		this(v.x, v.y, v.z);
	}

	public void set(MixVector v) {
		x = v.x;
		y = v.y;
		z = v.z;
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void add(MixVector v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	/**
	 * Changes this vector. Keep a copy first if the original is still needed.
	 */
	public void sub(MixVector v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
	}

	/**
	 * Replaces this vector by m times this vector.
	 */
	public void prod(Matrix m) {
		set(m.a1 * x + m.a2 * y + m.a3 * z,
				m.b1 * x + m.b2 * y + m.b3 * z,
				m.c1 * x + m.c2 * y + m.c3 * z);
	}

	@Override
	public String toString() {
		return "<" + x + ", " + y + ", " + z + ">";
	}
}
