/*
 * The flight records screen, opened from the connect menu and the aircraft settings. It sets its
 * layout, a container for the record list and replay fragments that come with the records' own
 * work.
 */
package mobi.selrorex.drone.data.flyrecord;

import android.os.Bundle;

import com.rainbow.drone.R;

import unnamed.BaseActivity;

public class FlyRecordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_record);
    }
}
