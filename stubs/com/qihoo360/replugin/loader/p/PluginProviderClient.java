// Stand-in for RePlugin's provider client (com.qihoo360.replugin.loader.p.PluginProviderClient),
// which no registry serves. Without a plug-in host, queries go to the context's own resolver.
package com.qihoo360.replugin.loader.p;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class PluginProviderClient {

    public static Cursor query(Context c, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        return c.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
