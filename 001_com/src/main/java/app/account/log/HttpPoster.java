/*
 * Sends a string as the body of an HTTP POST and returns the response text, or an empty string
 * when the status is not 200 or any step throws. Connecting and reading each time out after five
 * seconds. The body is sent as UTF-8 bytes. Each response line gets a newline appended, so a
 * one-line reply "ok" comes back as "ok\n".
 */
package app.account.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPoster {

    public static String post(Context context,String urlStr, String msg) {
        HttpURLConnection conn = null;
        String response="";
        DataOutputStream outStream = null;
        InputStream inStream=null;
        BufferedReader reader=null;
        StringBuilder res = new StringBuilder();
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestProperty( "accept", "*/*" );
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setUseCaches(false);
            conn.addRequestProperty("Accept-Charset", "UTF-8");

            // An empty or null msg skips the output stream, so connect() alone opens the request
            // before the response code is read.
            if (!TextUtils.isEmpty(msg)) {
                outStream = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));
                outStream.write(msg.getBytes("UTF-8"));
                outStream.flush();
                outStream.close();
            }else{
                conn.connect();
            }

            // Only status 200 is read; any other code leaves response as the empty string it
            // started with.
            if (conn.getResponseCode() == 200) {
                inStream=conn.getInputStream();

                reader=new BufferedReader(new InputStreamReader(inStream));
                String line;
                while ((line = reader.readLine()) != null){
                    res.append(line);
                    res.append("\n");
                }
                response=res.toString();
            }
        }  catch (Throwable e) {

        } finally {
            // Closing the BufferedReader also closes the stream it wraps. Each close is guarded by
            // a null check, and exceptions from either close are ignored.
            try {
                if(reader!=null){
                    reader.close();
                }
                if(inStream!=null){
                    inStream.close();
                }
            } catch (Exception e) {
            }
        }
        return response;
    }
}
