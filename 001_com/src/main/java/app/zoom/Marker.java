package app.zoom;

/**
 * A point in chart or view space (x, y), e.g. the centre of the viewport or an icon offset.
 */
public class Marker {
    public float x;
    public float y;

    public Marker() {
    }

    public Marker(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static Marker of(float x, float y) {
        return new Marker(x, y);
    }

    public float getX() { return x; }

    public float getY() { return y; }
}
