/*
 * Two untyped slots passed unchanged to Handler2.handle.
 */
package com.drarivio.pool;

public class Payload {
   
	public Object data;
	public Object extra;
	
}
