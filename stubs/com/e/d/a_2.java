// Stand-in for the animation back-port's view helper "com.e.d.a_2"; hands on to the framework's View setters.
package com.e.d;

import android.view.View;

public class a_2 {
    /** setAlpha */
    public static void a(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /** setTranslationX */
    public static void b(View view, float translationX) {
        view.setTranslationX(translationX);
    }
}
