/*
 * Binds the welcome screen's language items to checkbox rows in a ListView. One shared listener
 * finds the item behind a checkbox through the row position stored in its tag and writes the new
 * checked state into the shared list, which WelcomeActivity later saves. Rows are recycled, so
 * getView sets text, tag, state and listener again on every call.
 */
package org.drasanor.drasanor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

public class WelcomeViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<LanguageCheckableItem> mLanguageCheckableItemList;
    private LayoutInflater mLayoutInflater;

    /**
     * One instance serves all rows; the checkbox's tag, not the view itself, says which item
     * changed.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            int position = (Integer) compoundButton.getTag();
            mLanguageCheckableItemList.get(position).setChecked(isChecked);
        }
    };

    public WelcomeViewAdapter(Context context, ArrayList<LanguageCheckableItem> languageCheckableItemList) {
        mContext = context;
        mLanguageCheckableItemList = languageCheckableItemList;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mLanguageCheckableItemList.size();
    }

    @Override
    public LanguageCheckableItem getItem(int i) {
        // Positions outside the list give null instead of throwing.
        if (i >= 0 && i < mLanguageCheckableItemList.size()) {
            return mLanguageCheckableItemList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null view means no row is available for reuse, so a new one is inflated.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_checkable, viewGroup, false);
        }

        LanguageCheckableItem item = getItem(i);
        CheckBox checkBox = view.findViewById(R.id.item_checkable_checkbox);
        checkBox.setText(item.getText());
        // Tagged first, so that a recycled view's listener updates this item and not the old one.
        checkBox.setTag(i);
        // The listener fires only when the state changes, and it then writes this item's own value
        // back to it.
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);

        return view;
    }
}
