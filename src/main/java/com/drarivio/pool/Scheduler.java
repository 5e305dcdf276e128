/*
 * The pool as a Worker sees it: a pending-job count and a call that hands over the next job.
 */
package com.drarivio.pool;

public interface Scheduler {

	public int size();
	public boolean assign( Worker worker);
}
