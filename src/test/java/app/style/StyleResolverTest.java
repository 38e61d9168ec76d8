package app.style;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import com.qihoo.smarthome.R;
import com.qihoo360.accounts.config.ResourceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StyleResolverTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    @Test
    public void configuredColoursAndTextsWinAndTheAppsOwnResourcesFillTheRest() throws IOException {
        File dir = folder.getRoot();
        write(new File(dir, "style.json"), "[{\"id\":\"color_dia_btn_text\",\"type\":\"color\",\"value\":\"#FF0000\"}]");
        write(new File(dir, "string/default.properties"), "confirm=Go\nwork_end=%EMPTY%\n");
        Context context = RuntimeEnvironment.getApplication();
        ResourceManager.init(context, dir.getPath());
        // init is ignored once an earlier test made the manager; the app moves it with updatePath and
        // reloads its texts with updateLanguage.
        ResourceManager.getImpl().updatePath(dir.getPath());
        ResourceManager.getImpl().updateLanguage();

        assertEquals(Color.RED, StyleResolver.resolveColor(context, R.color.color_dia_btn_text));
        assertEquals(Color.parseColor("#BBBBBB"), StyleResolver.resolveColor(context, R.color.unable_dialog_button));
        assertEquals("Go", StyleResolver.getText(context, R.string.confirm));
        assertEquals("", StyleResolver.getText(context, R.string.work_end));
        assertEquals(context.getString(R.string.mode_mop), StyleResolver.getText(context, R.string.mode_mop));
    }
}
