/*
 * Binds IPTVChannelFavorite items to rows with a name, a Picasso-loaded icon and a delete button.
 * Delete calls delete on the item, shows a toast and then reports the position to the static
 * listener. The adapter never changes items itself, so taking the entry out of the list is left to
 * that listener. Row taps go to the same listener through the view holder.
 */
package com.mibelix.iptvonline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelix.iptvonline.R;
import com.mibelix.iptvonline.configuration.IPTVChannelFavorite;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IPTVFavoritesChannelsAdapter extends RecyclerView.Adapter<IPTVFavoritesChannelsAdapter.ChannelViewHolder> {
    /**
     * Static and shared by all instances; the last listener set gets both row and delete
     * callbacks.
     */
    private static IPTVFavoritesChannelsAdapter.ClickListener clickListener;
    private List<IPTVChannelFavorite> items;
    private Context context;

    public IPTVFavoritesChannelsAdapter(List<IPTVChannelFavorite> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public IPTVFavoritesChannelsAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_channel_favorites, parent, false);
        return new ChannelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final IPTVFavoritesChannelsAdapter.ChannelViewHolder holder, final int position) {
        holder.textViewIPTVListName.setText(items.get(position).getName());
        try {
            Picasso.with(context)
                    .load(items.get(position).getImage())
                    .into(holder.imageViewChannelIcon);
        } catch (Exception e) {
            // An empty image path throws; the recycled row gets the placeholder, not the last icon.
            Picasso.with(context).cancelRequest(holder.imageViewChannelIcon);
            holder.imageViewChannelIcon.setImageResource(R.drawable.ic_channel_placeholder);
        }
        holder.imageViewDeleteFromFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: delete the item, show the toast, then notify the listener with the
                // position captured at bind time; items is not changed here.
                items.get(position).delete();
                Toast.makeText(context, context.getString(R.string.channel_removed_from_favorites), Toast.LENGTH_SHORT).show();
                clickListener.onItemDeletedClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets the static field, so it replaces the listener for every instance.
     */
    public void setOnItemClickListener(final IPTVFavoritesChannelsAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemDeletedClick(int position, View v);
    }


    public static class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewIPTVListName;
        ImageView imageViewChannelIcon;
        ImageView imageViewDeleteFromFavorites;

        ChannelViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewIPTVListName = itemView.findViewById(R.id.textViewIPTVUrlName);
            imageViewChannelIcon = itemView.findViewById(R.id.imageViewChannelIcon);
            imageViewDeleteFromFavorites = itemView.findViewById(R.id.imageDeleteFromFavorites);
        }

        @Override
        public void onClick(View v) {
            // Row taps send the current adapter position, unlike delete, which sends the position
            // from the last bind.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

}
