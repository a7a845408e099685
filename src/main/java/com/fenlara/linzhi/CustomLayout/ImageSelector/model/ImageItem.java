package com.fenlara.linzhi.CustomLayout.ImageSelector.model;

/**
 * One picture in the picker grid: its file path and whether it is selected.
 */
public class ImageItem {
    private String path;
    private boolean selected;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
