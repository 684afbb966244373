// Stand-in for cameraview (not served): a picture aspect ratio, x:y with x the long side.
package com.google.android.cameraview;

public class AspectRatio {

    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
