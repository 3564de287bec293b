package com.dallevex.niko.livingroom.event;

/**
 * Geometry of a link-mic slot on the player: the player's y on screen, its height, the slot's
 * size, padding and top margin inside the player.
 */
public class NikoLivingPlayerSizeEvent {
    public int locationY;
    public int playerHeight;
    public int width;
    public int height;
    public int padding;
    public int top;

    public NikoLivingPlayerSizeEvent(int locationY, int playerHeight, int width, int height, int padding, int top) {
        this.locationY = locationY;
        this.playerHeight = playerHeight;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.top = top;
    }

    @Override
    public String toString() {
        return "NikoLivingPlayerSizeEvent{locationY=" + locationY + ", playerHeight=" + playerHeight + ", width=" + width
                + ", height=" + height + ", padding=" + padding + ", top=" + top + "}";
    }
}
