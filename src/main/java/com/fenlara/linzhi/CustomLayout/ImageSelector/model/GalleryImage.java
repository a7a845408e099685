package com.fenlara.linzhi.CustomLayout.ImageSelector.model;

/**
 * A picture found in the device's media store.
 */
public class GalleryImage extends ImageItem {

    public GalleryImage(String path) {
        super(path);
    }
}
