/*
 * Shows a tip bar with an arrow or close icon. show hides the tip again after five seconds, using
 * an RxJava timer on the main thread; showPersistent stays until it is closed. Both cancel any
 * pending timer first, so an older timer cannot hide the new tip. The tip starts hidden.
 */
package app.sweeper.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Flowable;

import com.qihoo.smarthome.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TipView extends BaseItemView {
    private ImageView arrowIcon;
    private io.reactivex.disposables.Disposable disposable;

    private TextView tipText;

    public TipView(View view) {
        this.view = view;
        this.tipText = (TextView) view.findViewById(R.id.text_tips);
        this.arrowIcon = (ImageView) view.findViewById(R.id.icon_right_arrow);
        hide();
    }

    public void cancelTimer() {
        io.reactivex.disposables.Disposable current = this.disposable;
        // Disposing stops the timer, so its hide never runs. A missing or already-disposed timer
        // is skipped.
        if (current != null && !current.isDisposed()) {
            this.disposable.dispose();
        }
    }

    public void hide() {
        cancelTimer();
        this.view.setVisibility(View.GONE);
    }

    public void show(String text, View.OnClickListener onClickListener) {
        final TipView tipView = this;
        cancelTimer();
        this.view.setVisibility(View.VISIBLE);
        this.arrowIcon.setVisibility(View.VISIBLE);
        // With a listener, both the arrow and the whole bar run it, with the arrow icon. Without
        // one, only the close icon reacts, and it hides the tip.
        if (onClickListener != null) {
            this.arrowIcon.setImageResource(R.drawable.icon_right_arrow_orange_selector);
            this.arrowIcon.setOnClickListener(onClickListener);
            this.view.setOnClickListener(onClickListener);
        } else {
            this.arrowIcon.setImageResource(R.drawable.icon_close_orange_selector);
            this.view.setOnClickListener(null);
            this.arrowIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    tipView.hide();
                }
            });
        }
        this.tipText.setText(text);
        // Fires once after 5 seconds on the main thread. Example: calling show at 0 s and again at
        // 3 s cancels the first timer, so the tip hides at 8 s.
        this.disposable = Flowable.timer(5L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            public void accept(Long l) {
                tipView.hide();
            }
        });
    }

    /**
     * Like show, but with no timer and always the close icon; the bar itself gets no click
     * listener.
     */
    public void showPersistent(String text, View.OnClickListener onClickListener) {
        cancelTimer();
        this.view.setVisibility(View.VISIBLE);
        this.arrowIcon.setVisibility(View.VISIBLE);
        this.arrowIcon.setImageResource(R.drawable.icon_close_orange_selector);
        this.view.setOnClickListener(null);
        this.tipText.setText(text);
        // A given listener replaces the close action on the icon, so the tip then stays until hide
        // is called.
        if (onClickListener != null) {
            this.arrowIcon.setOnClickListener(onClickListener);
        } else {
            this.arrowIcon.setOnClickListener(
                view -> onCloseClick(view));
        }
    }

    private void onCloseClick(View view) {
        hide();
    }
}
