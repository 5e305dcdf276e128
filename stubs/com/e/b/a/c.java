// Stand-in for the obfuscated animation library com.e.b.a (outside code): listener adapter
// with empty callbacks.
package com.e.b.a;

public abstract class c implements b {
    @Override
    public void a(a animation) {
    }

    @Override
    public void b(a animation) {
    }

    @Override
    public void c(a animation) {
    }

    @Override
    public void d(a animation) {
    }
}
