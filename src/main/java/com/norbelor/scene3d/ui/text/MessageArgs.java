/*
 * Wraps varargs so that a Message can carry them as one object.
 */
package com.norbelor.scene3d.ui.text;

class MessageArgs {
	Object[] args;

	public MessageArgs(Object... args) {
		this.args = args;
	}
}
