package app.sweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The app's log directory keeps a folder a day; the latest one takes the robot's raw maps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogManagerTest {

    @Test
    public void aFirstRunWithNoLogFolderYetUsesTheLogDirectoryItself() {
        Context context = RuntimeEnvironment.getApplication();
        // This phone's storage is new: the log directory is made afresh, with nothing in it.
        ReflectionHelpers.setField(LogManager.getInstance(), "logRootDir", null);
        LogManager logs = LogManager.getInstance();
        assertEquals("", logs.getLatestFolderName(context));

        assertTrue(new File(logs.getLogDir(context), "20240102").mkdirs());
        assertTrue(new File(logs.getLogDir(context), "20240103").mkdirs());
        assertEquals("20240103", logs.getLatestFolderName(context));
    }
}
