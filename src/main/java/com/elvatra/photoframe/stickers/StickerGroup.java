package com.elvatra.photoframe.stickers;

/**
 * A named set of sticker drawables, shown as one tab of the sticker screen.
 */
public class StickerGroup {

    private String name;
    private int[] stickers;

    public void setName(String name) {
        this.name = name;
    }

    public int[] getStickers() {
        return stickers;
    }

    public void setStickers(int[] stickers) {
        this.stickers = stickers;
    }
}
