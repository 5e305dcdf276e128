// Stand-in for the obfuscated animation library com.e.b.a (outside code): type evaluator.
package com.e.b.a;

public interface ak {
    Object a(float fraction, Object startValue, Object endValue);
}
