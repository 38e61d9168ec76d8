/*
 * Collects static helpers for the sweeper UI: status-bar fitting, saving images or bytes into a
 * DCIM subfolder with gallery registration, locale suffixes, file-size and URL formatting, JSON
 * lookup, QR generation and launching another app. The public suffix strings and the unit table
 * are the only shared state. Saving goes through saveBitmapToGallery or saveBytesToFile, which
 * pick the DCIM folder, write a file named after the current time, and register it with the media
 * store only after the write succeeds. Most failures are printed and turned into a false, null,
 * zero or empty result rather than thrown.
 */
package com.qihoo.smarthome.sweeper.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils2 {

    /**
     * Returns false for one exact BRAND and MODEL pair and true for every other device; both
     * values are logged first.
     */
    private static boolean canUseTranslucentStatusBar() {
        Logger.error("android.os.Build.BRAND=" + android.os.Build.BRAND);
        Logger.error("android.os.Build.MODEL=" + android.os.Build.MODEL);
        if (TextUtils.equals(android.os.Build.BRAND, "vivo") && TextUtils.equals(android.os.Build.MODEL,
                "vivo X5S L")) {
            return false;
        }
        return true;
    }

    /**
     * Adds the translucent-status flag only from KitKat on and only when the device check allows
     * it; content then draws under the status bar, so views may need fitStatusBarHeight to move
     * down.
     */
    public static void setTranslucentStatusBar(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT &&
                canUseTranslucentStatusBar()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reads the platform's internal status_bar_height dimension id by reflection and resolves it
     * to pixels; if any step throws, for example because the class or field is absent, the error
     * is printed and 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> dimenClass = null;
        Object dimen = null;
        Field field = null;
        int resourceId = 0, statusBarHeight = 0;
        try {
            dimenClass = Class.forName("com.android.internal.R$dimen");
            dimen = dimenClass.newInstance();
            field = dimenClass.getField("status_bar_height");
            // The static field holds an Integer resource id, which is turned into text with
            // toString and parsed back to an int.
            resourceId = Integer.parseInt(field.get(dimen).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.error("getStatusBarHeight=" + statusBarHeight);
        return statusBarHeight;
    }

    /**
     * Adds statusBarHeight to the current top margin instead of replacing it, so calling this
     * twice on one view shifts it twice. Only Relative, Linear and Frame layout params are
     * handled; other types are left as they are, and below KitKat nothing changes.
     */
    public static void fitStatusBarHeight(View view, int statusBarHeight) {
        Logger.error("FitStatusBarHeight(view=" + view + ", top=" + statusBarHeight + ")");
        Logger.error("Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            Logger.error("layoutParams=" + layoutParams);
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) layoutParams;
                // Setting the params again after changing the margins makes the view request a new
                // layout.
                rlp.setMargins(rlp.leftMargin, rlp.topMargin + statusBarHeight, rlp.rightMargin, rlp.bottomMargin);
                view.setLayoutParams(rlp);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) layoutParams;
                llp.setMargins(llp.leftMargin, llp.topMargin + statusBarHeight, llp.rightMargin, llp.bottomMargin);
                view.setLayoutParams(llp);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layoutParams;
                flp.setMargins(flp.leftMargin, flp.topMargin + statusBarHeight, flp.rightMargin, flp.bottomMargin);
                view.setLayoutParams(flp);
            }
        }
    }

    /**
     * Uses the same KitKat gate and layout-param type dispatch as fitStatusBarHeight, but
     * overwrites the height outright, so repeated calls give the same result.
     */
    public static void setViewHeight(View view, int height) {
        Logger.error("setViewHeight(view=" + view + ", heigth=" + height + ")");
        Logger.error("Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            Logger.error("layoutParams=" + layoutParams);
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) layoutParams;
                rlp.height = height;
                view.setLayoutParams(rlp);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) layoutParams;
                llp.height = height;
                view.setLayoutParams(llp);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layoutParams;
                flp.height = height;
                view.setLayoutParams(flp);
            }
        }
    }

    /**
     * Returns null when the asset can't be opened, and also when decodeStream returns null for
     * data it can't decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetFileName) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = assetManager.open(assetFileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Uses the DCIM directory on shared external storage. A null or empty folderName returns DCIM
     * itself; otherwise the subfolder is created if missing. The mkdirs result is not checked,
     * which is why callers test existence again.
     */
    public static File getDcimFolder(Context context, String folderName) {
        File dcimDir = new File(Environment.getExternalStorageDirectory(), Environment
                .DIRECTORY_DCIM);
        if (!TextUtils.isEmpty(folderName)) {
            File outputDir = new File(dcimDir, folderName);
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            return outputDir;
        } else {
            return dcimDir;
        }
    }

    /**
     * Writes JPEG at quality 100 and returns the result of compress, or false when the stream
     * can't be opened; the finally block flushes and closes the stream in every case.
     */
    public static boolean saveBitmapToFile(Bitmap srcBitmap, File outputFile) {
        boolean success = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputFile);
            success = srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Returns true as soon as the file write succeeds; gallery insertion runs only in that case
     * and does not change the result.
     */
    public static boolean saveImageToGallery(Context context, Bitmap srcBitmap, File saveFile, String
            imageTitle, String imageDescription) {
        boolean result = false;
        boolean success = saveBitmapToFile(srcBitmap, saveFile);
        if (success) {
            insertImageIntoGallery(context, srcBitmap, saveFile, imageTitle, imageDescription);
            result = true;
        }
        return result;
    }

    /**
     * The file name is the current time in milliseconds plus .jpg. The same name is used as the
     * media title, with no description, so two saves in one millisecond would get the same name.
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap srcBitmap) {
        File outputDir = getDcimFolder(context, "360Sweeper");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        // 图片名称
        String imageName = System.currentTimeMillis() + ".jpg";

        return saveImageToGallery(context, srcBitmap, new File(outputDir, imageName), imageName, null);
    }

    /**
     * Writes raw bytes to a file named after the current time with the given extension, e.g.
     * fileExt png gives <millis>.png. Returns that file, or null when the write throws. The file
     * is registered with the gallery only after a successful write.
     */
    public static File saveBytesToFile(Context context, byte[] data, String fileExt) {
        File outputDir = getDcimFolder(context, "360Sweeper");
        if (!outputDir.exists()) {
            // mkdir creates only the last path level, so this step depends on DCIM already
            // existing.
            boolean created = outputDir.mkdir();
            if (!created) {
                // When the folder cannot be created, null is returned, as for a failed write.
                return null;
            }
        }
        // 文件名称
        String fileName = System.currentTimeMillis() + "." + fileExt;
        File outputFile = new File(outputDir, fileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outputFile);
            fileOutputStream.write(data);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // 通知媒体库
        insertFileIntoGallery(context, outputFile, fileName, null);
        return outputFile;
    }

    /**
     * Adds the bitmap itself to MediaStore under the given title and description, then broadcasts
     * a scan request for saveFile so the written file is indexed as well.
     */
    public static void insertImageIntoGallery(Context context, Bitmap srcBitmap, File saveFile, String imageTitle,
                                              String imageDescription) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                srcBitmap, imageTitle, imageDescription);
        // 通知媒体库
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(saveFile));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * This variant has MediaStore read the image from saveFile's path; if the file can't be found,
     * the exception is printed and no scan broadcast is sent.
     */
    public static void insertFileIntoGallery(Context context, File saveFile, String
            imageTitle, String imageDescription) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    saveFile.getAbsolutePath(), imageTitle, imageDescription);
            // 通知媒体库
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(saveFile));
            context.sendBroadcast(mediaScanIntent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取App版本号
     */
    public static String getAppVersionName(Context context) {
        // Stays empty when the lookup throws, and a null or empty version also yields an empty
        // string, so callers never receive null.
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Suffixes that getLanguageSuffix picks from the default locale; they are public and not
     * final, so assigning one changes later results.
     */
    public static String usSuffix = "_us";
    public static String twSuffix = "_tw";
    public static String krSuffix = "_kr";
    public static String ruSuffix = "_ru";
    public static String jpSuffix = "_jp";
    public static String czSuffix = "_cz";
    public static String trSuffix = "_tr";

    /**
     * Maps the default locale to a suffix, ignoring case: zh with country CN gives an empty
     * suffix, zh with any other country or none gives the _tw value, and ko gives _kr. Languages
     * not listed fall back to the _us value.
     */
    public static String getLanguageSuffix() {
        String suffix = usSuffix;
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        Logger.error("lang=" + lang + ", country=" + country);
        if ("zh".equalsIgnoreCase(lang)) {
            if ("cn".equalsIgnoreCase(country)) {
                suffix = "";
            } else {
                suffix = twSuffix;
            }
        } else if ("en".equalsIgnoreCase(lang)) {
            suffix = usSuffix;
        } else if ("ko".equalsIgnoreCase(lang)) {
            suffix = krSuffix;
        } else if ("ru".equalsIgnoreCase(lang)) {
            suffix = ruSuffix;
        } else if ("ja".equalsIgnoreCase(lang)) {
            suffix = jpSuffix;
        } else if ("cs".equalsIgnoreCase(lang)) {
            // cs and tr return at once instead of assigning suffix; the result is the same as
            // assigning it.
            return czSuffix;
        } else if ("tr".equalsIgnoreCase(lang)) {
            return trSuffix;
        } else {
            // 未设置的语言，默认是英语
            suffix = usSuffix;
        }
        return suffix;
    }

    public static String getLocaleSuffix() {
        Locale locale = Locale.getDefault();
        // Example: en_US gives _en_us; a locale with no country leaves a trailing underscore, as
        // in _en_.
        return ("_" + locale.getLanguage() + "_" + locale.getCountry()).toLowerCase();
    }

    /**
     * True when at least one activity resolves a VIEW intent for a bare http URI; a null or empty
     * query result means no browser.
     */
    public static boolean isBrowserAvailable(Context context) {
        boolean browserAvailable = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        if (list != null && list.size() > 0) {
            browserAvailable = true;
        }
        return browserAvailable;
    }

    public static final String[] sizeUnits = new String[]{"Bytes", "KB", "MB", "GB", "TB"};

    /**
     * Divides a copy by 1024 until the next quotient would be 0 or the units run out, then formats
     * fileSize divided by 1024 to the power index. Example: 1536 gives quotient 1, so index
     * becomes 1; the next quotient is 0, so the loop stops; 1536/1024 = 1.5 formats as 1.50,
     * giving 1.50KB. Values under 1024 stay at index 0, e.g. 500.00Bytes. No space separates the
     * number and the unit.
     */
    public static String formatFileSize(long fileSize, String format, String[] units) {
        DecimalFormat df = new DecimalFormat(format);
        int index = 0;
        long remaining = fileSize;
        do {
            remaining /= 1024;
            // The length check stops index at the last unit, so larger sizes are still shown in
            // TB, e.g. 2^51 bytes gives 2048.00TB.
            if (remaining > 0 && (index + 1) < units.length) {
                index++;
            } else {
                break;
            }
        } while (true);
        return df.format((double) fileSize / Math.pow(1024.0, index)) + units[index];
    }

    public static String formatFileSize(long fileSize, String format) {
        return formatFileSize(fileSize, format, sizeUnits);
    }

    public static String formatFileSize(long fileSize) {
        return formatFileSize(fileSize, "####.00");
    }

    /**
     * Returns the host from its first dot on, e.g. host x.y.z gives .y.z. Input that does not
     * start with http, a host without a dot, or a parse failure gives an empty string.
     */
    public static String getDomainSuffix(String url) {
        String suffix = "";
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host) && host.contains(".")) {
                    suffix = host.substring(host.indexOf("."));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return suffix;
    }

    /**
     * Returns an empty string for empty or non-http input; when the parsed URI has no host,
     * getHost yields null, and that null is returned.
     */
    public static String getHost(String url) {
        String host = "";
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
            try {
                Uri uri = Uri.parse(url);
                host = uri.getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return host;
    }

    /**
     * Returns 0 when the JSON can't be parsed or the key is missing or not numeric, so a caller
     * can't tell a failure from a stored 0.
     */
    public static int getJsonInt(String json, String key) {
        try {
            JSONObject jo = new JSONObject(json);
            return jo.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Encodes as UTF-8 with medium error correction and a one-module quiet zone, then calls the
     * overload that takes hints.
     */
    public static Bitmap createQrCode(String text, int width, int height) {
        HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");// 字符编码
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);// 设置二维码边的空度，非负数
        return createQrCode(text, width, height, hints);
    }

    /**
     * Allocates the bitmap first and copies the BitMatrix into it pixel by pixel, black for set
     * modules and white otherwise. If encoding throws, the untouched bitmap is returned rather
     * than null.
     */
    public static Bitmap createQrCode(String text, int width, int height, HashMap<EncodeHintType, ?> hints) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                    hints);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Starts another app's launcher activity by explicit component, with a scanner-shortcut extra,
     * in a new task that clears activities above it. Returns true only when startActivity does not
     * throw. A missing app shows a long toast; any other exception is only printed.
     */
    public static boolean openWechatScanner(Context context) {
        boolean open = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            open = true;
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, R.string.no_installed_wechat_app, Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return open;
    }

}
