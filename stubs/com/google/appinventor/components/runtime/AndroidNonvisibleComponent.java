// Stand-in for App Inventor's component runtime, the host that loads this extension: only what CyvaRen uses.
package com.google.appinventor.components.runtime;

/**
 * Unlike App Inventor's class, this does not implement Component.
 */
public abstract class AndroidNonvisibleComponent {
    protected final Form form;

    protected AndroidNonvisibleComponent(Form form) {
        this.form = form;
    }
}
