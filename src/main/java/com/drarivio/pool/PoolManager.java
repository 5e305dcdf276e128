/*
 * Process-wide DaemonPool with two workers and an uncapped queue. It is created on the first
 * submit and created again by the first submit after shutdown.
 */
package com.drarivio.pool;

public class PoolManager {

	private static DaemonPool pool = null;
	
	public static synchronized void submit(Payload payload, Handler2 handler) {
		if (pool == null) {
			pool = new DaemonPool(2);
		}
		synchronized (pool) {
			pool.execute(payload, handler);
		}
	}
	
	public static synchronized void shutdown() {
		if (pool != null) {
			synchronized (pool) {
				pool.shutdown();
			}
			pool = null;
		}
	}
}
