// Stand-in for the obfuscated support-v4 FragmentManager name "t"; carries support-v4 r7's FragmentManager.
package android.support.v4.app;

public class t {
    final FragmentManager manager;

    public t(FragmentManager manager) {
        this.manager = manager;
    }
}
