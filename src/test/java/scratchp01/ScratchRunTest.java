package scratchp01;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.AppStartAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchRunTest {
    public static class S extends Activity {
        @Override protected void onCreate(Bundle b) { super.onCreate(b); TextView t = new TextView(this); t.setText("splash"); setContentView(t);
            startActivityForResult(new Intent(this, P.class), 1000); }
        @Override protected void onActivityResult(int rq, int rs, Intent d) { super.onActivityResult(rq, rs, d);
            if (rq == 1000 && rs == RESULT_OK) { startActivity(new Intent(this, M.class)); finish(); } }
    }
    public static class P extends Activity {
        @Override protected void onCreate(Bundle b) { super.onCreate(b); LinearLayout l = new LinearLayout(this);
            TextView t = new TextView(this); t.setText("privacy text"); l.addView(t);
            Button ok = new Button(this); ok.setId(com.qihoo.smarthome.R.id.btn_ok); ok.setText("Agree");
            ok.setOnClickListener(v -> { setResult(RESULT_OK); finish(); }); l.addView(ok); setContentView(l); }
    }
    public static class M extends Activity {
        @Override protected void onCreate(Bundle b) { super.onCreate(b); TextView t = new TextView(this); t.setText("main screen"); setContentView(t); }
    }

    @Test public void runs() throws Exception {
        List<Activity> screens = AppStartAccess.run(new Intent(RuntimeEnvironment.getApplication(), S.class), 6);
        for (Activity a : screens) System.out.println("SCRATCH " + a.getClass().getSimpleName());
    }
}
