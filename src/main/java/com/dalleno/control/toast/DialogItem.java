package com.dalleno.control.toast;

/**
 * One entry for ListDialog, either a list row or a button. Buttons use only label and iconResId.
 */
public final class DialogItem {
    public int iconResId;
    public String label;
    public String subtitle;
    public boolean enabled;
    public boolean checked;
    public long timestamp;
}
