/*
 * Shows a searchable list of the shared articles with a row of category tabs above it. onCreate
 * reads the static article list, or an empty list when none was set, hands it to
 * SearchViewAdapter, and wires the text filter and the category taps to the adapter's setFilter
 * and setCategory, each of which rebuilds the visible rows. The tabs are built from the distinct
 * categories of the articles, ordered by a fixed rank. Every tab, including the layout's "all"
 * tab, is tracked in mCategoryViewList so that a tap can reset all tabs before styling the chosen
 * one.
 */
package org.drasanor.drasanor;

import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchActivity extends AppCompatActivity {
    private SearchViewAdapter mViewAdapter;
    /**
     * Every category tab, with the "all" tab first; removeCategorySelection walks this list, so a
     * tab left out of it would never be reset.
     */
    private ArrayList<TextView> mCategoryViewList;
    /**
     * Rank shared by every category not named in getCategoryIndex, which places all of them after
     * the named ones.
     */
    private static final int OTHER_CATEGORY_INDEX = 10;
    /**
     * Text color of a plain TextView, applied to every tab to undo a selection.
     */
    private int mDefaultTextColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ArrayList<Article> articleList = DrasaNor.getArticleList();
        // The static list stays null until another screen sets it; an empty list keeps the adapter
        // and the category loop from failing on null.
        if (articleList == null) {
            articleList = new ArrayList<>();
        }

        // Setup the adapter and the RecyclerView of articles.
        mViewAdapter = new SearchViewAdapter(articleList);
        RecyclerView articleRecycler = findViewById(R.id.search_recycler_article);
        articleRecycler.setHasFixedSize(true);
        articleRecycler.setLayoutManager(new LinearLayoutManager(this));
        articleRecycler.setAdapter(mViewAdapter);

        // prepareCategoryList must run before displayCategoryList, because createCategoryView adds
        // each new tab to mCategoryViewList, and prepareCategoryList is what creates that list.
        setupFilter();
        prepareCategoryList();
        displayCategoryList(articleList);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pairs the back navigation with the slide-down exit animation.
        overridePendingTransition(R.anim.fixed, R.anim.slide_out_bottom);
    }

    private void setupFilter() {
        EditText editTextFilter = findViewById(R.id.search_edit_text_filter);
        editTextFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so the list is refiltered on each keystroke; the adapter
                // lowercases the text itself.
                mViewAdapter.setFilter(editable.toString());
            }
        });
    }

    private void prepareCategoryList() {
        mCategoryViewList = new ArrayList<>();
        TextView textViewAll = findViewById(R.id.search_category_text_all);
        registerCategoryView(textViewAll);

        // Get the standard text color to restore the color of non-selected categories.
        TextView defaultTextView = new TextView(this);
        mDefaultTextColor = defaultTextView.getCurrentTextColor();
    }

    private void registerCategoryView(TextView categoryView) {
        mCategoryViewList.add(categoryView);
    }

    private void displayCategoryList(ArrayList<Article> articleList) {
        LinearLayout linearLayoutCategory = findViewById(R.id.search_linear_layout_category);

        // Get a list of all the categories associated to the articles.
        ArrayList<String> categoryList = new ArrayList<>();
        // The contains check drops duplicates and keeps each category in the order it is first
        // met, e.g. articles tagged [Beer, Wine] then [Wine] give [Beer, Wine].
        for (Article article : articleList) {
            for (String category : article.getCategoryList()) {
                if (!categoryList.contains(category)) {
                    categoryList.add(category);
                }
            }
        }

        categoryList = sortCategories(categoryList);

        for (String category : categoryList) {
            linearLayoutCategory.addView(createCategoryView(category));
        }
    }

    private ArrayList<String> sortCategories(ArrayList<String> categoryList) {
        Collections.sort(categoryList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Ranks lie between 0 and 10, so the subtraction cannot overflow; e.g. "Beer" (3)
                // against "Wine" (0) gives 3, which puts Wine first.
                return getCategoryIndex(o1) - getCategoryIndex(o2);
            }
        });
        return categoryList;
    }

    private int getCategoryIndex(String category) {
        // Matching is exact and case-sensitive, so "wine" falls through to the default rank.
        switch (category) {
            case "Wine":
                return 0;
            case "Bubbles":
                return 1;
            case "Gastronomy":
                return 2;
            case "Beer":
                return 3;
            case "Vino":
                return 4;
            case "Bollicine":
                return 5;
            case "Gastronomia":
                return 6;
            case "Birra":
                return 7;
            case "Vinho":
                return 8;
            case "Cerveja":
                return 9;
            default:
                // One index for all others: the stable sort keeps them in the order first seen.
                return OTHER_CATEGORY_INDEX;
        }
    }

    private TextView createCategoryView(String category) {
        TextView textView = new TextView(this);
        // The category is captured as the listener's parameter, so each tab filters by its own
        // text.
        View.OnClickListener onClickListener = new OnClickListenerWithParameter<String>(category) {
            @Override
            public void onClick(View view) {
                // Every tab is set back to the default color before the tapped one takes the
                // selected style.
                removeCategorySelection();
                selectCategory(view);
                mViewAdapter.setCategory(getParameter());
            }
        };
        textView.setOnClickListener(onClickListener);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A left margin of 32 separates each tab from the one before it; setMargins takes raw
        // pixels, not dp.
        layoutParams.setMargins(32, 0, 0, 0);

        textView.setLayoutParams(layoutParams);
        TextViewCompat.setTextAppearance(textView, R.style.FeedCategory);
        textView.setText(category);

        // Registered here and not by the caller, so every tab that is built takes part in the
        // selection reset.
        mCategoryViewList.add(textView);
        return textView;
    }

    private void removeCategorySelection() {
        for (TextView textView : mCategoryViewList) {
            textView.setTextColor(mDefaultTextColor);
        }
    }

    private void selectCategory(View view) {
        TextView textView = (TextView) view;
        TextViewCompat.setTextAppearance(textView, R.style.FeedCategory_Selected);
    }

    /**
     * Bound from the layout to the "all" tab; the empty category makes the adapter skip the
     * category test.
     */
    public void textViewCategoryAll_onClick(View view) {
        removeCategorySelection();
        selectCategory(view);
        mViewAdapter.setCategory("");
    }
}
