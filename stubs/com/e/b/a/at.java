// Stand-in for the obfuscated animation library com.e.b.a (outside code): value update listener.
package com.e.b.a;

public interface at {
    void a(al animation);
}
