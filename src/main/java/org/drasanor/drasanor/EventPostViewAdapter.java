/*
 * Supplies a RecyclerView with EventPost rows. Each row inflates item_event_post, and its
 * ViewHolder looks up the three TextViews once. onBindViewHolder copies the author, body and date
 * of the post at that position into them. The adapter keeps the list reference it is given, and
 * updateData swaps in another list and asks for a full rebind.
 */
package org.drasanor.drasanor;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class EventPostViewAdapter extends RecyclerView.Adapter<EventPostViewAdapter.ViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list reach the screen only after a
     * notify call.
     */
    private ArrayList<EventPost> mEventPostList;

    public EventPostViewAdapter(ArrayList<EventPost> eventPostList) {
        mEventPostList = eventPostList;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EventPost eventPost = mEventPostList.get(position);
        holder.setAuthor(eventPost.getAuthor());
        holder.setBody(eventPost.getBody());
        holder.setPubDate(eventPost.getPubDate());
    }

    @Override
    public int getItemCount() {
        // Must agree with the list read in onBindViewHolder, or get(position) can go out of range.
        return mEventPostList.size();
    }

    public void updateData(ArrayList<EventPost> eventPostList) {
        mEventPostList = eventPostList;
        // With no per-item change information, every visible row is rebound.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextViewAuthor;
        private TextView mTextViewBody;
        private TextView mTextViewPubDate;

        /**
         * Views are looked up once per holder so that binding a recycled row skips findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mTextViewAuthor  = itemView.findViewById(R.id.item_event_post_author);
            mTextViewBody    = itemView.findViewById(R.id.item_event_post_body);
            mTextViewPubDate = itemView.findViewById(R.id.item_event_post_pub_date);
        }

        public void setAuthor(String author) {
            mTextViewAuthor.setText(author);
        }

        public void setBody(String body) {
            mTextViewBody.setText(body);
        }

        public void setPubDate(String pubDate) {
            mTextViewPubDate.setText(pubDate);
        }
    }
}
