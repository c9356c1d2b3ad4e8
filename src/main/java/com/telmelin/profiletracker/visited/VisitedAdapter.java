/*
 * Binds ContactItem entries to rows that show a rounded picture and a name. An item with an empty
 * image path gets the placeholder drawable, and any other item loads its image file through
 * Picasso. setItems copies the list and sets the count returned by getItemCount, without notifying
 * the RecyclerView.
 */
package com.telmelin.profiletracker.visited;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telmelin.profiletracker.R;
import com.telmelin.profiletracker.model.ContactItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VisitedAdapter extends RecyclerView.Adapter<VisitedAdapter.VisitedViewHolder> {

    List<ContactItem> items = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    /**
     * Overwritten with 0 in the constructor, then set to the size of the last list passed to
     * setItems.
     */
    int itemCount = 5;

    public VisitedAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemCount=0;
    }

    /**
     * Copies the elements, so later changes to the caller's list are not seen here.
     */
    public void setItems(List<ContactItem> items) {
            this.items.clear();
            this.items.addAll(items);
            itemCount = items.size();
    }

    @Override
    public void onBindViewHolder(VisitedViewHolder holder, int position) {
        // An empty path marks items built from contact names alone, which carry no file.
        // getImagePath must not return null here.
        if(items.get(position).getImagePath().equals("")) {
            Picasso.with(context).load(R.drawable.blankimage).into(holder.photo);
        } else {
            Log.d("Adapter", "path:" + items.get(position).getImagePath());
            Picasso.with(context).load(items.get(position).getImageFile()).into(holder.photo);
        }
        holder.nameView.setText(items.get(position).getName());
    }

    @Override
    public VisitedAdapter.VisitedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.frag_visited_by_you, viewGroup, false);
        VisitedViewHolder vh = new VisitedViewHolder(view);
        return  vh;
    }

    public class VisitedViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView photo;
        public TextView nameView;


        public VisitedViewHolder(View itemView) {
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
