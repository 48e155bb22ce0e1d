package edu.solleren.yueding.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that counts down: while counting it shows the seconds left followed by the "after"
 * text and can't be clicked, then shows the "before" text again. A click starts the countdown.
 */
public class TimeButton extends Button {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String textBefore;
    private String textAfter;
    private long lenght;
    private long left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left > 0) {
                setText((left + 999) / 1000 + textAfter);
                left -= 1000;
                handler.postDelayed(this, 1000);
            } else {
                setText(textBefore);
                setEnabled(true);
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        setText(textBefore);
    }

    public void setTextAfter(String textAfter) {
        this.textAfter = textAfter;
    }

    /**
     * @param lenght 倒计时时长，毫秒
     */
    public void setLenght(long lenght) {
        this.lenght = lenght;
    }

    /**
     * 开始倒计时
     */
    public void setClick() {
        handler.removeCallbacks(tick);
        setEnabled(false);
        left = lenght;
        tick.run();
    }

    @Override
    public boolean performClick() {
        setClick();
        return super.performClick();
    }
}
