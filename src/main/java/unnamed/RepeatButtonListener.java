/*
 * Receives a RepeatButton's start, tick and stop events, each with the button that raised it.
 */
package unnamed;

import mobi.selrorex.drone.ui.home.view.RepeatButton;

public interface RepeatButtonListener {
    void onRepeatTick(RepeatButton view);

    void onRepeatStart(RepeatButton view);

    void onRepeatStop(RepeatButton view);
}
