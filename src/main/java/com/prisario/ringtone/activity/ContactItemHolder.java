/*
 * Fills one contact row with the display name, the contact photo over a default icon, the assigned
 * ringtone title, a default-ringtone label for selected contacts and an optional section header.
 * The part of the name that matches the search keyword is drawn in the theme color. The adapter
 * decides whether the header shows and supplies the keyword, inflater and activity. A tap on the
 * row hands the bound contact to the activity.
 */
package com.prisario.ringtone.activity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.ringtone.view.recycle.RecycleViewHolder;

import app.audio.image.AudioImageLoader;
import app.contacts.ringtone.ContactRingtone;
import app.ringtone.util.RingtoneUtil;

import tool.audio.cutter.ringtonemaker.R;

class ContactItemHolder extends RecycleViewHolder implements View.OnClickListener {
    final ContactsAdapter adapter;
    private TextView categoryView;
    private LinearLayout categoryLayout;
    private ImageView imageView;
    private TextView musicView;
    private ContactRingtone contact;
    private TextView nameView;
    private TextView ringtoneView;

    ContactItemHolder(ContactsAdapter contactsAdapter, View view) {
        super(view);
        this.adapter = contactsAdapter;
        this.nameView = (TextView) view.findViewById(R.id.contact_item_name);
        this.musicView = (TextView) view.findViewById(R.id.contact_item_music);
        this.categoryView = (TextView) view.findViewById(R.id.tv_catagory);
        this.categoryLayout = (LinearLayout) view.findViewById(R.id.catagory_layout);
        this.imageView = (ImageView) view.findViewById(R.id.contact_item_image);
        this.ringtoneView = (TextView) view.findViewById(R.id.contact_item_music_1);
        view.setOnClickListener(this);
    }

    public void bind(ContactRingtone contactRingtone, boolean showCategory) {
        this.contact = contactRingtone;
        TextView textView = this.nameView;
        String displayName = contactRingtone.getDisplayName();
        CharSequence text = displayName;
        String keyword = this.adapter.keyword;
        // Theme color, read through the inflater's context, used for the highlight span.
        int color = this.adapter.inflater.getContext().getResources().getColor(R.color.theme_color);
        // Highlight the part of the name that matches the search keyword
        if (!RingtoneUtil.isEmptyString(keyword)) {
            // The name is lowercased but the keyword is compared as given. Example: name "Anna
            // Smith" with keyword "smi" gives start 5 and end 8, so characters 5 to 7 are colored;
            // when the keyword is not found, start is -1 and the plain name is shown.
            int start = displayName.toLowerCase().indexOf(keyword);
            int end = keyword.length() + start;
            int nameLength = displayName.length();
            // Keeps setSpan within the original name's bounds, since the lowercased copy searched
            // by indexOf can differ in length from the original.
            if (start >= 0 && start < end && end <= nameLength) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(displayName);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = spannableStringBuilder;
            }
        }
        textView.setText(text);
        // The default icon is set first so a recycled row does not keep the previous contact's
        // photo. It stays in place when the contact has no URI.
        this.imageView.setImageResource(R.drawable.vector_contact);
        if (contactRingtone.getContactUri() != null) {
            AudioImageLoader.loadRoundedWithPlaceholder(this.imageView, contactRingtone.getContactUri().toString(), RingtoneUtil.dipToPx(this.adapter.activity, 50.0f));
        }
        if (contactRingtone.isSelected()) {
            this.ringtoneView.setVisibility(View.VISIBLE);
            this.ringtoneView.setText(R.string.ringtone_default);
        } else {
            this.ringtoneView.setVisibility(View.GONE);
        }
        this.musicView.setText(contactRingtone.getRingtoneTitle());
        // When hidden, the header layout is GONE so it takes no space in the row.
        if (showCategory) {
            this.categoryLayout.setVisibility(View.VISIBLE);
            this.categoryView.setText(contactRingtone.getSection());
            return;
        }
        this.categoryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.onContactSelected(this.contact);
    }
}
