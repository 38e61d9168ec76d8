/*
 * Sleeps for at least the requested milliseconds, resuming after interrupts; zero or negative
 * requests return at once.
 */
package app.util2;

/**
 * 使妥妥的延时
 */
public class ThreadSleeper {
  public static void sleepAtLeast(long ms) {
    long startTime = 0;
    long endTime = 0;
    while (endTime - startTime < ms) {
      try {
        // Subtracts the time already slept, so an interrupt at 300 of 1000 ms leads to a 700 ms
        // sleep next.
        ms -= (endTime - startTime);
        startTime = System.currentTimeMillis();
        Thread.sleep(ms);
        endTime = System.currentTimeMillis();
      } catch (InterruptedException e) {
        endTime = System.currentTimeMillis();
      }
    }
  }
}
