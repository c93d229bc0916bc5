/*
 * Stores a named on or off setting; the Boolean is boxed, so an unset value reads null.
 */
package com.cylevel.skippables.vast;

public class Setting {
    protected String name;
    protected Boolean enabled;

    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

    public void setName(String value) {
        this.name = value;
    }
}
