/*
 * Holds a public, mutable static API key string.
 */
package unnamed;

public class SdkConstants {
    public static String apiKey = "YOUR_API_KEY";
}
