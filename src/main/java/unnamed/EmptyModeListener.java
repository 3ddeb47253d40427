/*
 * Callback for the list refresh started by ModeListener. It keeps that listener and ignores both
 * success and error.
 */
package unnamed;

import androidx.annotation.Nullable;

public class EmptyModeListener implements ResultCallback4<Boolean> {
    public final ModeListener modeListener;

    public EmptyModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    @Override
    public void onSuccess(Boolean result) {
    }

    @Override
    public void onError(@Nullable ErrorInfo errorInfo) {
    }
}
