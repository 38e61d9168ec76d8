/*
 * Runs ping as a child process and returns everything it printed as one string. Standard error
 * comes first, then standard output. The process is destroyed once its streams have been read.
 */
package com.qihoo.nettestutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class PingUtil {

    /**
     * Stops after ten packets or ten seconds, whichever is first. The destination is appended by
     * start, giving "ping -c 10 -w 10 host".
     */
    public static final String PING_ARG[] =  {"ping","-c","10","-w","10"};

    public static String start(String[] pingArgs, String destIpAddress) throws IOException {
        InputStream httpStream = null;
        InputStream errStream = null;
        Process httpProcess = null;
        // If either argument is null, no process is started and the method returns null.
        if(pingArgs!=null && destIpAddress!=null) {
            try {
                // Arrays.copyOf makes a longer copy, so the caller's array is left unchanged. The
                // destination becomes the last argument.
                pingArgs = Arrays.copyOf(pingArgs, pingArgs.length + 1);
                pingArgs[pingArgs.length - 1] = destIpAddress;

                ProcessBuilder httpBuilder = new ProcessBuilder(pingArgs);
                StringBuilder result = new StringBuilder();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                httpProcess = httpBuilder.start();
                errStream = httpProcess.getErrorStream();
                httpStream = httpProcess.getInputStream();
                int i;
                // Both streams are drained to end of stream, one after the other, into one buffer.
                // Each read blocks until ping exits or closes the stream.
                while ((i = errStream.read()) != -1) {
                    baos.write(i);
                }
                httpStream = httpProcess.getInputStream();
                while ((i = httpStream.read()) != -1) {
                    baos.write(i);
                }
                byte b[] = baos.toByteArray();
                // Decodes the bytes with the platform default charset.
                String output = new String(b);
                result.append(output);
                return result.toString();
            }finally {
                try {
                    if(errStream != null){
                        errStream.close();
                    }
                    if(httpStream != null) {
                        httpStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(httpProcess != null){
                    httpProcess.destroy();
                }
            }
        }
        return null;
    }
}
