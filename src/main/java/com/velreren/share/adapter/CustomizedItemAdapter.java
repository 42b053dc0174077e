/*
 * Shows caller-supplied CustomizedSharedItem entries in a RecyclerView as icon-and-text cells,
 * choosing night or day bitmaps and colours on each bind from the app theme. A click reports the
 * cell's layout position to an optional listener, which maps the index back into the same list.
 */
package com.velreren.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.share.R;

import java.util.List;

import org.velreren.android.corejar.deliver.share.CustomizedSharedItem;
import org.velreren.context.theme.ThemeUtils;

public class CustomizedItemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept by reference, so outside changes appear only after the caller notifies the adapter.
     */
    private List<CustomizedSharedItem> items;
    private OnCustomizedItemClickListener listener;

    public CustomizedItemAdapter(Context context, List<CustomizedSharedItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnCustomizedItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        bindItemViewHolder((ItemViewHolder)holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_horizontal_customized_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        // The theme is checked on every bind, so views rebound after a theme switch pick up the
        // matching values.
        if (ThemeUtils.isAppNightMode(context)) {
            holder.bindNight(items.get(position));
        } else {
            holder.bindNormal(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;

        ItemViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.share_item_img);
            text = (TextView) view.findViewById(R.id.share_item_text);
            // The listener field is read at click time, so a listener set after the holders exist
            // still receives clicks.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // The index is the layout position, which RecyclerView reports as
                        // NO_POSITION (-1) for a holder that is not laid out; it is passed on as
                        // is.
                        listener.onCustomizedItemClick(getLayoutPosition());
                    }
                }
            });
        }

        /**
         * A text colour of 0 keeps the layout's colour. The bitmap is set even when it is null.
         */
        void bindNormal(CustomizedSharedItem item) {
            icon.setImageBitmap(item.getBitmap());
            text.setText(item.getName());
            if (item.getTextColor() != 0) {
                text.setTextColor(item.getTextColor());
            }
        }

        /**
         * Falls back from dark bitmap to normal bitmap, and from dark colour to normal colour to
         * the layout default. If both bitmaps are null, the image view is left unchanged.
         */
        void bindNight(CustomizedSharedItem item) {
            if (item.getDarkBitmap() != null) {
                icon.setImageBitmap(item.getDarkBitmap());
            } else if (item.getBitmap() != null) {
                icon.setImageBitmap(item.getBitmap());
            }
            text.setText(item.getName());
            if (item.getDarkTextColor() != 0) {
                text.setTextColor(item.getDarkTextColor());
            } else if (item.getTextColor() != 0) {
                text.setTextColor(item.getTextColor());
            }
        }
    }

    public interface OnCustomizedItemClickListener {
        void onCustomizedItemClick(int index);
    }
}
