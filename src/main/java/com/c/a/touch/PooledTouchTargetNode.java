/*
 * Singly linked node pairing a child handler with the pointer ids it receives. Nodes come from a
 * shared static free list, guarded by one lock, so gestures reuse nodes instead of allocating.
 * obtain pops a node or creates one; recycle pushes it back.
 */
package com.c.a.touch;

final class PooledTouchTargetNode {
	private final static Object sPoolLock = new Object();
	private static PooledTouchTargetNode sPool;
	private static int sPoolSize;
	
    public TouchHandler target;
    /**
     * A bit mask of pointer ids rather than one id; -1 means every pointer.
     */
    public int pointerId;
    public PooledTouchTargetNode next;

    private PooledTouchTargetNode() { }
    
	public static PooledTouchTargetNode obtain(TouchHandler target, int pointerId) {
		final PooledTouchTargetNode node;
        synchronized (sPoolLock) {
            if (sPool == null) {
            	node = new PooledTouchTargetNode();
            } else {
	            node = sPool;
	            sPool = sPool.next;
	            sPoolSize--;
	            node.next = null;            	
            }
        }
        node.target = target;
        node.pointerId = pointerId;
        return node;
	}
	
    public void recycle() {
        synchronized (sPoolLock) {
            // Once 32 nodes are pooled, further recycled nodes are simply dropped for garbage
            // collection.
            if (sPoolSize < 32) {	// POOL_MAX
                next = sPool;
                sPool = this;
                sPoolSize++;
            } else {
                next = null;
            }
            // Clears the handler reference so a pooled node holds no handler.
            target = null;
        }
    }
}
