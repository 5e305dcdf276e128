// Stand-in for the host launcher's com.norbelor.launcher.annotation.Marker (host program, not available here):
// a plain marker annotation with no members.
package com.norbelor.launcher.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Marker {
}
