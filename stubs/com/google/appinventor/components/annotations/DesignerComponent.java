// Stand-in for App Inventor's component runtime, the host that loads this extension: only what CyvaRen uses.
package com.google.appinventor.components.annotations;

import com.google.appinventor.components.common.ComponentCategory;

public @interface DesignerComponent {
    int version();
    boolean nonVisible();
    String iconName();
    String description();
    ComponentCategory category();
}
