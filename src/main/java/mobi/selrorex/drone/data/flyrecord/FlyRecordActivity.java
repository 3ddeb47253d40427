/*
 * The flight records screen, opened from the connect menu and the aircraft settings. It shows the
 * record list and, when a row asks for "select_fly_record", replays that record over the list;
 * back returns to the list.
 */
package mobi.selrorex.drone.data.flyrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rainbow.drone.R;

import unnamed.BaseActivity;
import unnamed.DroneActionHandler;
import unnamed.FlyRecordFragment;
import unnamed.FlyRecordListFragment;

public class FlyRecordActivity extends BaseActivity implements DroneActionHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_record);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fly_record_container, new FlyRecordListFragment())
                    .commit();
        }
    }

    @Override
    public boolean dispatchIntent(Intent intent, View view, Object data) {
        if ("select_fly_record".equals(intent.getAction()) && data instanceof FlyRecord) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fly_record_container, new FlyRecordFragment((FlyRecord) data))
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return false;
    }
}
