/*
 * Shows a list of name strings in a RecyclerView, and each row pairs a name with the same
 * placeholder picture loaded by Picasso. setContacts copies the names into the adapter's own list
 * and sets itemCount, which getItemCount returns. It does not notify the RecyclerView, so new rows
 * show up only on the next layout or after the caller notifies it.
 */
package com.telmelin.profiletracker.visited;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telmelin.profiletracker.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    Context context;
    LayoutInflater inflater;
    /**
     * The initial 5 is overwritten with 0 in the constructor. After that, the count follows the
     * last list passed to setContacts.
     */
    int itemCount=5;
    List<String> contacts = new ArrayList<>();

    public ContactsAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemCount=0;
    }

    public void setContacts(List<String> contacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        itemCount = contacts.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Every row gets the same local drawable; only the name comes from the list.
        Picasso.with(context).load(R.drawable.blankimage).into(holder.photo);
        holder.nameView.setText(contacts.get(position));
    }

    @Override
    public ContactsAdapter.ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.frag_contacts, viewGroup, false);
        ContactViewHolder vh = new ContactViewHolder(view);
        return  vh;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView photo;
        public TextView nameView;


        public ContactViewHolder(View itemView) {
            super(itemView);
            photo = (RoundedImageView) itemView.findViewById(R.id.contact_pic);
            nameView = (TextView) itemView.findViewById(R.id.contact_name);

        }
    }


    @Override
    public int getItemCount() {
        return itemCount;
    }

}
