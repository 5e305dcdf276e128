// Stand-in for the obfuscated animation library com.e.b.a (outside code): Animator listener.
// a = start, b = repeat, c = end, d = cancel.
package com.e.b.a;

public interface b {
    void a(a animation);

    void b(a animation);

    void c(a animation);

    void d(a animation);
}
