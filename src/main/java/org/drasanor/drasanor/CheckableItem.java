/*
 * Holds a label and a checked flag; the label is fixed at construction while the flag can be
 * flipped later, and both fields stay reachable to subclasses and the package.
 */
package org.drasanor.drasanor;

/**
 * A text shown beside a checkbox, with whether it is checked.
 */
public class CheckableItem {
    protected String mText;
    protected boolean mChecked;

    public CheckableItem(String text, boolean checked) {
        mText = text;
        mChecked = checked;
    }

    public String getText() {
        return mText;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
