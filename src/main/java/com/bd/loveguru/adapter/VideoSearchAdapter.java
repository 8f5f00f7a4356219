/*
 * Shows a list of video titles that a text query can narrow, and reports taps to a listener.
 * contactList holds every item, while contactListFiltered is what the rows bind and count; both
 * start as the same list. The filter builds a new match list off the main thread, and
 * publishResults swaps it in and refreshes all rows. An empty query restores the full list.
 */
package com.bd.loveguru.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.R;
import com.bd.loveguru.model.VideoPostResponse;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchAdapter extends RecyclerView.Adapter<VideoSearchAdapter.MyViewHolder> implements Filterable {
    private Context context;
    private List<VideoPostResponse> contactList;
    /**
     * Rows, the count and click lookups all read this list, so positions refer to the current
     * filter result.
     */
    private List<VideoPostResponse> contactListFiltered;
    private ContactsAdapterListener listener;


    /**
     * Both fields take the caller's list reference; filtering reads the full list but does not
     * change it.
     */
    public VideoSearchAdapter(Context context, List<VideoPostResponse> contactList, ContactsAdapterListener listener) {

        this.context = context;
        this.listener = listener;
        this.contactList = contactList;
        this.contactListFiltered = contactList;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final VideoPostResponse contact = contactListFiltered.get(position);
        holder.name.setText(contact.getTitle());

    }

    @Override
    public int getItemCount() {
        return contactListFiltered.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_title_search);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the item up in the filtered list at the row's current position, so
                    // after a filter change the tap reports the item that is shown.
                    listener.onContactSelected(contactListFiltered.get(getAdapterPosition()));
                }
            });


        }

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on the filter's worker thread, so the result is only handed on here;
                // publishResults swaps it in on the main thread.
                List<VideoPostResponse> results;
                // An empty query returns the full list itself rather than a copy.
                if (charString.isEmpty()) {
                    results = contactList;

                } else {
                    List<VideoPostResponse> filteredList = new ArrayList<>();
                    // E.g. the query "love" matches the title "Love Tips", because both sides are
                    // uppercased before comparing.
                    for (VideoPostResponse row : contactList) {

                        // case-insensitive match on the video title
                        if (row.getTitle().toUpperCase().contains(charString.toUpperCase())) {
                            filteredList.add(row);
                        }
                    }

                    results = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                contactListFiltered = (ArrayList<VideoPostResponse>) filterResults.values;
                // Any number of rows may have changed, so every row is refreshed.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Callback for a tapped row; it receives the item from the filtered list.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(VideoPostResponse contact);

    }
}
