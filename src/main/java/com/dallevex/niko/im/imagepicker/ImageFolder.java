package com.dallevex.niko.im.imagepicker;

import java.util.ArrayList;

/**
 * A folder of images; the first folder the data source gives holds all images.
 */
public class ImageFolder {
    public String name;
    public String path;
    public ImageBean cover;
    public ArrayList<ImageBean> images = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageFolder && path != null && path.equals(((ImageFolder) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
