/*
 * Grid of byte cells stored row by row, so every accessor takes x as column and y as row and
 * indexes bytes[y][x].
 */
package qrcode2;

import java.util.Arrays;

public final class ByteMatrix {

  private final byte[][] bytes;
  private final int width;
  private final int height;

  public ByteMatrix(int width, int height) {
    bytes = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public byte get(int x, int y) {
    return bytes[y][x];
  }

  /**
   * Returns the backing array itself, so PatternScorer reads it directly and writes through it
   * change the matrix.
   */
  public byte[][] getMatrix() {
    return bytes;
  }

  public void set(int x, int y, int value) {
    bytes[y][x] = (byte) value;
  }

  public void setBit(int x, int y, boolean value) {
    bytes[y][x] = value ? (byte) 1 : (byte) 0;
  }

  public void fill(byte value) {
    for (byte[] aByte : bytes) {
      Arrays.fill(aByte, value);
    }
  }

  /**
   * Prints 0 and 1 cells as " 0" and " 1" and any other value as two spaces, one line per row.
   */
  @Override
  public String toString() {
    
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; y++) {
      byte[] bytesY = bytes[y];
      for (int x = 0; x < width; x++) {
        switch (bytesY[x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }
}
