/*
 * Runs an external command with a hostname appended as its last argument and returns everything
 * the process wrote, error output first and then standard output, as one string. On success or
 * failure the streams are closed and the process destroyed before returning or rethrowing.
 */
package app.evrovia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class PingRunner {


    /**
     * Base argument list for runCommand; -c 10 and -w 10 are the usual ping count and
     * deadline-in-seconds options.
     */
    public static final String[] pingArgs = {"ping", "-c", "10", "-w", "10"};

    public static String runCommand(final String[] command, final String host) {
        // A null command or host returns null without starting any process.
        if (command == null || host == null) {
            return null;
        }
        // Copies into a longer array so the caller's array, such as pingArgs, is never changed;
        // e.g. the result is ping, -c, 10, -w, 10, host.
        final String[] fullCommand = Arrays.copyOf(command, command.length + 1);
        fullCommand[fullCommand.length - 1] = host;
        final ProcessBuilder processBuilder = new ProcessBuilder(fullCommand);
        Process process = null;
        InputStream errorStream = null;
        InputStream inputStream = null;
        String output;
        try {
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            process = processBuilder.start();
            errorStream = process.getErrorStream();
            inputStream = process.getInputStream();
            int read;
            // Reads stderr to its end before touching stdout, so any error text precedes normal
            // output in the returned string.
            while ((read = errorStream.read()) != -1) {
                buffer.write(read);
            }
            inputStream = process.getInputStream();
            while ((read = inputStream.read()) != -1) {
                buffer.write(read);
            }
            final byte[] bytes = buffer.toByteArray();
            // Decodes with the platform default charset.
            output = new String(bytes);
        } catch (Throwable e) {
            // On any failure the streams are closed and the process destroyed, and the original
            // throwable is rethrown unchanged, so callers can receive a checked exception
            // runCommand does not declare.
            try {
                if (errorStream != null) {
                    errorStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (IOException ex) {}
            if (process != null) {
                process.destroy();
            }
            throw sneakyThrow(e);
        }
        try {
            errorStream.close();
            inputStream.close();
        }
        catch (IOException ex) {}
        process.destroy();
        return output;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
