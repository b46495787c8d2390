/*
 * Adds a language code to a CheckableItem, which keeps the display text and checked state.
 */
package org.drasanor.drasanor;

public class LanguageCheckableItem extends CheckableItem {
    protected String mCode;

    public LanguageCheckableItem(String text, String code, boolean checked) {
        super(text, checked);
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
