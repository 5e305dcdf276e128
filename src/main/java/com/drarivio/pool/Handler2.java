/*
 * Callback that a Worker thread invokes with a job's payload.
 */
package com.drarivio.pool;

public interface Handler2 {

	public void handle(Payload payload);
}
