/*
 * Interface for an area shape: gives its marker, type, label and style, and sets its label and
 * lock.
 */
package app.sweeper.overlay;

public interface AreaShapeSource {
    MarkerShape getShapeInfo();

    int getType();

    String getLabel();

    void setLabel(String label);

    AreaSelectShape getStyle();

    void setLocked(boolean locked);
}
