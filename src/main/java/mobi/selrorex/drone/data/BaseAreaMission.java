/*
 * Adds area survey values to the common mission fields: front and side overlap, gimbal pitch, main
 * course angle and shutter interval. It extends the parcel format with them. The parcel
 * constructor and writeToParcel first delegate to BaseCommonMission and then handle these five
 * values in the same order. Any new field must therefore go at the same position in both.
 */
package mobi.selrorex.drone.data;

import android.os.Parcel;

import mobi.selrorex.drone.data.mission.LocalMissionManager;

public class BaseAreaMission extends BaseCommonMission {
    protected double frontOverlapRation;
    protected double sideOverlapRatio;
    protected float gimbalPitch;
    protected double mainCourseAngle;
    /**
     * Private, unlike its siblings, so subclasses reach it only through getShutterIntv and
     * setShutterIntv.
     */
    private double shutterIntv;

    public BaseAreaMission() {
    }

    /**
     * Must call super first, because the common fields come first in the parcel. These reads then
     * follow the exact order writeToParcel uses: double, double, float, double, double.
     */
    public BaseAreaMission(Parcel source) {
        super(source);
        this.frontOverlapRation = source.readDouble();
        this.sideOverlapRatio = source.readDouble();
        this.gimbalPitch = source.readFloat();
        this.mainCourseAngle = source.readDouble();
        this.shutterIntv = source.readDouble();
    }

    public double getFrontOverlapRation() {
        return frontOverlapRation;
    }

    public float getGimbalPitch() {
        return gimbalPitch;
    }

    public double getMainCourseAngle() {
        return mainCourseAngle;
    }

    public double getShutterIntv() {
        return shutterIntv;
    }

    public double getSideOverlapRatio() {
        return sideOverlapRatio;
    }

    /**
     * Returns null here; concrete subclasses such as AreaPlanMission supply the real type.
     */
    @Override
    public LocalMissionManager.MissionType getType() {
        return null;
    }

    public void setFrontOverlapRation(double frontOverlapRation) {
        this.frontOverlapRation = frontOverlapRation;
    }

    public void setGimbalPitch(float gimbalPitch) {
        this.gimbalPitch = gimbalPitch;
    }

    public void setMainCourseAngle(double mainCourseAngle) {
        this.mainCourseAngle = mainCourseAngle;
    }

    public void setShutterIntv(double shutterIntv) {
        this.shutterIntv = shutterIntv;
    }

    public void setSideOverlapRatio(double sideOverlapRatio) {
        this.sideOverlapRatio = sideOverlapRatio;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The super call writes the common block first, which keeps the layout that the parcel
        // constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.frontOverlapRation);
        dest.writeDouble(this.sideOverlapRatio);
        dest.writeFloat(this.gimbalPitch);
        dest.writeDouble(this.mainCourseAngle);
        dest.writeDouble(this.shutterIntv);
    }
}
