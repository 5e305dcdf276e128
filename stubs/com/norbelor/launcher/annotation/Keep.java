// Stand-in for the host launcher's com.norbelor.launcher.annotation.Keep (host program, not available here):
// marks a class whose members the host calls by name, so they keep their names.
package com.norbelor.launcher.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
