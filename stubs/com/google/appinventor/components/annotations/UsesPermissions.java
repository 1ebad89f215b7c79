// Stand-in for App Inventor's component runtime, the host that loads this extension: only what CyvaRen uses.
package com.google.appinventor.components.annotations;

public @interface UsesPermissions {
    String permissionNames();
}
