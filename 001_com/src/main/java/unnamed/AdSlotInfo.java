/*
 * Mutable holder of one slot's appSlot, ratio, width and height.
 */
package unnamed;

public final class AdSlotInfo {
    public String appSlot;

    public float ratio;

    public int width;

    public int height;
}
