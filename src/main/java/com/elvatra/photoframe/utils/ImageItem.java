package com.elvatra.photoframe.utils;

/**
 * One saved image in the gallery list: its file path and file name.
 */
public class ImageItem {

    private String path;
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
