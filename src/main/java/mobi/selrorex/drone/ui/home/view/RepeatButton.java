/*
 * Button that repeats an action while held. A press notifies onRepeatStart and schedules ticks on
 * a single background thread, each posted back to the view's UI thread as onRepeatTick. Releasing
 * or cancelling shuts the executor down and notifies onRepeatStop.
 */
package mobi.selrorex.drone.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.RepeatButtonListener;

public class RepeatButton extends AppCompatButton {
    public ScheduledExecutorService executor;
    public RepeatButtonListener listener;
    /**
     * Milliseconds between the end of one tick and the start of the next; the first tick waits
     * startDelay. With the defaults, holding for 1.3 s gives ticks at about 1000, 1100, 1200 and
     * 1300 ms.
     */
    public int repeatTime = 100;
    public int startDelay = 1000;


    public RepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private int getStartTime() {
        return startDelay;
    }

    public final void startRepeat() {
        if (listener != null) {
            listener.onRepeatStart(this);
        }

        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        // Both delays are read here, so changes through setRepeatTime or setStartTime take effect
        // on the next press.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRepeatTick(RepeatButton.this);
                        }
                    }
                });
            }
        }, startDelay, repeatTime, TimeUnit.MILLISECONDS);
    }

    public final void stopRepeat() {
        // onRepeatStop is sent only when a repeat was running, so an up or cancel without a
        // matching down stays silent.
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
            if (listener != null) {
                listener.onRepeatStop(this);
            }
        }
    }

    public int getRepeatTime() {
        return repeatTime;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRepeat();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRepeat();
                break;
        }
        // Passing the event on keeps the normal button press and click handling.
        return super.onTouchEvent(event);
    }

    public void setOnRepeatListener(RepeatButtonListener listener) {
        this.listener = listener;
    }

    public void setRepeatTime(int repeatTime) {
        this.repeatTime = repeatTime;
    }

    public void setStartTime(int startDelay) {
        this.startDelay = startDelay;
    }
}
