/*
 * Empty package-private class that declares no state or behaviour.
 */
package com.c.a.touch;

class TouchState {
}
