/*
 * Settings of one KML import (the land-patch mission's data): the KML file it came from, the
 * flight values the save flow fixes, and the style picked in the import dialog as spinner
 * positions (fill, stroke, completed fill, transparency, stroke width) plus the resolved colour
 * index and stroke width the map draws with.
 */
package unnamed;

public class KmlImportSettings extends MissionSettings {
    public String name;
    public String filePath;
    public String missionId;
    public int templateType;
    public int heightMode;
    public int finishAction;
    public int autoFlightSpeed;
    public int headingMode;
    public boolean reverseOrder;

    public int colorIndex;
    public int strokeWidth;
    public int fillColorPosition;
    public int strokeColorPosition;
    public int completeFillColorPosition;
    public int transparencyPosition;
    public int strokeWidthPosition;
    public boolean coordinateConversion;
    public boolean extraOption;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setHeightMode(int heightMode) {
        this.heightMode = heightMode;
    }

    public void setFinishAction(int finishAction) {
        this.finishAction = finishAction;
    }

    public void setAutoFlightSpeed(int autoFlightSpeed) {
        this.autoFlightSpeed = autoFlightSpeed;
    }

    public void setHeadingMode(int headingMode) {
        this.headingMode = headingMode;
    }

    public void setReverseOrder(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColorPosition() {
        return fillColorPosition;
    }

    public int getStrokeColorPosition() {
        return strokeColorPosition;
    }

    public int getCompleteFillColorPosition() {
        return completeFillColorPosition;
    }

    public int getTransparencyPosition() {
        return transparencyPosition;
    }

    public int getStrokeWidthPosition() {
        return strokeWidthPosition;
    }

    public boolean isCoordinateConversion() {
        return coordinateConversion;
    }

    public boolean isExtraOption() {
        return extraOption;
    }
}
