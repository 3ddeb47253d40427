/*
 * Shows the two time-lapse guide tips in order, unless the stored flag says they were already
 * shown. It builds parallel arrays of anchor buttons, title and text resources and keys, feeds
 * indices 0 and 1 through concatMap so each tip waits for the previous one to be dismissed, then
 * sets the flag.
 */
package mobi.selrorex.drone.ui.home.timelapse;

import android.widget.ImageButton;

import com.rainbow.drone.R;

import io.reactivex.rxjava3.core.Observable;

import unnamed.SettingsStore;

public class TipsRunnable implements Runnable {
    public final TimeLapseMode mode;

    public TipsRunnable(TimeLapseMode mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        // The guide tips are shown only once, one after another
        if (SettingsStore.getBoolean("0aa515a4afcfd4d6d9b81f74a72b133d2600652e721a7897200e635bf0c5cd81", false)) {
            return;
        }
        // Index i in every array below describes tip i, so all the arrays must keep the same
        // length and order.
        ImageButton[] buttons = new ImageButton[2];
        buttons[0] = mode.settingsButton2;
        buttons[1] = mode.addPointButton2;
        int[] titles = new int[2];
        titles[0] = R.string.timelapse_start_tip_title;
        titles[1] = R.string.timelapse_review_tip_title;
        int[] texts = new int[2];
        texts[0] = R.string.timelapse_start_tip_text;
        texts[1] = R.string.timelapse_review_tip_text;
        String[] flagKeys = new String[2];
        flagKeys[0] = "0aa515a4afcfd4d6d9b81f74a72b133d2600652e721a7897200e635bf0c5cd81";
        flagKeys[1] = "12f80b29b54eb2b56ed818b1a9bfbf1f3806c939f718f1d3a6049ac8ff9a17b1";
        String[] keys = new String[2];
        keys[0] = "0aa515a4afcfd4d6d9b81f74a72b133d2600652e721a789705bc7a261d387dd94d02394cdc4aa7e83f727e05dd76ec66";
        keys[1] = "12f80b29b54eb2b56ed818b1a9bfbf1f3806c939f718f1d33d82848441947fe695bef6f9bdf23695";
        // With no schedulers, subscribe runs synchronously until the first tip is added, and the
        // chain then waits for dismissals.
        Observable.fromArray(0, 1)
                .concatMap(new TipMapper(this, buttons, titles, texts,
                        keys))
                .subscribe();
        // This runs as soon as subscribe returns, after the first tip is added but before either
        // tip is dismissed. It writes the same key that is checked at the top.
        SettingsStore.putBoolean(flagKeys[0], true);
    }
}
