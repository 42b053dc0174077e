package com.iqiyi.video.qyplayersdk.cupid.data.model;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * negative feedback category item
 */
public class NegativeFeedbackCategoryData implements Comparable {
    /**
     * category types.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedbackId {
    }

    /**
     * category id
     */
    public int id;
    /**
     * category name
     */
    public String text;
    /**
     * category sort order. for comparetor
     */
    public int sortOrder;
    /**
     * category sub items
     */
    public ArrayList<CategoryEntry> items;

    @Override
    public int compareTo(@NonNull Object o) {
        // Throws ClassCastException if o is not a NegativeFeedbackCategoryData. A null o passes
        // the cast and compares as 1.
        return compareCategory((NegativeFeedbackCategoryData) o);
    }

    public int compareCategory(@NonNull NegativeFeedbackCategoryData other) {
        if (other != null) {
            // Ascending by sortOrder: 3 against 5 gives -2, so 3 comes first. Equal orders give 0.
            return sortOrder - other.sortOrder;
        }

        // Despite @NonNull, a null other is handled and sorts before this.
        return 1;
    }

    /**
     * negative feedback category entry.
     */
    public static class CategoryEntry implements Comparable {
        /**
         * sub item id
         */
        public int id;
        /**
         * sub item name
         */
        public String text;
        /**
         * sub item sort order. for comparetor.
         */
        public int sortOrder;
        /**
         * sub item select status.
         */
        public boolean selected = false;

        @Override
        public int compareTo(@NonNull Object o) {
            // Same rules as the category: a non-CategoryEntry throws ClassCastException, and a
            // null other yields 1.
            return compareEntry((CategoryEntry) o);
        }

        public int compareEntry(@NonNull CategoryEntry other) {
            if (other != null) {
                return sortOrder - other.sortOrder;
            }

            return 1;
        }
    }
}
