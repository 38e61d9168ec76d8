/*
 * Scores a module grid with QR-style mask penalty rules, reading the matrix's backing rows
 * directly. calcPenalty returns only the run penalty over rows and columns; the block,
 * finder-pattern and balance scorers are separate methods, and isMasked tells whether a mask
 * pattern flips a cell.
 */
package qrcode2;

final class PatternScorer {

  
  /**
   * Charges 3 for each run of five or more equal cells plus 1 per extra cell, so a run of 7 adds
   * 5. prevBit starts at -1 so each line's first cell opens a run; the check after the inner loop
   * scores a run reaching the end.
   */
  private static int countRuns(ByteMatrix matrix, boolean isHorizontal) {
    int firstDim = isHorizontal ? matrix.getHeight() : matrix.getWidth();
    int secondDim = isHorizontal ? matrix.getWidth() : matrix.getHeight();
    byte[][] array = matrix.getMatrix();
    int result = 0;
    
    for (int i = 0; i < firstDim; i++) {
      byte prevBit = -1;
      int runLength = 0;
      for (int j = 0; j < secondDim; j++) {
        byte bit = isHorizontal ? array[i][j] : array[j][i];
        if (bit == prevBit) {
          runLength++;
        } else {
          if (runLength >= 5) {
            result += 3 + runLength - 5;
          }
          prevBit = bit;
          runLength = 1;
        }
      }
      if (runLength >= 5) {
        result += 3 + runLength - 5;
      }
    }
    return result;
  }

  /**
   * Counts every 2x2 square of equal cells, overlapping ones included, at 3 each; a one-colour 3x3
   * area holds four such squares and scores 12.
   */
  static int countBlocks(ByteMatrix matrix) {
    byte[][] array = matrix.getMatrix();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int blockCount = 0;
    for (int y = 0; y < height - 1; y++) {
      byte[] arrayY = array[y];
      for (int x = 0; x < width - 1; x++) {
        byte value = arrayY[x];
        if (value == arrayY[x+1] &&
            value == array[y+1][x] &&
            value == array[y+1][x+1]) {
          blockCount++;
        }
      }
    }
    return 3 * blockCount;
  }

  
  /**
   * Looks for 1,0,1,1,1,0,1 from each cell, across and down, with four light cells on either side;
   * ranges past the edge are clipped, so the border counts as light. Each match costs 40.
   */
  static int countFinderPatterns(ByteMatrix matrix) {
    byte[][] array = matrix.getMatrix();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int patternCount = 0;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        byte[] arrayY = array[y];
        if (x + 6 < width &&
            arrayY[x] == 1 &&
            arrayY[x+1] == 0 &&
            arrayY[x+2] == 1 &&
            arrayY[x+3] == 1 &&
            arrayY[x+4] == 1 &&
            arrayY[x+5] == 0 &&
            arrayY[x+6] == 1 &&
            (isWhiteRange(arrayY, x - 4, x) || isWhiteRange(arrayY, x + 7, x + 11))) {
          patternCount++;
        }
        if (y + 6 < height &&
            array[y][x] == 1 &&
            array[y+1][x] == 0 &&
            array[y+2][x] == 1 &&
            array[y+3][x] == 1 &&
            array[y+4][x] == 1 &&
            array[y+5][x] == 0 &&
            array[y+6][x] == 1 &&
            (isWhiteColumnRange(array, x, y - 4, y) || isWhiteColumnRange(array, x, y + 7, y + 11))) {
          patternCount++;
        }
      }
    }
    return 40 * patternCount;
  }

  
  /**
   * Charges 10 per whole 5% step the dark share is from half. For 441 cells with 250 dark,
   * |500-441|*10/441 is 1, so 10; with 220 dark the difference is 1 and integer division gives 0.
   */
  static int balancePenalty(ByteMatrix matrix) {
    byte[][] array = matrix.getMatrix();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int balancePenalty = 0;
    for (int y = 0; y < height; y++) {
      byte[] arrayY = array[y];
      for (int x = 0; x < width; x++) {
        if (arrayY[x] == 1) {
          balancePenalty++;
        }
      }
    }
    int numTotalCells = matrix.getHeight() * matrix.getWidth();
    int fivePercentVariances = Math.abs((balancePenalty << 1) - numTotalCells) * 10 / numTotalCells;
    return fivePercentVariances * 10;
  }

  
  /**
   * Evaluates the condition of mask patterns 0 to 7 at column x, row y; a result of 0 means
   * masked. Mask 5 at x=2, y=3 gives product 6 and 0+0, so masked; other pattern numbers throw.
   */
  static boolean isMasked(int maskPattern, int x, int y) {
    int intermediate;
    switch (maskPattern) {
      case 0:
        intermediate = (y + x) & 0x1;
        break;
      case 1:
        intermediate = y & 0x1;
        break;
      case 2:
        intermediate = x % 3;
        break;
      case 3:
        intermediate = (y + x) % 3;
        break;
      case 4:
        intermediate = ((y / 2) + (x / 3)) & 0x1;
        break;
      case 5:
        int temp = y * x;
        intermediate = (temp & 0x1) + (temp % 3);
        break;
      case 6:
        temp = y * x;
        intermediate = (((temp & 0x1) + (temp % 3)) & 0x1);
        break;
      case 7:
        temp = y * x;
        intermediate = (((temp % 3) + ((y + x) & 0x1)) & 0x1);
        break;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    return intermediate == 0;
  }

  
  private static boolean isWhiteRange(byte[] arr, int from, int to) {
    int start = Math.max(from, 0);
    int end = Math.min(to, arr.length);
    for (int i = start; i < end; i++) {
      if (arr[i] == 1) {
        return false;
      }
    }
    return true;
  }

  private static boolean isWhiteColumnRange(byte[][] a, int column, int from, int to) {
    int start = Math.max(from, 0);
    int end = Math.min(to, a.length);
    for (int i = start; i < end; i++) {
      if (a[i][column] == 1) {
        return false;
      }
    }
    return true;
  }

  
  static int calcPenalty(ByteMatrix matrix) {
    return countRuns(matrix, true) + countRuns(matrix, false);
  }
}
