/*
 * Decides which onboarding hint to show on the waypoint screen. If the guide flag is still false
 * and deleteButton2 is at least partly on screen, it runs three tips in sequence: each is built by
 * TipMapper and TipSubscriber and ended by ButtonShowListener. It then sets the flag so the
 * sequence does not run on later calls. Once the flag is set, it instead shows a single tooltip on
 * the mission-setting button, but only while the second flag is unset and no showcase guide is
 * showing.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.graphics.Rect;
import android.view.View;

import com.rainbow.drone.R;

import io.reactivex.rxjava3.core.Observable;

import unnamed.SettingsStore;

public class TipCheckTask implements Runnable
{
    
    public final WayPointMode mode;

    public TipCheckTask(WayPointMode wayPointModel2)
    {
        this.mode = wayPointModel2;
    }

    @Override
    public void run()
    {
        if (!SettingsStore.getBoolean("aedf8dd55aeacce59f6c9a60f099585358785574d12a599d4d53ca5323faf493", false))
        {
            Rect rect = new Rect();
            // getLocalVisibleRect returns false when no part of the view is visible. In that case
            // no tips are queued and the flag stays false, so a later run can try again.
            if (this.mode.deleteButton2.getLocalVisibleRect(rect))
            {
                View[] viewArr = new View[]{this.mode.deleteButton2, this.mode.cancelButton, this.mode.fifthButton};
                int[] iArr = new int[]{R.string.waypoint_button_tip_title, R.string.kml_import_guide_title, R.string.waypoint_start_tip_title};
                int[] iArr2 = new int[]{R.string.waypoint_button_tip_text, R.string.kml_import_guide_text, R.string.waypoint_start_tip_text};
                String[] strArr = new String[]{"aedf8dd55aeacce59f6c9a60f099585358785574d12a599d4d53ca5323faf493", "aedf8dd55aeacce59f6c9a60f0995853aa11c484975dcf413669d0601a7ce40f7864718b018b244f", "aedf8dd55aeacce59f6c9a60f09958532c3b60de8d63dc3d875616df815ef35b8a00e6f6b5ac1fe6"};
                String[] strArr2 = new String[]{"aedf8dd55aeacce59f6c9a60f099585358785574d12a599d448c6f603c81619aeb15439c2e1086d9", "aedf8dd55aeacce59f6c9a60f0995853aa11c484975dcf413669d0601a7ce40fe185efab999d841f4d02394cdc4aa7e83f727e05dd76ec66", "aedf8dd55aeacce59f6c9a60f09958532c3b60de8d63dc3d875616df815ef35be78cd1a865e3a6a5d6610fce1ab607a0"};
                // The mapper gets strArr2 as the per-tip keys. strArr is used only for the
                // completion flag.
                Observable.fromArray(0, 1, 2).concatMap(new TipMapper(this, viewArr, iArr, iArr2, strArr2)).subscribe();
                // The flag is written right after subscribe() returns, not after the last tip is
                // dismissed. strArr[0] is the same key that is checked at the top of run().
                SettingsStore.putBoolean(strArr[0], true);
            }
        }
        else if (!SettingsStore.getBoolean("aedf8dd55aeacce5b1509e29eaa42f25bf4828fd765a2ea1", false)
                && (this.mode.showcaseHelper.getShowcaseView() == null || !this.mode.showcaseHelper.getShowcaseView().isShowing())) {
            this.mode.showTooltip(this.mode.container.findViewById(R.id.waypoint_mission_setting), WayPointMode.activityOf(this.mode).getResources().getString(R.string.mission_setting_tip_text), 4, 0);
        }
    }

}
