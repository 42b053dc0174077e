/*
 * Shows membership benefits in a RecyclerView. setData replaces the whole list and redraws it, and
 * each row inflates one item layout whose icon and text come from the matching VipAuthList.
 */
package com.cloud.game.cloudgame.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.nbbean.sub.VipAuthList;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The membership benefits, each an icon with its text.
 */
public class AuthInfoAdapter extends RecyclerView.Adapter<AuthInfoAdapter.Holder> {
    private final List<VipAuthList> data = new ArrayList<>();

    public void setData(List<VipAuthList> items) {
        data.clear();
        // items must be non-null, because addAll needs a collection. The list is cleared first so
        // earlier items never linger.
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_auth_info_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VipAuthList item = data.get(position);
        if (item.getIcon() != null) {
            holder.icon.setImageURI(item.getIcon());
        } else {
            // A recycled row may still show an earlier item's image, so a null icon clears it; the
            // cast selects the String overload of setImageURI.
            holder.icon.setImageURI((String) null);
        }
        holder.text.setText(item.getText());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView icon;
        final TextView text;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.sv_vip_auth_icon);
            text = view.findViewById(R.id.tv_vip_auth_text);
        }
    }
}
