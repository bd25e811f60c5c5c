// Stand-in for com.stfalcon.imageviewer.listeners.OnImageChangeListener (image viewer library,
// served by no registry).
package com.stfalcon.imageviewer.listeners;

public interface OnImageChangeListener {
    void onImageChange(int position);
}
