/*
 * Reads a text asset line by line into one string, joining the lines with no separator and
 * trimming the ends; an IOException makes it return an empty string.
 */
package app.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetTextReader {
    public static String readAssetText(Context ctx, String name) {
        StringBuilder builder = new StringBuilder();
        AssetManager manager = ctx.getAssets();
        try {
            InputStream in = manager.open(name);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            // On failure, partly read text is discarded so the caller gets an empty string, not a
            // fragment.
            builder.delete(0, builder.length());
        }
        return builder.toString().trim();
    }
}
