/*
 * Feeds the search screen's RecyclerView from a fixed article list narrowed by two criteria, a
 * lowercased text filter and a category. Each setter stores its value and calls
 * refreshArticleList, which rebuilds mFilteredArticleList from scratch and signals that all rows
 * changed; onBindViewHolder and getItemCount read only that filtered list. Each row shows
 * thumbnail, title, description and date, and a tap on its card opens WebActivity with the
 * article's link.
 */
package org.drasanor.drasanor;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchViewAdapter extends RecyclerView.Adapter<SearchViewAdapter.ViewHolder> {

    /**
     * The full list passed in by the caller; filtering only reads it.
     */
    private ArrayList<Article> mArticleList;
    /**
     * Rebuilt on every filter or category change; adapter positions index into this list.
     */
    private ArrayList<Article> mFilteredArticleList;
    /**
     * Held in lower case; empty means no text filtering.
     */
    private String mFilter;
    private String mCategory;

    public SearchViewAdapter(ArrayList<Article> articleList) {
        mArticleList = articleList;
        mFilter = "";
        mCategory = "";
        // Must run here so mFilteredArticleList exists before getItemCount is first called.
        refreshArticleList();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView mCardView;
        private ImageView mImageViewThumbnail;
        private TextView mTextViewTitle;
        private TextView mTextViewDescription;
        private TextView mTextViewPubDate;

        public ViewHolder(View itemView) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.item_article_card);
            mImageViewThumbnail = itemView.findViewById(R.id.item_article_image_thumbnail);
            mTextViewTitle = itemView.findViewById(R.id.item_article_text_title);
            mTextViewDescription = itemView.findViewById(R.id.item_article_text_description);
            mTextViewPubDate = itemView.findViewById(R.id.item_article_text_pub_date);
        }

        public void setLink(String link) {
            // A new listener is set on each bind, so a recycled holder opens the link of the
            // article it now shows, not an earlier one.
            CardView.OnClickListener cardOnClickListener = new OnClickListenerWithParameter<String>(link) {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    context.startActivity(new Intent(context, WebActivity.class)
                            .putExtra("url", getParameter()));
                }
            };
            mCardView.setOnClickListener(cardOnClickListener);
        }

        public void setThumbnail(String thumbnailUrl) {
            // fit() and centerCrop() scale the image to the view's size and crop whatever
            // overflows.
            Picasso.get().load(thumbnailUrl).fit().centerCrop().into(mImageViewThumbnail);
        }

        public void setTitle(String title) {
            mTextViewTitle.setText(title);
        }

        public void setDescription(String description) {
            mTextViewDescription.setText(description);
        }

        public void setPubDate(String pubDate) {
            mTextViewPubDate.setText(pubDate);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_article, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewAdapter.ViewHolder holder, int position) {
        Article article = mFilteredArticleList.get(position);
        holder.setLink(article.getLink());
        holder.setThumbnail(article.getImageUrl());
        holder.setTitle(article.getTitle());
        holder.setDescription(article.getDescription());
        holder.setPubDate(article.getPubDate());
    }

    @Override
    public int getItemCount() {
        return mFilteredArticleList.size();
    }

    public void setFilter(String filter) {
        mFilter = filter.toLowerCase();
        refreshArticleList();
    }

    public void setCategory(String category) {
        mCategory = category;
        refreshArticleList();
    }

    private void refreshArticleList() {
        mFilteredArticleList = new ArrayList<>();
        for (Article article : mArticleList) {
            // The text test passes when the lowercased title or description contains the filter;
            // e.g. filter "red" keeps an article titled "Red Wines".
            if (!mFilter.isEmpty() && !article.getTitle().toLowerCase().contains(mFilter) &&
                    !article.getDescription().toLowerCase().contains(mFilter)) {
                continue;
            }
            // The category must equal an entry of the article's list exactly, including case.
            if (!mCategory.isEmpty() && !article.getCategoryList().contains(mCategory)) {
                continue;
            }
            mFilteredArticleList.add(article);
        }
        // Rebinds every row, since the list is replaced as a whole.
        notifyDataSetChanged();
    }
}
