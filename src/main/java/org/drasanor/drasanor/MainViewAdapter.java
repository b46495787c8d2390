/*
 * Supplies article pages to a FlipViewController. Each page is inflated from the main activity
 * layout once and keeps a ViewHolder in its tag. On every bind the page is cleared and then filled
 * with one Article's title, description, date and link, while Picasso loads its thumbnail in the
 * background. When an image arrives, a per-bind callback asks the flip controller to refresh that
 * page's position. Every page also carries top bar and navigation controls, and their listeners
 * open the search, people, profile and event screens with slide animations.
 */
package org.drasanor.drasanor;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainViewAdapter extends BaseAdapter {

    private Activity mActivity;
	/**
	 * Held by reference, not copied. getCount reads its current size, and the search button passes
	 * this same list on.
	 */
	private ArrayList<Article> mArticleList;
    private LayoutInflater mLayoutInflater;

    public MainViewAdapter(Activity activity, ArrayList<Article> articleList) {
        mActivity = activity;
	    mArticleList = articleList;
        mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mArticleList.size();
    }

    @Override
    public Article getItem(int index) {
        return mArticleList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so an id only identifies an article while the list order
        // stays unchanged.
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled page already has its holder in the tag. Only fresh inflation builds one, so
        // the view lookups and listener setup run once per page view.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.activity_main, parent, false);
            setViewHolder(convertView, new ViewHolder(convertView));
        }

        // The cast requires the parent to be a FlipViewController. A new callback per bind
        // captures this position, so a late image load refreshes the page it was requested for.
        final PicassoCallback picassoCallback = new PicassoCallback(position, (FlipViewController)parent);

        final ViewHolder viewHolder = getViewHolder(convertView);
        // Clearing first stops a recycled page from showing the previous article's thumbnail and
        // text while the new image loads.
        viewHolder.clearAll();

        final Article article = getItem(position);
        final ImageView imageViewThumbnail = viewHolder.getThumbnail();
	    // fit with centerCrop scales the image to the ImageView's measured bounds; noFade skips
	    // the fade-in.
	    Picasso.get().load(article.getImageUrl()).centerCrop().fit().noFade().into(imageViewThumbnail, picassoCallback);

        viewHolder.setTitle(article.getTitle());
        viewHolder.setDescription(article.getDescription());
        viewHolder.setPubDate(article.getPubDate());
	    // Called on every bind, so the click listener of a recycled page is replaced and opens the
	    // current article.
	    viewHolder.setLink(article.getLink());

        return convertView;
    }

	/**
	 * Relies on setViewHolder having stored the holder on this same root view when it was
	 * inflated.
	 */
	private ViewHolder getViewHolder(final View rootView) {
		return (ViewHolder)rootView.getTag();
	}

	private void setViewHolder(final View rootView, final ViewHolder viewHolder) {
		rootView.setTag(viewHolder);
	}

	/**
	 * An inner, non-static class, so its listeners can reach the adapter's activity and article
	 * list.
	 */
	private class ViewHolder {

		private View mViewArticle;
		private ImageView mImageViewThumbnail;
		private TextView mTextViewTitle;
		private TextView mTextViewDescription;
		private TextView mTextViewPubDate;

		/**
		 * These controls are part of every page layout, so each inflated page wires its own
		 * copies.
		 */
		private ImageView mImageViewSearch;
		private ImageView mImageViewPeople;
		private ImageView mImageViewProfile;
		private TextView mTextViewEvents;

		public ViewHolder(final View rootView) {
			mViewArticle = rootView.findViewById(R.id.main_view_article);
			mImageViewThumbnail = rootView.findViewById(R.id.main_article_image_thumbnail);
			mTextViewTitle = rootView.findViewById(R.id.main_article_text_title);
			mTextViewDescription = rootView.findViewById(R.id.main_article_text_description);
			mTextViewPubDate = rootView.findViewById(R.id.main_article_text_pub_date);

			mImageViewSearch = rootView.findViewById(R.id.main_top_bar_image_search);
			mImageViewPeople = rootView.findViewById(R.id.main_top_bar_image_people);
			mImageViewProfile = rootView.findViewById(R.id.main_top_bar_image_profile);
			mTextViewEvents = rootView.findViewById(R.id.main_nav_text_events);

			initialize();
		}

		private void initialize() {
			mImageViewSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The search screen receives the current article list through DrasaNor before
					// it starts.
					DrasaNor.setArticleList(mArticleList);
					startTopActivity(new Intent(mActivity, SearchActivity.class));
				}
			});

			mImageViewPeople.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startTopActivity(new Intent(mActivity, PeopleActivity.class));
				}
			});

			mImageViewProfile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startTopActivity(new Intent(mActivity, ProfileActivity.class));
				}
			});

			mTextViewEvents.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startLeftActivity(new Intent(mActivity, EventActivity.class));
				}
			});
		}

		/**
		 * Pairs the launch with slide_in_top as the enter animation and fixed as the exit
		 * animation. PeopleActivity and ProfileActivity play fixed and slide_out_bottom when Back
		 * is pressed.
		 */
		private void startTopActivity(final Intent intent) {
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_top, R.anim.fixed);
		}

		private void startLeftActivity(final Intent intent) {
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}

		public ImageView getThumbnail() {
			return mImageViewThumbnail;
		}

		public void setTitle(final String title) {
			mTextViewTitle.setText(title);
		}

		public void setDescription(final String description) {
			mTextViewDescription.setText(description);
		}

		public void setPubDate(final String pubDate) {
			mTextViewPubDate.setText(pubDate);
		}

		public void setLink(final String link) {
			// The link is captured in the listener when bound, so each listener keeps the URL it
			// was given. WebActivity receives that URL under the "url" extra.
			mViewArticle.setOnClickListener(new OnClickListenerWithParameter<String>(link) {
				@Override
				public void onClick(View view) {
					mActivity.startActivity(new Intent(mActivity, WebActivity.class).putExtra("url", getParameter()));
				}
			});
		}

		/**
		 * The article click listener is left in place here, because setLink replaces it right
		 * after in getView.
		 */
		public void clearAll() {
			mImageViewThumbnail.setImageDrawable(null);
			setTitle("");
			setDescription("");
			setPubDate("");
		}
	}

	/**
	 * Keeps the page position and the controller so that a finished load refreshes only that page.
	 * onError does nothing, so the page keeps its cleared, empty thumbnail.
	 */
	private class PicassoCallback implements Callback {

		private int mPosition;
		private FlipViewController mFlipViewController;

		public PicassoCallback(int position, FlipViewController flipViewController) {
			mPosition = position;
			mFlipViewController = flipViewController;
		}

		@Override
		public void onSuccess() {
			mFlipViewController.refreshPage(mPosition);
		}

		@Override
		public void onError(Exception e) {
		}
	}
}
