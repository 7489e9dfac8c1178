/*
 * Shows IPTVChannel items as rows with a name, an icon loaded by Picasso and an add-to-favorite
 * button. That button copies the channel's duration, image, name and url into a new
 * IPTVChannelFavorite, saves it and shows a toast. A tap on the row itself goes through the view
 * holder to the listener kept in a static field.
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
import com.mibelix.iptvonline.configuration.IPTVChannel;
import com.mibelix.iptvonline.configuration.IPTVChannelFavorite;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IPTVChannelsAdapter extends RecyclerView.Adapter<IPTVChannelsAdapter.ChannelViewHolder> {
    /**
     * Static, so every instance of this adapter shares it: the last listener set receives row
     * clicks from all of them.
     */
    private static IPTVChannelsAdapter.ClickListener clickListener;
    private List<IPTVChannel> items;
    private Context context;

    /**
     * Keeps the caller's list itself, so the rows show whatever that list holds when they are
     * bound.
     */
    public IPTVChannelsAdapter(List<IPTVChannel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public IPTVChannelsAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_channel, parent, false);
        return new ChannelViewHolder(v);
    }

    /**
     * Runs for every row shown, recycled holders included, so each bind resets the name and icon
     * and replaces the favorite button's listener.
     */
    @Override
    public void onBindViewHolder(final IPTVChannelsAdapter.ChannelViewHolder holder, final int position) {
        holder.textViewIPTVListName.setText(items.get(position).getName());
        // An image load error, an empty path included, still shows the channel name, with the
        // placeholder rather than a recycled row's last icon.
        try {
            Picasso.with(context)
                    .load(items.get(position).getImage())
                    .into(holder.imageViewChannelIcon);
        } catch (Exception e) {
            Picasso.with(context).cancelRequest(holder.imageViewChannelIcon);
            holder.imageViewChannelIcon.setImageResource(R.drawable.ic_channel_placeholder);
        }
        // Reads the item at the position captured in this bind; each tap builds and saves a new
        // favorite.
        holder.imageViewAddToFavoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPTVChannelFavorite iptvChannelFavorite = new IPTVChannelFavorite();
                iptvChannelFavorite.setDuration(items.get(position).getDuration());
                iptvChannelFavorite.setImage(items.get(position).getImage());
                iptvChannelFavorite.setName(items.get(position).getName());
                iptvChannelFavorite.setUrl(items.get(position).getUrl());
                iptvChannelFavorite.save();
                Toast.makeText(context, context.getString(R.string.channel_added_to_favorites), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Writes the static field, so it changes the listener for every instance.
     */
    public void setOnItemClickListener(final IPTVChannelsAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * A static nested class, so row clicks reach the adapter's listener only through the static
     * field.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewIPTVListName;
        ImageView imageViewChannelIcon;
        ImageView imageViewAddToFavoriteIcon;

        ChannelViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewIPTVListName = itemView.findViewById(R.id.textViewIPTVUrlName);
            imageViewChannelIcon = itemView.findViewById(R.id.imageViewChannelIcon);
            imageViewAddToFavoriteIcon = itemView.findViewById(R.id.imageViewAddToFavorite);
        }

        @Override
        public void onClick(View v) {
            // Sends the holder's current adapter position, which RecyclerView gives as NO_POSITION
            // (-1) while the row is no longer tied to an item.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

}
