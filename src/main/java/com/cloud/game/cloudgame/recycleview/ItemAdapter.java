package com.cloud.game.cloudgame.recycleview;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a plain (non-recycling) list view such as CustomImageGalleryN: the data, one view per
 * item, and a refresh that tells the list to rebuild.
 */
public abstract class ItemAdapter<T> {
    protected final List<T> data = new ArrayList<>();
    private DataObserver dataObserver;

    public interface DataObserver {
        void onDataChanged(ItemAdapter<?> adapter);
    }

    public void setDataObserver(DataObserver observer) {
        this.dataObserver = observer;
    }

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }

    public int getCount() {
        return data.size();
    }

    public void refresh() {
        if (dataObserver != null) {
            dataObserver.onDataChanged(this);
        }
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
