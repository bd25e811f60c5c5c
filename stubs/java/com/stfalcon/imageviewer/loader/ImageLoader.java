// Stand-in for com.stfalcon.imageviewer.loader.ImageLoader (image viewer library, served by no registry).
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
