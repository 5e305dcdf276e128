package com.c.a.touch;

import android.opengl.Matrix;

/**
 * <p>
 * Axis-aligned bounding box used to test whether the ray created by a tap
 * hits an object.
 * </p>
 */
public class BoundingBox {

	/**
	 * The shared result of transform. It is overwritten by every call.
	 */
	BoundingBox transformed;

	com.zenveza.Vector3 min = new com.zenveza.Vector3();
	com.zenveza.Vector3 max = new com.zenveza.Vector3();

	/**
	 * <p>
	 * Creates an empty bounding box.
	 * </p>
	 */
	public BoundingBox() {
		reset();
	}

	/**
	 * <p>
	 * Creates a bounding box enclosing the supplied vertices, given in the
	 * structure <tt>[x|y|z] [x|y|z] [x|y|z] ...</tt>.
	 * </p>
	 */
	public BoundingBox(float[] verts) {
		this();
		// verts.length must be a multiple of 3; otherwise the last partial triple goes out of
		// bounds.
		for (int i = 0; i < verts.length; i += 3) {
			include(verts[i], verts[i + 1], verts[i + 2]);
		}
	}

	/**
	 * <p>
	 * Resets this bounding box and then extends it to enclose the supplied
	 * vertices, given in the format <tt>[x|y|z][x|y|z]...</tt>.
	 * </p>
	 * 
	 * @param vertices
	 *            a float array of vertex coordinates
	 */
	public void resetToEnclose(float[] vertices) {
		reset();
		for (int i = 0; i < vertices.length; i += 3) {
			include(vertices[i], vertices[i + 1], vertices[i + 2]);
		}
	}

	public void reset() {
		// Starts inverted, with min at +inf and max at -inf, so the first include sets both
		// bounds. An empty box has min > max.
		min.z = min.y = min.x = Float.POSITIVE_INFINITY;
		max.z = max.y = max.x = Float.NEGATIVE_INFINITY;
	}

	/**
	 * <p>
	 * Extends this bounding box to include the supplied coordinates.
	 * </p>
	 * 
	 * @param x
	 *            X coordinate of the point that needs to be covered by this
	 *            box
	 * @param y
	 *            Y coordinate of the point that needs to be covered by this
	 *            box
	 * @param z
	 *            Z coordinate of the point that needs to be covered by this
	 *            box
	 */
	public void include(float x, float y, float z) {
		if (x < min.x) {
			min.x = x;
		}
		if (x > max.x) {
			max.x = x;
		}

		if (y < min.y) {
			min.y = y;
		}
		if (y > max.y) {
			max.y = y;
		}

		if (z < min.z) {
			min.z = z;
		}
		if (z > max.z) {
			max.z = z;
		}
	}

	/**
	 * <p>
	 * Returns the corners of this box as an array of Vector3 objects. The
	 * ordering of the corners is as follows:
	 * </p>
	 * <ul>
	 * <li>Z up, Y up, X up</li>
	 * <li>Z up, Y up, X down</li>
	 * <li>Z up, Y down, X up</li>
	 * <li>Z up, Y down, X down</li>
	 * <li>Z down, Y up, X up</li>
	 * <li>Z down, Y up, X down</li>
	 * <li>Z down, Y down, X up</li>
	 * <li>Z down, Y down, X down</li>
	 * </ul>
	 * 
	 * @return an array of corner Vector3 objects
	 */
	public com.zenveza.Vector3[] getCorners() {
		com.zenveza.Vector3[] corners = new com.zenveza.Vector3[8];
		for (int c = 0; c < corners.length; c++) {
			corners[c] = getCorner(c);
		}

		return corners;
	}

	/**
	 * <p>
	 * Returns a single corner of this box as a Vector3 object. For the
	 * ordering of the corners see {@link #getCorners()}.
	 * </p>
	 * 
	 * @param i
	 *            index of the corner to be returned (0..7)
	 * @return the corner as Vector3 object, or null if the index is out of
	 *         bounds
	 */
	public com.zenveza.Vector3 getCorner(int i) {
		if (i < 0 || i > 7) {
			return null;
		} else {
			// Bit 0 selects x, bit 1 selects y and bit 2 selects z. A 0 bit picks max and a 1 bit
			// picks min. For example, i = 5 gives (min.x, max.y, min.z).
			return new com.zenveza.Vector3((i & 1) == 0 ? max.x : min.x,
					(i & 2) == 0 ? max.y : min.y, (i & 4) == 0 ? max.z : min.z);
		}
	}

	/**
	 * <p>
	 * Transforms the corners of this box by the supplied matrix and returns a
	 * box enclosing the transformed corners. The returned instance is reused
	 * by later calls.
	 * </p>
	 * 
	 * @param matrix
	 *            the transformation to be used
	 * @return the transformed bounding box
	 */
	public BoundingBox transform(float[] matrix) {
		com.zenveza.Vector3[] corners = getCorners();

		float[] all = new float[3 * corners.length];
		int pos = 0;

		float[] inV = new float[4];
		float[] outV = new float[4];

		for (int c = 0; c < corners.length; c++) {
			inV[0] = corners[c].x;
			inV[1] = corners[c].y;
			inV[2] = corners[c].z;
			inV[3] = 1.0f;

			// Only x, y and z of the product are kept. w is not divided out.
			Matrix.multiplyMV(outV, 0, matrix, 0, inV, 0);

			all[pos++] = outV[0];
			all[pos++] = outV[1];
			all[pos++] = outV[2];
		}

		// The result is reused across calls, so callers must copy it if they need to keep it.
		if (transformed == null) {
			transformed = new BoundingBox(all);
		} else {
			transformed.resetToEnclose(all);
		}

		return transformed;
	}

	/**
	 * Returns the distance along the ray, as a multiple of direction, at which
	 * the ray entering this box hits it, 0 if the start point lies inside, or
	 * Float.POSITIVE_INFINITY if it misses.
	 */
	public float rayHitDistance(com.zenveza.Vector3 origin,
			com.zenveza.Vector3 direction, com.zenveza.Vector3 normal) {
		// Slab test against the segment origin + t * direction, with t in [0, 1]. Returned
		// distances are values of t.
		boolean inside = true;
		float distance;
		float xn = 0f;
		if (origin.x < min.x) {
			float xDist = min.x - origin.x;
			// If the face plane is farther away than the whole segment reaches, the segment
			// misses. For example, origin x = 0, min.x = 2, direction.x = 4 gives t = 0.5, while
			// direction.x = 1 returns infinity.
			if (xDist > direction.x) {
				return Float.POSITIVE_INFINITY;
			}
			distance = xDist / direction.x;
			inside = false;
			xn = -1;
		} else if (origin.x > max.x) {
			float xDist = max.x - origin.x;
			if (xDist < direction.x) {
				return Float.POSITIVE_INFINITY;
			}
			distance = xDist / direction.x;
			inside = false;
			xn = 1;
		} else {
			// -1 means the point is inside on this axis, so this axis can never be chosen as the
			// entry face.
			distance = -1f;
		}

		float yt;
		float yn;
		if (origin.y < min.y) {
			float yDist = min.y - origin.y;
			if (yDist > direction.y) {
				return Float.POSITIVE_INFINITY;
			}
			yt = yDist / direction.y;
			inside = false;
			yn = -1;
		} else if (origin.y > max.y) {
			float yDist = max.y - origin.y;
			if (yDist < direction.y) {
				return Float.POSITIVE_INFINITY;
			}
			yt = yDist / direction.y;
			inside = false;
			yn = 1;
		} else {
			yt = -1f;
			yn = 0f;
		}

		float zt;
		float zn;
		if (origin.z < min.z) {
			float zDist = min.z - origin.z;
			if (zDist > direction.z) {
				return Float.POSITIVE_INFINITY;
			}
			zt = zDist / direction.z;
			inside = false;
			zn = -1;
		} else if (origin.z > max.z) {
			float zDist = max.z - origin.z;
			if (zDist < direction.z) {
				return Float.POSITIVE_INFINITY;
			}
			zt = zDist / direction.z;
			inside = false;
			zn = 1;
		} else {
			zt = -1f;
			zn = 0f;
		}

		// The start point is inside on all three axes, so the distance is 0.
		if (inside) {
			if (normal != null) {
				normal.x = -direction.x;
				normal.y = -direction.y;
				normal.z = -direction.z;
				normal.normalize();
			}
			distance = 0;
		} else {

			// The entry face is the axis with the largest t. The other two coordinates at that t
			// must lie within the box.
			int which = 0;

			if (yt > distance) {
				which = 1;
				distance = yt;
			}
			if (zt > distance) {
				which = 2;
				distance = zt;
			}

			switch (which) {
			case 0: {
				float y = origin.y + distance * direction.y;
				if (y < min.y || y > max.y) {
					distance = Float.POSITIVE_INFINITY;
					break;
				}
				float z = origin.z + distance * direction.z;
				if (z < min.z || z > max.z) {
					distance = Float.POSITIVE_INFINITY;
					break;
				}

				// The normal points outward on the entry face: -1 for a min face and +1 for a max
				// face.
				if (normal != null) {
					normal.x = xn;
					normal.y = 0f;
					normal.z = 0f;
				}
				break;
			}
			case 1: {
				float x = origin.x + distance * direction.x;
				if (x < min.x || x > max.x) {
					distance = Float.POSITIVE_INFINITY;
					break;
				}
				float z = origin.z + distance * direction.z;
				if (z < min.z || z > max.z) {
					distance = Float.POSITIVE_INFINITY;
					break;
				}

				if (normal != null) {
					normal.x = 0;
					normal.y = yn;
					normal.z = 0f;
				}
				break;
			}
			case 2: {
				float x = origin.x + distance * direction.x;
				if (x < min.x || x > max.x) {
					distance = Float.POSITIVE_INFINITY;
					break;
				}
				float y = origin.y + distance * direction.y;
				if (y < min.y || y > max.y) {
					distance = Float.POSITIVE_INFINITY;
					break;
				}

				if (normal != null) {
					normal.x = 0;
					normal.y = 0f;
					normal.z = zn;
				}
				break;
			}
			}
		}

		return distance;
	}

}
