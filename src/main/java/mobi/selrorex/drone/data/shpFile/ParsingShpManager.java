/*
 * Reads a shapefile (.shp geometry plus .dbf attributes) and turns every shape into its own
 * DeviceInfo that wraps a KmlDocument. Points and multipoints become placemarks, polylines become
 * folders of points, and polygons become styles of points, with one folder or style per part.
 * getShpImportMission builds each DeviceInfo and asks getMissionName for a name from the DBF NAME
 * field. When no name is found, it falls back to UNKNOWN plus the shape index. Only the geometry
 * list that matches the file's single shape type is filled; the other two lists stay empty.
 */
package mobi.selrorex.drone.data.shpFile;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.shp.shapeTypes.ShpMultiPoint;
import mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.shp.shapeTypes.ShpPoint;
import mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.shp.shapeTypes.ShpPolyLine;
import mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.shp.shapeTypes.ShpPolygon;
import mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.shp.shapeTypes.ShpShape;
import mobi.selrorex.drone.data.shpFile.diewald_shapeFile.shapeFile.ShapeFile;

import org.jetbrains.annotations.NotNull;

import unnamed.Coordinate;
import unnamed.DeviceInfo;
import unnamed.ImportPoint;
import unnamed.ImportPolygon;
import unnamed.KmlDocument;
import unnamed.SectionInfo;

public class ParsingShpManager {

    /**
     * Holds the same literal as the default in getMissionName, so both refer to one interned
     * String, and getShpImportMission relies on that identity.
     */
    private final String unKnown = "UNKNOWN";

    public ParsingShpManager() {

    }

    /**
     * Throws whatever ShapeFile.READ or the GBK decoding throws, and returns an empty list for a
     * shape type outside the four handled branches. Each branch casts shapes to its own class, so
     * it assumes every shape in the file has the file's type.
     */
    public List<DeviceInfo> parsingShpToMission(File shpFile, File dbfFile, File cacheFile) throws Exception {
        ShapeFile shapeFile = new ShapeFile(shpFile, dbfFile, cacheFile).READ();
        ShpShape.Type shapeType = shapeFile.getSHP_shapeType();
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        if (shapeType.isTypeOfPoint()) {
            ArrayList<ShpShape> shpShapes = shapeFile.getSHP_shape();

            for (int i = 0; i < shpShapes.size(); i++) {
                ShpPoint shpPoint = (ShpPoint) shpShapes.get(i);
                double[] point = shpPoint.getPoint();
                // Shapefile points store x before y. Only the first two values are kept, so any
                // further value in the array is dropped.
                double[] lngLat = new double[]{point[0], point[1]};//经纬度

                ImportPoint importPoint = new ImportPoint();
                List<ImportPoint> placemarks = new ArrayList<>();
                List<SectionInfo> folders = new ArrayList<>();
                List<ImportPolygon> styles = new ArrayList<>();

                // Coordinate receives the second value first, so point[1] and point[0] are swapped
                // relative to file order. The multipoint, polyline and polygon branches swap them
                // the same way.
                Coordinate coordinate = new Coordinate(lngLat[1], lngLat[0]);
                importPoint.setCoordinate(coordinate);//点地理坐标
                // The list is always empty at this point, so every point shape gets the label "0"
                // and a placemark list with one item.
                importPoint.setName(String.valueOf(placemarks.size()));
                placemarks.add(importPoint);

                DeviceInfo deviceInfo = getShpImportMission(cacheFile, shapeFile, i, placemarks, folders, styles);
                deviceInfos.add(deviceInfo);
            }
        } else if (shapeType.isTypeOfMultiPoint()) {
            ArrayList<ShpShape> shpShapes = shapeFile.getSHP_shape();
            for (int i = 0; i < shpShapes.size(); i++) {
                ShpMultiPoint shpMultiPoint = (ShpMultiPoint) shpShapes.get(i);
                List<ImportPoint> placemarks = new ArrayList<>();
                List<SectionInfo> folders = new ArrayList<>();
                List<ImportPolygon> styles = new ArrayList<>();

                double[][] points = shpMultiPoint.getPoints();
                for (int j = 0; j < points.length; j++) {
                    ImportPoint importPoint = new ImportPoint();
                    double[] point = points[j];
                    Coordinate coordinate = new Coordinate(point[1], point[0]);
                    importPoint.setCoordinate(coordinate);//点地理坐标
                    // Labels count up from 0 within one shape; for example, a multipoint with
                    // three points yields labels 0, 1 and 2.
                    importPoint.setName(String.valueOf(placemarks.size()));
                    placemarks.add(importPoint);
                }

                DeviceInfo deviceInfo = getShpImportMission(cacheFile, shapeFile, i, placemarks, folders, styles);
                deviceInfos.add(deviceInfo);
            }
        } else if (shapeType.isTypeOfPolyLine()) {
            ArrayList<ShpShape> shpShapes = shapeFile.getSHP_shape();
            for (int i = 0; i < shpShapes.size(); i++) {
                List<ImportPoint> placemarks = new ArrayList<>();
                List<SectionInfo> folders = new ArrayList<>();
                List<ImportPolygon> styles = new ArrayList<>();
                ShpPolyLine shpPolyLine = (ShpPolyLine) shpShapes.get(i);
                // A single-part line is read as a flat point array into one folder titled "0".
                // Multi-part lines use the 3D array instead, giving one folder per part.
                if (shpPolyLine.getNumberOfParts() == 1) {
                    //点集
                    double[][] points = shpPolyLine.getPoints();
                    SectionInfo folder = new SectionInfo();
                    folder.setTitle(String.valueOf(folders.size()));
                    folder.setItems(new ArrayList<>());
                    for (int j = 0; j < points.length; j++) {
                        ImportPoint importPoint = new ImportPoint();
                        double[] point = points[j];
                        Coordinate coordinate = new Coordinate(point[1], point[0]);
                        importPoint.setCoordinate(coordinate);//点地理坐标
                        importPoint.setName(String.valueOf(folder.getItems().size()));
                        folder.getItems().add(importPoint);
                    }
                    folders.add(folder);
                } else {
                    //存在多个部件的几何体中的点数组
                    double[][][] points = shpPolyLine.getPointsAs3DArray();
                    for (int j = 0; j < points.length; j++) {
                        SectionInfo folder = new SectionInfo();
                        // folders is created fresh for each shape, so titles restart at 0 per
                        // shape; for example, a two-part line gives folders "0" and "1".
                        folder.setTitle(String.valueOf(folders.size()));
                        folder.setItems(new ArrayList<>());
                        for (int k = 0; k < points[j].length; k++) {
                            ImportPoint importPoint = new ImportPoint();
                            double[] point = points[j][k];
                            Coordinate coordinate = new Coordinate(point[1], point[0]);
                            importPoint.setCoordinate(coordinate);//点地理坐标
                            importPoint.setName(String.valueOf(folder.getItems().size()));
                            folder.getItems().add(importPoint);
                        }
                        folders.add(folder);
                    }
                }

                DeviceInfo deviceInfo = getShpImportMission(cacheFile, shapeFile, i, placemarks, folders, styles);
                deviceInfos.add(deviceInfo);
            }
        } else if (shapeType.isTypeOfPolygon()) {
            ArrayList<ShpShape> shpShapes = shapeFile.getSHP_shape();
            for (int i = 0; i < shpShapes.size(); i++) {
                List<ImportPoint> placemarks = new ArrayList<>();
                List<SectionInfo> folders = new ArrayList<>();
                List<ImportPolygon> styles = new ArrayList<>();
                ShpPolygon shpPolygon = (ShpPolygon) shpShapes.get(i);
                // Splits single-part and multi-part geometry the same way as polylines, but the
                // parts go into ImportPolygon styles instead of folders, and placemarks stays
                // empty.
                if (shpPolygon.getNumberOfParts() == 1) {
                    //点集
                    double[][] points = shpPolygon.getPoints();

                    ImportPolygon style = new ImportPolygon();
                    style.setName(String.valueOf(styles.size()));
                    style.setPoints(new ArrayList<>());
                    for (int j = 0; j < points.length; j++) {
                        ImportPoint importPoint = new ImportPoint();
                        double[] point = points[j];
                        Coordinate coordinate = new Coordinate(point[1], point[0]);
                        importPoint.setCoordinate(coordinate);//点地理坐标
                        importPoint.setName(String.valueOf(style.getPoints().size()));
                        style.getPoints().add(importPoint);
                    }
                    styles.add(style);
                } else {
                    //存在多个部件的几何体中的点数组
                    double[][][] points = shpPolygon.getPointsAs3DArray();
                    for (int j = 0; j < points.length; j++) {
                        ImportPolygon style = new ImportPolygon();
                        style.setName(String.valueOf(styles.size()));
                        style.setPoints(new ArrayList<>());
                        for (int k = 0; k < points[j].length; k++) {
                            ImportPoint importPoint = new ImportPoint();
                            double[] point = points[j][k];
                            Coordinate coordinate = new Coordinate(point[1], point[0]);
                            importPoint.setCoordinate(coordinate);//点地理坐标
                            // Point labels restart at 0 in each part.
                            importPoint.setName(String.valueOf(style.getPoints().size()));
                            style.getPoints().add(importPoint);
                        }
                        styles.add(style);
                    }
                }

                DeviceInfo deviceInfo = getShpImportMission(cacheFile, shapeFile, i, placemarks, folders, styles);
                deviceInfos.add(deviceInfo);
            }
        }
        return deviceInfos;
    }

    @NotNull
    private DeviceInfo getShpImportMission(File shpFile, ShapeFile shapeFile, int index, List<ImportPoint> placemarks, List<SectionInfo> folders, List<ImportPolygon> styles) throws UnsupportedEncodingException {
        KmlDocument settings = new KmlDocument();
        settings.setPlacemarks(placemarks);
        settings.setFolders(folders);
        settings.setStyles(styles);
        settings.setName(shpFile.getName());//kml文档名字

        DeviceInfo deviceInfo = new DeviceInfo();
        String missionName = getMissionName(shapeFile, index);
        // Identity comparison matches only the UNKNOWN default returned by getMissionName; in that
        // case the index is appended, so shape 5 becomes UNKNOWN_5. A NAME record that reads
        // UNKNOWN is a new String and is used unchanged.
        deviceInfo.setModel(missionName == unKnown ? unKnown + "_" + index : missionName);//任务名
        deviceInfo.setFirmwareVersion("");
        deviceInfo.setSerialNumber(shpFile.getName());
        deviceInfo.setSettings(settings); //kml信息
        return deviceInfo;
    }

    private static String getMissionName(ShapeFile shapeFile, int shapeIndex) throws UnsupportedEncodingException {
        int dbfFields = shapeFile.getDBF_fieldCount();

        String missionName = "UNKNOWN";
        // When the DBF has a different number of records than the SHP has shapes, records cannot
        // be matched to shapes by index, so every shape falls back to the default.
        if (shapeFile.getDBF_recordCount() != shapeFile.getSHP_shape().size()) return missionName;
        for (int j = 0; j < dbfFields; j++) {
            String fieldName = shapeFile.getDBF_field(j).getName();//获取第j个字段
            // getBytes with ISO-8859-1 turns each char up to 0xFF back into one byte, and those
            // bytes are then decoded as GBK. This works only if the reader produced one char per
            // raw byte.
            fieldName = new String(fieldName.getBytes("ISO-8859-1"), "gbk");

            // Only a field named exactly NAME after trimming counts, and if several fields match,
            // the last one's value wins.
            if (fieldName.trim().equals("NAME")) {
                String record = shapeFile.getDBF_record(shapeIndex, j);
                record = new String(record.getBytes("ISO-8859-1"), "gbk");
                // An empty decoded record gives the default; otherwise the trimmed record becomes
                // the name.
                missionName = !TextUtils.isEmpty(record) ? record.trim() : "UNKNOWN";
            }
        }
        return missionName;
    }
}
