/*
 * Shows Events in a RecyclerView, narrowed by a case-insensitive text filter. The full list stays
 * in mEventList, and refreshEventList rebuilds mFilteredEventList from it in the constructor and
 * on every setFilter call. Positions, counts and bindings all read the filtered list. Binding
 * fills the thumbnail and texts and sets a click listener that opens EventPostActivity with the
 * event's id.
 */
package org.drasanor.drasanor;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventViewAdapter extends RecyclerView.Adapter<EventViewAdapter.ViewHolder> {
    private ArrayList<Event> mEventList;
    private ArrayList<Event> mFilteredEventList;
    /**
     * Always stored in lower case; the empty string means every event passes.
     */
    private String mFilter;

    public EventViewAdapter(ArrayList<Event> eventList) {
        mEventList = eventList;
        mFilter = "";
        // Must run before the RecyclerView asks for getItemCount, or mFilteredEventList would
        // still be null.
        refreshEventList();
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        // This listener does nothing; onBindViewHolder replaces it on each bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Event event = mFilteredEventList.get(position);
        // Holders are recycled, so the listener is rebuilt per bind and carries the event just
        // bound, not one from an earlier position.
        holder.getView().setOnClickListener(new OnClickListenerWithParameter<Event>(event) {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, EventPostActivity.class)
                        .putExtra("eventId", getParameter().getId());
                context.startActivity(intent);
            }
        });
        holder.setThumbnail(event.getThumbnail());
        holder.setTitle(event.getTitle());
        holder.setDescription(event.getDescription());
        holder.setFrom(event.getFrom());
        holder.setTo(event.getTo());
        holder.setAuthor(event.getAuthor());
    }

    public void setFilter(String filter) {
        // A null filter throws here, and lowercasing uses the default locale: setFilter("Jazz")
        // stores "jazz", which matches the title "Jazz Night".
        mFilter = filter.toLowerCase();
        refreshEventList();
    }

    private void refreshEventList() {
        // A fresh list is built each time, so the full list is never changed by filtering.
        mFilteredEventList = new ArrayList<>();

        for (Event event : mEventList) {
            // With an empty filter the title and description are never read; otherwise a null
            // title or description throws NullPointerException.
            if (mFilter.isEmpty() || event.getTitle().toLowerCase().contains(mFilter) || event.getDescription().toLowerCase().contains(mFilter)) {
                mFilteredEventList.add(event);
            }
        }
        // Item counts change arbitrarily here, so the whole list is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mFilteredEventList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private ImageView mImageViewThumbnail;
        private TextView mTextViewTitle;
        private TextView mTextViewFrom;
        private TextView mTextViewTo;
        private TextView mTextViewDescription;
        private TextView mTextViewAuthor;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root view is kept so that binding can attach the per-event click listener.
            mView               = itemView;
            mImageViewThumbnail = itemView.findViewById(R.id.item_event_image_thumbnail);
            mTextViewTitle      = itemView.findViewById(R.id.item_event_text_title);
            mTextViewFrom       = itemView.findViewById(R.id.item_event_text_from);
            mTextViewTo         = itemView.findViewById(R.id.item_event_text_to);
            mTextViewDescription= itemView.findViewById(R.id.item_event_text_description);
            mTextViewAuthor     = itemView.findViewById(R.id.item_event_text_author);
        }

        public View getView() {
            return mView;
        }

        public void setThumbnail(String thumbnailUrl) {
            // Picasso loads the image off the UI thread; fit() resizes it to the ImageView's
            // measured size and centerCrop fills that box and trims the overflow.
            Picasso.get()
                    .load(thumbnailUrl)
                    .fit()
                    .centerCrop()
                    .into(mImageViewThumbnail);
        }

        public void setTitle(String title) {
            mTextViewTitle.setText(title);
        }

        public void setFrom(String from) {
            mTextViewFrom.setText(from);
        }

        public void setTo(String to) {
            mTextViewTo.setText(to);
        }

        public void setDescription(String description) {
            mTextViewDescription.setText(description);
        }

        public void setAuthor(String author) {
            mTextViewAuthor.setText(author);
        }
    }
}
