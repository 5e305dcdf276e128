/*
 * Job record. Its state is 0 when new, 1 when queued on a worker, 2 while running, 3 when done and
 * 4 when refused.
 */
package com.drarivio.pool;

public final class Job {
	protected Handler2 handler;
	protected Payload payload;
	protected String name;
	protected byte state = 0;
}
