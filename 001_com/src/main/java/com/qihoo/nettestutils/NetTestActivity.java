/*
 * Shows a network diagnostic screen that tests the hosts passed to start. The start button runs
 * NetTestRunner.runTests on a separate thread. Each line the runner emits is stored in fields and
 * posted to MainHandler, so the main thread redraws the report and the percentage on the button.
 * The config button replaces the host list with the clipboard's lines, and the copy button puts
 * the current report on the clipboard. onDestroy cancels the runner, so its next output line
 * aborts the run.
 */
package com.qihoo.nettestutils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.networktest.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetTestActivity extends BaseActivity {

	private TextView contentView;
	private ImageView backButton;
	private ScrollView scrollView;
	private Button startButton;
	private View configButton;
	private ClipboardManager clipboard;
	private NetTestRunner testRunner;

	/**
	 * hosts is cast to ArrayList for putStringArrayListExtra, so callers must pass an ArrayList;
	 * onCreate reads it back under the same "hosts" key.
	 */
	public static void start(Activity context, List<String> hosts) {
		Intent intent = new Intent(context, NetTestActivity.class);
		intent.putStringArrayListExtra("hosts", (ArrayList<String>) hosts);
		context.startActivity(intent);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_network_test);
		setTitle(R.string.net_test_title);

		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The handler is created here on the main thread, so its messages are handled there; the
		// runner's listener below runs on the worker thread and reaches the views only through it.
		handler = new MainHandler(this);
		contentView = (TextView) findViewById(R.id.tv_content);
		backButton = (ImageView) findViewById(R.id.btn_back);
		scrollView = (ScrollView) findViewById(R.id.sv);
		startButton = (Button) findViewById(R.id.btn_start);
		configButton = findViewById(R.id.btn_config);
		ArrayList<String> hosts = getIntent().getStringArrayListExtra("hosts");

		testRunner = new NetTestRunner();
		// Without the extra, the runner keeps its own empty host list until the config button
		// fills it.
		if (hosts != null) {
			testRunner.setHosts(hosts);
		}
		testRunner.setListener(new NetTestRunner.NetTestListener() {
			// Runs on the test thread: it stores the latest report and progress in fields that
			// refreshUi reads later. Message 0 asks for that refresh and message 1 for
			// resetButtons.
			@Override public void onLine(String line) {
				resultText = testRunner.getResult();
				progress = testRunner.getProgress();
				handler.sendEmptyMessage(0);
			}

			@Override public void onComplete() {
				handler.sendEmptyMessage(1);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Ignores taps while a run is active; the buttons also stay disabled until message
				// 1 arrives.
				if (testRunner.isRunning()) {
					return;
				}
				startButton.setEnabled(false);
				configButton.setEnabled(false);
				// Keeps the screen awake for the whole run; resetButtons clears this again.
				scrollView.setKeepScreenOn(true);
				new Thread(new Runnable() {
					@Override public void run() {
						testRunner.runTests(NetTestActivity.this.getApplicationContext());
					}
				}, "network-test").start();
			}
		});
		findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ClipData clip = ClipData.newPlainText("text", contentView.getText().toString());
				clipboard.setPrimaryClip(clip);
				Toast.makeText(NetTestActivity.this, R.string.net_test_copyed, Toast.LENGTH_SHORT)
						.show();
			}
		});
		configButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				CharSequence text = clipboard.getText();
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(NetTestActivity.this, R.string.net_test_content_empty,
							Toast.LENGTH_SHORT).show();
				} else {
					// Example: clipboard "a.com\nb.com" gives two hosts. Text "\n" alone passes
					// isEmpty, but split drops trailing empty strings, so it yields zero entries
					// and the error toast.
					String[] urls = text.toString().split("\n");
					if (urls.length > 0) {
						testRunner.setHosts(Arrays.asList(urls));
						contentView.setText(text);
						Toast.makeText(NetTestActivity.this, R.string.net_test_updated, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(NetTestActivity.this, R.string.net_test_copy_result_error,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}


	@Override protected void onDestroy() {
		super.onDestroy();
		// Sets the runner's cancel flag; the worker stops at its next appendLine through
		// TaskInterruptException, and no completion message is sent.
		testRunner.cancel();
	}

	static class MainHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while messages are still queued; each
		 * case checks for null before use.
		 */
		WeakReference<NetTestActivity> activityRef;

		MainHandler(NetTestActivity activity) {
			activityRef = new WeakReference<NetTestActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (activityRef.get() != null) {
					activityRef.get().refreshUi();
				}
				break;
			// Sent on completion and after a failed run; after a cancel the buttons stay
			// disabled.
			case 1:
				if (activityRef.get() != null) {
					activityRef.get().resetButtons();
				}
				break;
			}
		}
	}

	private Handler handler;
	private float progress;
	private String resultText;

	public void resetButtons() {
		startButton.setText(R.string.net_test_start_test);
		startButton.setEnabled(true);
		configButton.setEnabled(true);
		scrollView.setKeepScreenOn(false);
		scrollView.fullScroll(View.FOCUS_DOWN);
	}

	public void refreshUi() {
		contentView.setText(resultText);
		// progress runs from 0 to 1 and the cast truncates, e.g. 0.05 after the system info block
		// shows 5.
		startButton.setText(getString(R.string.net_test_testing, (int) (progress * 100)));
		scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
