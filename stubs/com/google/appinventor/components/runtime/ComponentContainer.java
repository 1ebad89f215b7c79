// Stand-in for App Inventor's component runtime, the host that loads this extension: only what CyvaRen uses.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/**
 * Lacks App Inventor's $add and child-size methods.
 */
public interface ComponentContainer {
    Form $form();

    Activity $context();
}
