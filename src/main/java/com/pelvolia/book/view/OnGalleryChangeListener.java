package com.pelvolia.book.view;

/**
 * Implemented by listeners told each time the displayed layout switches.
 */
public interface OnGalleryChangeListener {
    /**
     * Called when a new layout becomes the displayed one.
     * @param position display layout index
     */
    public void onGalleryChange(int position);
    
}
