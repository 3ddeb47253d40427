/*
 * Holds the settings for a mission that circles a center point: altitude, speed, radius, lap
 * count, rotation speed, heading, start point, finish action and a repeat flag. Every field starts
 * with the default set in its initializer. The fields are public as well as exposed through
 * getters and setters, so callers can assign them directly and skip the setters. No setter checks
 * ranges. The two coordinate setters store a new Coordinate built from latitude and longitude
 * instead of keeping the caller's object.
 */
package mobi.selrorex.drone.ui.home.hotpoint;

import com.example.base.dataModel.RainbowHotpointHeading;
import com.example.base.dataModel.RainbowHotpointStartPoint;

import unnamed.Coordinate;

public final class HotPointMissionConfig {
    //任务执行高度
    public int altitude = 40;

    //任务执行速度
    public double speed = 3;

    //任务结束动作
    public FinishAction finishAction = FinishAction.GO_HOME;

    //hotpoint圆心点
    public Coordinate hotPoint;

    //hotpoint备选点
    public Coordinate fallbackPoint;

    //是否循环执行
    public boolean repeat = true;

    public int radius = 50;

    //机头朝向
    public RainbowHotpointHeading heading = RainbowHotpointHeading.TOWARDS_HOT_POINT;

    //开始飞行点 (默认使用nearest)
    public RainbowHotpointStartPoint startPoint = RainbowHotpointStartPoint.NEAREST;

    //飞机环绕圈数
    public int lapCount = 3;

    //环绕速度 deg/s
    public float rotationSpeed = 6;

    public int getAltitude() {
        return altitude;
    }

    public double getSpeed() {
        return speed;
    }

    public FinishAction getFinishAction() {
        return finishAction;
    }

    public Coordinate getHotPoint() {
        return hotPoint;
    }

    public Coordinate getFallbackPoint() {
        return fallbackPoint;
    }

    public RainbowHotpointHeading getHeading() {
        return heading;
    }

    public int getRadius() {
        return radius;
    }

    public RainbowHotpointStartPoint getStartPoint() {
        return startPoint;
    }

    public int getLapCount() {
        return lapCount;
    }

    public float getRotationSpeed() {
        return rotationSpeed;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setFinishAction(FinishAction finishAction) {
        this.finishAction = finishAction;
    }

    /**
     * A fresh Coordinate is built from the argument's latitude and longitude, so later changes to
     * the caller's object do not move the stored point; null clears it.
     */
    public void setHotPoint(Coordinate hotPoint) {
        if (hotPoint != null) {
            this.hotPoint = new Coordinate(hotPoint.getLatitude(), hotPoint.getLongitude());
        }else {
            this.hotPoint = null;
        }
    }

    /**
     * Requires a non-null argument because it is dereferenced directly, so unlike setHotPoint this
     * setter cannot be used to clear the field.
     */
    public void setFallbackPoint(Coordinate fallbackPoint){
        this.fallbackPoint = new Coordinate(fallbackPoint.getLatitude(), fallbackPoint.getLongitude());
    }

    public void setHeading(RainbowHotpointHeading heading) {
        this.heading = heading;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStartPoint(RainbowHotpointStartPoint startPoint) {
        this.startPoint = startPoint;
    }

    public void setLapCount(int lapCount) {
        this.lapCount = lapCount;
    }

    public void setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
    }

    /**
     * Each finish action carries a fixed numeric code (0, 1, 2) that find maps back to a constant.
     */
    public enum FinishAction {
        GO_HOME(0),
        NO_ACTION(1),
        CONTINUE_FLY(2);

        private int value = 0;

        private FinishAction(int value) {
            this.value = value;
        }

        /**
         * Builds a new array on every call, in declaration order.
         */
        public static FinishAction[] getAll() {
            return new FinishAction[]{GO_HOME, NO_ACTION, CONTINUE_FLY};
        }

        /**
         * Only 0 and 1 are matched explicitly; any other code, for example 7 or -1, falls through
         * to CONTINUE_FLY.
         */
        public static FinishAction find(int value) {
            if (value == 0) {
                return GO_HOME;
            } else if (value == 1) {
                return NO_ACTION;
            }
            return CONTINUE_FLY;
        }

        public int getValue() {
            return this.value;
        }
    }

}
