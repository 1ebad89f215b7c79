/*
 * Acts as a command-line harness, not a real test: it builds a Robolectric Form, puts CyvaRen on
 * it and calls one block by reflection. The block name and the argument string come from system
 * properties. It prints the result, or "done" for void blocks, and throws if no block has that
 * name.
 */
package com.CyvaRen;

import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.runtime.Form;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

// Plays App Inventor's part: builds the screen of the example app, puts the extension on it and
// calls the block named by -Dblock with the comma-separated strings of -Dargs.
@RunWith(RobolectricTestRunner.class)
public class Screen1 {
    @Test
    public void callBlock() throws Exception {
        Form form = Robolectric.buildActivity(Form.class).setup().get();
        CyvaRen component = new CyvaRen(form);
        String block = System.getProperty("block");
        String args = System.getProperty("args", "");
        // Empty args give no arguments rather than one empty string; the -1 limit keeps trailing
        // empties, so "a," passes two.
        Object[] values = args.isEmpty() ? new Object[0] : args.split(",", -1);
        for (Method method : CyvaRen.class.getMethods()) {
            // Only public methods carrying @SimpleFunction count, and the first match runs; every
            // argument is a String, so invoke throws if the block's parameters differ in count or
            // type.
            if (method.getName().equals(block) && method.isAnnotationPresent(SimpleFunction.class)) {
                Object result = method.invoke(component, values);
                System.out.println(block + ": " + (method.getReturnType() == void.class ? "done" : result));
                return;
            }
        }
        throw new IllegalArgumentException("No block named " + block);
    }
}
