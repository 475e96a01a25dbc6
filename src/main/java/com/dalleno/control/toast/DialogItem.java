package com.dalleno.control.toast;

/**
 * One entry for ListDialog, either a list row or a button. Buttons use only label and iconResId.
 */
public final class DialogItem {
    /** Reported to ListDialog's menu listener when the row is picked. */
    public int id;
    public int iconResId;
    public String label;
    public String subtitle;
    public boolean enabled;
    public boolean checked;
    public long timestamp;

    public DialogItem(final int id, final String label) {
        this.id = id;
        this.label = label;
        this.enabled = true;
    }
}
