/*
 * Holds the full contact list and a filtered copy that the RecyclerView shows. setItems replaces
 * both lists; the filtered one gets the contacts whose lowercased display name contains the
 * current keyword, or all contacts when there is no keyword. Rows are bound by ContactItemHolder,
 * which reads keyword and inflater from here.
 */
package com.prisario.ringtone.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ringtone.ContactRingtone;
import app.ringtone.util.RingtoneUtil;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

class ContactsAdapter extends RecyclerView.Adapter {

    final ContactsActivity activity;
    private final List allItems = new ArrayList<>();
    private final List filteredItems = new ArrayList<>();

    LayoutInflater inflater;
    /**
     * Search text, read by setItems for filtering and by each row for highlighting.
     */
    String keyword;

    public ContactsAdapter(ContactsActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    public void setItems(List<ContactRingtone> items) {
        allItems.clear();
        allItems.addAll(items);
        filteredItems.clear();
        if (RingtoneUtil.isEmptyString(keyword)) {
            filteredItems.addAll(allItems);
        } else {
            for (ContactRingtone contact : (List<ContactRingtone>) allItems) {
                if (contact.getDisplayName() != null && contact.getDisplayName().toLowerCase().contains(keyword)) {
                    filteredItems.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List getAllItems() {
        return allItems;
    }

    /**
     * Stores the keyword and redraws bound rows with the new highlight; the filtered list is
     * rebuilt only by setItems.
     */
    public void setKeyword(String key) {
        keyword = key;
        notifyDataSetChanged();
    }

    public List getFilteredItems() {
        return filteredItems;
    }

    @Override
    public int getItemCount() {
        return RingtoneUtil.sizeOf(filteredItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactItemHolder(this, inflater.inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactItemHolder item = (ContactItemHolder) holder;
        ContactRingtone contactRingtone = (ContactRingtone) filteredItems.get(position);
        // The section header is shown only where the section changes
        boolean showCategory;
        // Example: sections A, A, B give headers on rows 0 and 2; row 0 always gets one.
        if (position > 0) {
            ContactRingtone previous = (ContactRingtone) filteredItems.get(position - 1);
            showCategory = !RingtoneUtil.equalsSafe(contactRingtone.getSection(), previous.getSection());
            item.bind(contactRingtone, showCategory);
        } else {
            showCategory = true;
            item.bind(contactRingtone, showCategory);
        }
    }
}
