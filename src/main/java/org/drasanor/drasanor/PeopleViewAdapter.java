/*
 * Backs the contact RecyclerView with a full list and a filtered copy. The constructor and
 * setFilter rebuild the copy from the full list and notify the view. Binding reads only from the
 * copy, so positions refer to it. Each row shows a contact's picture and name plus one icon for
 * each link the contact has. Tapping a row opens a dialog with one action per available link, and
 * each action launches an ACTION_VIEW intent.
 */
package org.drasanor.drasanor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PeopleViewAdapter extends RecyclerView.Adapter<PeopleViewAdapter.ViewHolder> {

	private ArrayList<Contact> mContactList;
	/**
	 * The positions given to onBindViewHolder and getItemCount index this list, not mContactList.
	 */
	private ArrayList<Contact> mFilteredContactList;
	/**
	 * Stored lowercased so it can be compared with lowercased names and emails.
	 */
	private String mFilter;

	public PeopleViewAdapter(ArrayList<Contact> contactList) {
		mContactList = contactList;
		// An empty filter lets every contact pass. It must be set before refreshContactList reads
		// it.
		mFilter = "";
		refreshContactList();
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater layoutInflater = LayoutInflater.from(context);

		View contactView = layoutInflater.inflate(R.layout.item_contact, parent, false);

		return new ViewHolder(contactView);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
		viewHolder.setContact(mFilteredContactList.get(position));
		viewHolder.updateUI();
	}

	@Override
	public int getItemCount() {
		return mFilteredContactList.size();
	}

	public void setFilter(final String filter) {
		// For example, "AnNa" becomes "anna" and then matches a contact named "Joanna".
		mFilter = filter.toLowerCase();
		refreshContactList();
	}

	private void refreshContactList() {
		mFilteredContactList = new ArrayList<>();

		for (Contact contact : mContactList) {
			// A case-insensitive substring match on the name or the email. Names and emails are
			// read only when the filter is non-empty.
			if (mFilter.isEmpty() || contact.getName().toLowerCase().contains(mFilter) || contact.getEmail().toLowerCase().contains(mFilter)) {
				mFilteredContactList.add(contact);
			}
		}

		// Redraws every row, since filtering can move any contact to any position.
		notifyDataSetChanged();
	}

	/**
	 * Static, so it has no access to adapter state. It keeps the bound Contact in mContact for the
	 * click listener.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		Contact mContact;

		CircleImageView mCircleImageViewPicture;
		TextView mTextViewName;
		ImageView mImageViewLink;
		ImageView mImageViewWhatsApp;
		ImageView mImageViewMessenger;
		ImageView mImageViewFacebook;

		public ViewHolder(View itemView) {
			super(itemView);

			mCircleImageViewPicture = itemView.findViewById(R.id.item_contact_image_picture);
			mTextViewName = itemView.findViewById(R.id.item_contact_text_name);
			mImageViewLink = itemView.findViewById(R.id.item_contact_image_link);
			mImageViewWhatsApp = itemView.findViewById(R.id.item_contact_image_whatsapp);
			mImageViewMessenger = itemView.findViewById(R.id.item_contact_image_messenger);
			mImageViewFacebook = itemView.findViewById(R.id.item_contact_image_facebook);

			// Created once per holder, and it reads mContact only when clicked. After a recycled
			// row is rebound, the dialog therefore shows the contact now displayed.
			itemView.setOnClickListener(new View.OnClickListener() {

				private Context mContext;
				private ArrayList<Option> mOptionList;

				@Override
				public void onClick(View view) {
					// Taken from the clicked view on each click, because loadOptions needs it for
					// string resources.
					mContext = view.getContext();

					// A contact with no links gets no dialog at all.
					if (loadOptions() < 1) {
						return;
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle(mContact.getName());
					builder.setItems(getOptions(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the position in the dialog, so it is mapped back through
							// mOptionList. For example, with only WhatsApp and Facebook present,
							// which 1 gives OPT_FACEBOOK.
							switch (mOptionList.get(which).getId()) {
								case OPT_PERSONAL_WEBSITE:
									mContext.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mContact.getPersonalWebsite())));
									break;

								case OPT_WHATSAPP:
									// The stored WhatsApp value is appended to the wa.me link
									// unchanged.
									mContext.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://wa.me/" + mContact.getWhatsApp())));
									break;

								case OPT_FACEBOOK:
									mContext.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mContact.getFacebook())));
									break;

								case OPT_MESSENGER:
									mContext.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mContact.getMessenger())));
									break;
							}
						}
					});
					builder.show();
				}

				// The order of these checks sets the dialog order (website, WhatsApp, Messenger,
				// Facebook), and getOptions keeps the same order for the labels.
				private int loadOptions() {
					mOptionList = new ArrayList<>();

					if (mContact.hasPersonalWebsite()) {
						mOptionList.add(new Option(OPT_PERSONAL_WEBSITE, mContext.getString(R.string.visit_website)));
					}

					if (mContact.hasWhatsApp()) {
						mOptionList.add(new Option(OPT_WHATSAPP, mContext.getString(R.string.send_whatsapp)));
					}

					if (mContact.hasMessenger()) {
						mOptionList.add(new Option(OPT_MESSENGER, mContext.getString(R.string.join_messenger_group)));
					}

					if (mContact.hasFacebook()) {
						mOptionList.add(new Option(OPT_FACEBOOK, mContext.getString(R.string.follow_facebook)));
					}

					return mOptionList.size();
				}

				private String[] getOptions() {
					ArrayList<String> optionalTextList = new ArrayList<>();
					for (Option option : mOptionList) {
						optionalTextList.add(option.getText());
					}

					return optionalTextList.toArray(new String[0]);
				}

				// These ids only need to be distinct. The dialog order comes from loadOptions, not
				// from these values.
				final private int OPT_PERSONAL_WEBSITE = 0;
				final private int OPT_WHATSAPP = 1;
				final private int OPT_FACEBOOK = 2;
				final private int OPT_MESSENGER = 3;

				class Option {

					private int mId;
					private String mText;

					public Option(int id, String text) {
						mId = id;
						mText = text;
					}

					public int getId() {
						return mId;
					}

					public String getText() {
						return mText;
					}
				}
			});
		}

		public void setContact(Contact contact) {
			mContact = contact;
		}

		public void updateUI() {
			// Returns without drawing anything if setContact has not supplied a contact.
			if (mContact == null) {
				return;
			}

			setPicture(mContact.getPicture());
			setName(mContact.getName());
			refreshIcons();
		}

		public void setPicture(final String imageUrl) {
			// fit waits until the circle view has been measured, then scales the image to it.
			Picasso.get().load(imageUrl).fit().centerCrop().into(mCircleImageViewPicture);
		}

		public void setName(final String name) {
			mTextViewName.setText(name);
		}

		private void refreshIcons() {
			if (mContact == null) {
				return;
			}

			setVisibility(mImageViewLink, mContact.hasPersonalWebsite());
			setVisibility(mImageViewWhatsApp, mContact.hasWhatsApp());
			setVisibility(mImageViewMessenger, mContact.hasMessenger());
			setVisibility(mImageViewFacebook, mContact.hasFacebook());
		}

		private void setVisibility(View view, boolean show) {
			// GONE rather than INVISIBLE, so a missing icon takes up no space in the row.
			view.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
