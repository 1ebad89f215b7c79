// Stand-in for App Inventor's component runtime, the host that loads this extension: only what CyvaRen uses.
package com.google.appinventor.components.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Kept at run time: the host finds an extension's blocks by it.
@Retention(RetentionPolicy.RUNTIME)
public @interface SimpleFunction {
    /**
     * description is required here, but App Inventor gives it an empty default.
     */
    String description();
}
