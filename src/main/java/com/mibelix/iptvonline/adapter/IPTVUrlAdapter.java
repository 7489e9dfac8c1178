/*
 * Shows IPTVUrl items as rows with a name and a delete icon, with no action of its own for either.
 * The row tap sends getAdapterPosition, and the delete icon sends the position from the last bind,
 * to a ClickListener kept in a static field shared by all instances.
 */
package com.mibelix.iptvonline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.iptvonline.R;
import com.mibelix.iptvonline.configuration.IPTVUrl;

import java.util.List;

public class IPTVUrlAdapter extends RecyclerView.Adapter<IPTVUrlAdapter.IPTVListViewHolder> {
    /**
     * Static: setOnItemClickListener on any instance replaces the listener that every instance and
     * holder uses.
     */
    private static ClickListener clickListener;
    private List<IPTVUrl> items;
    private Context context;

    public IPTVUrlAdapter(List<IPTVUrl> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public IPTVUrlAdapter.IPTVListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_iptvurl, parent, false);
        return new IPTVListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final IPTVUrlAdapter.IPTVListViewHolder holder, final int position) {
        // Only the name is shown; the delete listener is replaced on each bind, so a recycled
        // holder reports its new position.
        holder.textViewIPTVListName.setText(items.get(position).getName());
        holder.imageViewDeleteIPTVList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is removed here; what deleting means, and any change to items, is left
                // to the listener.
                clickListener.onItemDeletedClick(position,v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(final IPTVUrlAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemDeletedClick(int position, View v);
    }

    public static class IPTVListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewIPTVListName;
        ImageView imageViewDeleteIPTVList;

        IPTVListViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewIPTVListName = itemView.findViewById(R.id.textViewIPTVUrlName);
            imageViewDeleteIPTVList = itemView.findViewById(R.id.imageViewDeleteIPTVUrl);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

}
