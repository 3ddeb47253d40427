/*
 * The flight screen, entered from the connect screen. It sets its layout; the flight modes, maps,
 * FPV view and widgets it hosts come with the flight screen's own work.
 */
package mobi.selrorex.drone.ui.home;

import android.os.Bundle;

import com.rainbow.drone.R;

import unnamed.BaseActivity;

public class MainActivity extends BaseActivity {
    /** Set by the connect screen when it starts, so the flight screen knows where it was entered from. */
    public static boolean enteredFromConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aircraft_home);
    }
}
