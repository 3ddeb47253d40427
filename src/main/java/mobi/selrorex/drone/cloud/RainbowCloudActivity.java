/*
 * The cloud screen the mission dialog and the waypoint mode start with the user's cloud uuid, a
 * target and, for a model, its uuid: it opens that cloud page (CloudNavigator) and closes.
 */
package mobi.selrorex.drone.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.CloudNavigator;

public class RainbowCloudActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CloudNavigator.INSTANCE.createCloudMission(this, intent.getStringExtra("uuid"),
                intent.getStringExtra("target"), intent.getStringExtra("modelUuid"));
        finish();
    }
}
