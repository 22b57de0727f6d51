package com.dorlaza.wecats.common.adapter;

public interface TAdapterDelegate {

    /**
     * @return The number of view types
     */
    int getViewTypeCount();

    /**
     * @param position The data position
     * @return true if this position has a view for it
     */
    boolean enabled(int position);

    /**
     * @param position The data position
     * @return The view holder class at the position
     */
    Class<? extends TViewHolder> viewHolderAtPosition(int position);

}
