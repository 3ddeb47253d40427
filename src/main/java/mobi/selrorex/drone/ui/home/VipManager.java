/*
 * Decides which Checker strategy governs premium features and flight limits, based on two stored
 * purchase flags and the flight limiter's device state. createChecker first runs two signature
 * checks. It then picks PaidChecker, TemporaryChecker or the base Checker, or DebugChecker when
 * the limiter reports the device ready. getChecker builds a fresh checker on every call, so
 * callers see flag changes on their next call. The subclasses only change boolean answers and how
 * a flight is recorded, and isAllowedFor combines those answers with the limiter state.
 */
package mobi.selrorex.drone.ui.home;

import android.content.Context;
import android.provider.Settings;

import mobi.selrorex.drone.codec.NativeApkSignatureVerifier;
import mobi.selrorex.drone.codec.SignatureVerifier;
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;
import mobi.selrorex.drone.util.FlightLimiter;

import unnamed.AppContext;
import unnamed.FlyModeController;
import unnamed.SettingsStore;

public class VipManager {
    /**
     * Static, so one value is shared by all instances; setEnabled writes it, and refreshState
     * calls setEnabled with the negation of its argument.
     */
    public static boolean enabled = true;


    public class Checker {
        public boolean isPremiumNow() {
            return isPremium();
        }

        public boolean isExpired() {
            return false;
        }

        /**
         * Returns false for a premium checker; otherwise returns true when disabled is true or the
         * checker is not restricted. Example: TemporaryChecker with disabled false gives false,
         * and the base Checker with disabled false gives true.
         */
        public boolean refreshState(boolean disabled) {
            setEnabled(!disabled);
            if (isPremium()) {
                return false;
            }
            return disabled || !isRestricted();
        }

        public boolean isRestricted() {
            return false;
        }

        public boolean isLocked() {
            return false;
        }

        public boolean isPremium() {
            return false;
        }

        public boolean isAllowed(FlyModeController mode) {
            return this.isAllowedFor(mode, true);
        }

        /**
         * If checkLimit is true and flights are not limited, every mode is allowed. Otherwise a
         * waypoint mode that is ready to save needs premium, and any other mode passes if the
         * checker is restricted or premium. Example: under a flight limit the base Checker returns
         * false, and TemporaryChecker returns true except for a saveable waypoint mode.
         */
        public boolean isAllowedFor(FlyModeController mode, boolean checkLimit) {
            if (checkLimit && !FlightLimiter.INSTANCE.isFlightLimited()) {
                return true;
            }
            if (mode instanceof WayPointMode) {
                if (((WayPointMode) mode).isReadyToSave()) {
                    return this.isPremium();
                }
            }
            return !this.isRestricted() && !this.isPremium() ? false : true;
        }

        
        /**
         * Dispatches on useLocal: true goes to recordRemote and false to recordLocal. Both base
         * versions pass true to the limiter; only TemporaryChecker's recordLocal passes false.
         */
        public void recordFlight(String signature, boolean useLocal) {
            if (useLocal) {
                this.recordRemote(signature);
            } else {
                this.recordLocal(signature);
            }
        }

        
        public void recordRemote(String signature) {
            FlightLimiter.INSTANCE.recordFly(signature, true);
        }

        
        public void recordLocal(String signature) {
            FlightLimiter.INSTANCE.recordFly(signature, true);
        }
    }

    /**
     * Inherits every premium, locked and restricted answer from PaidChecker and also reports
     * itself expired.
     */
    public class DebugChecker extends PaidChecker {
        public DebugChecker() {
        }

        @Override
        public boolean isExpired() {
            return true;
        }
    }

    /**
     * Restricted but not premium, so it passes limited modes except a waypoint mode that is ready
     * to save.
     */
    public class TemporaryChecker extends Checker {
        public TemporaryChecker() {
        }

        @Override
        public boolean isRestricted() {
            return true;
        }

        @Override
        public void recordLocal(String signature) {
            FlightLimiter.INSTANCE.recordFly(signature, false);
        }
    }

    public class PaidChecker extends Checker {
        public PaidChecker() {
        }

        @Override
        public boolean isLocked() {
            return true;
        }

        @Override
        public boolean isPremium() {
            return true;
        }

        @Override
        public boolean isRestricted() {
            return true;
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static String getAndroidId(Context context) {
        // Falls back to the application context when the caller passes null.
        Context actualContext = context != null ? context : AppContext.getContext();
        return Settings.System.getString(actualContext.getContentResolver(), "android_id");
    }

    public final boolean isBypassed() {
        return false;
    }

    public Checker createChecker() {
        // Verify the app signature before resolving the VIP state
        NativeApkSignatureVerifier.verify(AppContext.getContext(), "vip_check");
        SignatureVerifier.verify(AppContext.getContext(), "vip_check");
        final Checker checker;
        // The advanced flag is tested first, so it wins when both flags are set. Example: device
        // not ready and only the base flag set gives TemporaryChecker.
        if (!this.isBypassed() && !FlightLimiter.INSTANCE.isDeviceReady()) {
            if (SettingsStore.getBoolean("7f952e22eecc15a42cd4447eecd370e95310c7a6dc824189", false)) {
                checker = new PaidChecker();
            } else if (SettingsStore.getBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", false)) {
                checker = new TemporaryChecker();
            } else {
                checker = new Checker();
            }
        } else {
            checker = new DebugChecker();
        }
        return checker;
    }

    public Checker getChecker() {
        return this.createChecker();
    }
}
