// Stand-in for the licensing library's callback "com.b.a.a.exceptions.m" (allow / dontAllow / applicationError).
package com.b.a.a.exceptions;

public interface m {
    /** allow */
    void a(int reason);

    /** dontAllow */
    void b(int reason);

    /** applicationError */
    void c(int errorCode);
}
