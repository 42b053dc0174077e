/*
 * Holds an immutable share entry: a label, a type id, an order value and an enabled flag, set only
 * in a constructor and exposed through getters.
 */
package com.velreren.share.model2;

public class ShareEntry {
    private int typeId;
    private int order;
    private String label;
    private boolean enabled;

    /**
     * This form leaves the entry disabled.
     */
    public ShareEntry(String label, int typeId, int order) {
        this.label = label;
        this.typeId = typeId;
        this.order = order;
        this.enabled = false;
    }
    public ShareEntry(String label, int typeId, int order, boolean enabled) {
        this.label = label;
        this.typeId = typeId;
        this.order = order;
        this.enabled = enabled;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getOrder() {
        return order;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
