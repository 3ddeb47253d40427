/*
 * Reads KML from a file, a content URI or a string with dom4j and turns each Placemark into a
 * KmlDocument holding its polygons, line strings and points. The walk goes processDocument,
 * processNode, startPlacemark, processGeometry, then the add methods, and all of them write into
 * the shared fields points, lineStrings, polygons and currentPlacemark. A Placemark's lists are
 * attached to it only when the next Placemark starts or when the entry method finishes the walk,
 * so the final flush after processDocument is required. Because this state is shared, one instance
 * runs one parse at a time.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import unnamed.AppContext;
import unnamed.Coordinate;
import unnamed.ImportPoint;
import unnamed.ImportPolygon;
import unnamed.KmlDocument;
import unnamed.SectionInfo;

public class KmlParser {
    // Callback for parse results
    public interface ParseCallback {
        /**
         * onSuccess gets the placemark list. onError gets either the exception thrown by the parse
         * or a generic exception when no result was produced.
         */
        void onSuccess(List<KmlDocument> kmlDocuments);
        void onError(Throwable error);
    }

    /**
     * Per-placemark accumulators. addPoint, addLineString and addPolygon append to them, and
     * startPlacemark replaces them with fresh lists after handing the old ones to the finished
     * placemark.
     */
    public List<ImportPoint> points = new ArrayList<>();
    public List<SectionInfo> lineStrings = new ArrayList<>();
    public List<ImportPolygon> polygons = new ArrayList<>();
    /**
     * The placemark still being filled; it is null until the first Placemark element is reached.
     */
    public KmlDocument currentPlacemark = null;
    /**
     * Finished placemarks in document order, which the parse methods return.
     */
    public List<KmlDocument> placemarks = new ArrayList<>();

    /**
     * Parse KML file (File path)
     */
    public final List<KmlDocument> parseFile(File kmlFile) throws Exception {
        // try-with-resources closes the stream after parsing, whether the parse succeeds or
        // throws.
        try (InputStream inputStream = new FileInputStream(kmlFile)) {
            return parseStream(inputStream);
        }
    }

    /**
     * Parse KML file (Android URI)
     */
    public final List<KmlDocument> parseUri(Uri uri) throws Exception {
        // The stream is opened through the application context's content resolver and is closed
        // when parsing returns.
        try (InputStream inputStream = AppContext.getContext().getContentResolver().openInputStream(uri)) {
            return parseStream(inputStream);
        }
    }

    /**
     * Parse KML text (XML string)
     */
    public List<KmlDocument> parseText(String kmlText) {
        points = new ArrayList<>();
        lineStrings = new ArrayList<>();
        polygons = new ArrayList<>();
        placemarks = new ArrayList<>();
        currentPlacemark = null;
        Document document = null;
        try {
            // Leading whitespace is trimmed because an XML declaration must be the very first
            // characters. On a DocumentException the stack trace is printed and document stays
            // null, which processDocument treats as an empty document.
            document = createReader().read(new StringReader(kmlText.trim()));
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        processDocument(document);

        // Flushes the last placemark, whose lists are not attached yet. This method returns the
        // placemarks field itself rather than a copy.
        if (null != currentPlacemark) {
            currentPlacemark.setStyles(polygons);
            currentPlacemark.setFolders(lineStrings);
            currentPlacemark.setPlacemarks(points);

            placemarks.add(currentPlacemark);
        }
        return placemarks;
    }

    /**
     * Parsing method for a URI; runs in an AsyncTask when called from the main thread, otherwise synchronously
     */
    @SuppressLint("StaticFieldLeak")
    public void parseUriAsync(final Uri uri, final ParseCallback callback) {
        // On the main thread the parse moves to an AsyncTask, and the callback runs later on the
        // main thread in onPostExecute. On any other thread the parse runs inline, and the
        // callback fires before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AsyncTask<Void, Void, List<KmlDocument>> task = new AsyncTask<Void, Void, List<KmlDocument>>() {
                // Set by doInBackground when parsing throws; onPostExecute reads it to choose
                // onError.
                public Exception error;

                @Override
                public List<KmlDocument> doInBackground(Void... voids) {
                    try {
                        return parseUri(uri);
                    } catch (Exception e) {
                        error = e;
                        return null;
                    }
                }

                @Override
                public void onPostExecute(List<KmlDocument> result) {
                    if (callback != null) {
                        if (error != null) {
                            callback.onError(error);
                        } else if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(new Exception("KML parsing failed"));
                        }
                    }
                }
            };
            // Returns at once; the result arrives through the callback.
            task.execute();
            return;
        }
        try {
            List<KmlDocument> result = parseUri(uri);
            if (callback != null) {
                // On this inline path an empty list, such as from a document with no Placemark, is
                // reported through onError.
                if (!result.isEmpty()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new Exception("KML parsing failed"));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Parsing method for a file; runs in an AsyncTask when called from the main thread, otherwise synchronously
     */
    @SuppressLint("StaticFieldLeak")
    public void parseFileAsync(final File kmlFile, final ParseCallback callback) {
        // Uses the same main-thread split as parseUriAsync, with parseFile doing the work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AsyncTask<Void, Void, List<KmlDocument>> task = new AsyncTask<Void, Void, List<KmlDocument>>() {
                public Exception error;

                @Override
                public List<KmlDocument> doInBackground(Void... voids) {
                    try {
                        return parseFile(kmlFile);
                    } catch (Exception e) {
                        error = e;
                        return null;
                    }
                }

                @Override
                public void onPostExecute(List<KmlDocument> result) {
                    if (callback != null) {
                        if (error != null) {
                            callback.onError(error);
                        } else if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(new Exception("KML parsing failed"));
                        }
                    }
                }
            };
            task.execute();
            return;
        }
        try {
            List<KmlDocument> result = parseFile(kmlFile);
            if (callback != null) {
                if (!result.isEmpty()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new Exception("KML parsing failed"));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Check whether the content behind the URI is larger than 1 MB
     */
    public boolean isLargeFile(Uri uri){
        // A null URI, a null stream or any exception all count as not large.
        if (uri == null) return false;
        try {
            InputStream inputStream = AppContext.getContext().getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                // The content is counted by reading it, up to just past 1048576, which is
                // 1024 × 1024; available() only gives the bytes readable without blocking.
                long size = 0;
                byte[] buffer = new byte[8192];
                int read;
                while (size <= 1048576 && (read = inputStream.read(buffer)) != -1) {
                    size += read;
                }
                inputStream.close();
                return size > 1048576;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Create a reader that does not resolve external entities
     */
    private static SAXReader createReader() {
        SAXReader reader = new SAXReader();
        try {
            // Turns off external general entities, external parameter entities and external DTD
            // loading, so reading the document fetches no outside resources. If the parser rejects
            // a feature, the reader is returned with its defaults.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException ignored) {
            // the platform parser does not support these features
        }
        return reader;
    }

    /**
     * Core parsing logic (parse from stream)
     */
    public final List<KmlDocument> parseStream(InputStream inputStream) throws Exception {
        // 重置临时变量
        points = new ArrayList<>();
        lineStrings = new ArrayList<>();
        polygons = new ArrayList<>();
        placemarks = new ArrayList<>();
        currentPlacemark = null;

        // 解析XML
        SAXReader reader = createReader();
        // A DocumentException on malformed XML propagates to the caller, unlike in parseText.
        Document document = reader.read(inputStream);
        processDocument(document);

        // 收尾处理当前Placemark
        if (currentPlacemark != null) {
            currentPlacemark.setStyles(polygons);
            currentPlacemark.setFolders(lineStrings);
            currentPlacemark.setPlacemarks(points);
            placemarks.add(currentPlacemark);
        }

        return new ArrayList<>(placemarks); // 返回副本
    }

    /**
     * Process the entire KML document
     */
    public final void processDocument(Document document) {
        // A null document, as from a failed parseText read, adds nothing.
        if (null == document) return;
        Element rootElement = document.getRootElement();
        // The root is normally kml, so its children (a Document, a Folder or a bare Placemark) are
        // handed to processNode.
        for(Iterator iterator = rootElement.elements().iterator(); iterator.hasNext();){
            Element childElement = (Element) iterator.next();
            processNode(childElement);
        }
    }

    public boolean documentNameSeen = false;

    /**
     * Process KML nodes (Document/Folder/Placemark)
     */
    public final void processNode(Element element) {
        // Document and Folder are walked recursively to any depth, and their Placemark children go
        // straight to startPlacemark. Other children such as Style reach processNode, which acts
        // only on name and Placemark.
        if (element.getName().equals("Document") || element.getName().equals("Folder")) {
            for(Iterator iterator = element.elements().iterator(); iterator.hasNext();){
                Element childElement = (Element) iterator.next();
                if(childElement.getName().equals("Placemark")){
                    startPlacemark(childElement);
                }else{
                    processNode(childElement);
                }
            }
        }else if (element.getName().equals("name") && !documentNameSeen) {
            // Only the first name element reached flips this flag, and its text is not kept.
            documentNameSeen = true;
        } else if (element.getName().equals("Placemark")) {
            startPlacemark(element);
        }
    }

    /**
     * Start processing new Placemark
     */
    public final void startPlacemark(Element alement) {
        // 收尾上一个Placemark
        if (null != currentPlacemark) {
            // The mapping is fixed: polygons are stored as styles, line strings as folders and
            // points as placemarks. Readers of KmlDocument must use the same mapping.
            currentPlacemark.setStyles(polygons);
            currentPlacemark.setFolders(lineStrings);
            currentPlacemark.setPlacemarks(points);
            placemarks.add(currentPlacemark);
        }

        // 开始新的Placemark
        currentPlacemark = new KmlDocument();
        // Fresh lists are created only after the old ones are attached, so the finished placemark
        // keeps its own lists and nothing of the new one is added to them.
        polygons = new ArrayList<>();
        lineStrings = new ArrayList<>();
        points = new ArrayList<>();

        // The Placemark element itself is scanned for name and geometry children.
        processGeometry(alement);
    }

    /**
     * Process geometry elements (Polygon/LineString/Point/MultiGeometry)
     */
    public final void processGeometry(Element element) {
        for(Iterator iterator = element.elements().iterator(); iterator.hasNext();){
            Element childElement = (Element) iterator.next();
            // name is checked in its own if statement, outside the chain below. A later name child
            // overwrites an earlier one.
            if(childElement.getName().equals("name")){
                currentPlacemark.setName(childElement.getTextTrim());
            }
            if(childElement.getName().equals("Polygon")){
                addPolygon(childElement);
            }else if(childElement.getName().equals("LineString") || childElement.getName().equals("LinearRing")){
                addLineString(childElement);
            }else if(childElement.getName().equals("Point")){
                addPoint(childElement);
            }else if(childElement.getName().equals("MultiGeometry")){
                // MultiGeometry is flattened: its children land in the same placemark lists as
                // top-level geometry.
                processGeometry(childElement);
            }
        }
    }

    /**
     * Parse Polygon (parse each coordinate point)
     */
    public final void addPolygon(Element polygonElement) {
        // findChildElement searches depth first. For a Polygon whose outerBoundaryIs comes before
        // innerBoundaryIs, only the outer ring's coordinates are read.
        Element coordinateElement = findChildElement(polygonElement, "coordinates");
        if(coordinateElement == null){
            return;
        }
        // KML coordinates are whitespace-separated tuples of longitude,latitude[,altitude]. For
        // example, "120.5,30.2,45.7 120.6,30.3" yields two points: the first at latitude 30.2,
        // longitude 120.5 and altitude 45, the second with no altitude set.
        String[] coordinates = coordinateElement.getTextTrim().split("\\s+");
        List<ImportPoint> importPoints = new ArrayList<ImportPoint>();
        for(String data : coordinates){
            String[] points = data.split(",");
            ImportPoint importPoint = new ImportPoint();
            if(null != points & points.length >= 2){
                // Latitude (the second field) is passed first and longitude second.
                Coordinate coordinate = new Coordinate(Double.parseDouble(points[1]),Double.parseDouble(points[0]));
                importPoint.setCoordinate(coordinate);
            }
            if(points.length >= 3){
                // The cast truncates toward zero, so 45.7 becomes 45 and -3.9 becomes -3.
                importPoint.setHeight((int) Double.parseDouble(points[2]));
            }
            // A tuple with fewer than two fields still adds an ImportPoint, just without a
            // coordinate.
            importPoints.add(importPoint);
        }
        ImportPolygon polygon = new ImportPolygon();
        polygon.setPoints(importPoints);
        polygons.add(polygon);
    }

    /**
     * Parse LineString
     */
    public final void addLineString(Element pointElement) {
        // Parses tuples the same way as addPolygon, but all points become one SectionInfo in
        // lineStrings.
        Element coordinateElement = findChildElement(pointElement, "coordinates");
        if(coordinateElement == null){
            return;
        }
        String[] coordinates = coordinateElement.getTextTrim().split("\\s+");
        List<ImportPoint> importPoints = new ArrayList<ImportPoint>();
        for(String data : coordinates){
            String[] points = data.split(",");
            ImportPoint importPoint = new ImportPoint();
            if(null != points & points.length >= 2){
                Coordinate coordinate = new Coordinate(Double.parseDouble(points[1]),Double.parseDouble(points[0]));
                importPoint.setCoordinate(coordinate);
            }
            if(points.length >= 3){
                importPoint.setHeight((int) Double.parseDouble(points[2]));
            }
            importPoints.add(importPoint);
        }
        SectionInfo sectionInfo = new SectionInfo();
        sectionInfo.setItems(importPoints);
        lineStrings.add(sectionInfo);
    }

    /**
     * Parse Point
     */
    public final void addPoint(Element pointElement) {
        Element coordinateElement = findChildElement(pointElement, "coordinates");
        if(coordinateElement == null){
            return;
        }
        // Commas and whitespace both split, so "120.5,30.2,45" gives three fields. Only the first
        // tuple's fields are read, and at least two are expected.
        String[] coordinates = coordinateElement.getTextTrim().split(",|\\s+");
        ImportPoint importPoint = new ImportPoint();
        // As in addPolygon, latitude goes first.
        Coordinate coordinate = new Coordinate(Double.parseDouble(coordinates[1]),Double.parseDouble(coordinates[0]));
        importPoint.setCoordinate(coordinate);
        if(coordinates.length >= 3){
            importPoint.setHeight((int) Double.parseDouble(coordinates[2]));
        }
        points.add(importPoint);
    }

    /**
     * Depth-first search for the first descendant element with the given name
     */
    public final Element findChildElement(Element element, String name) {
        // Searches in pre-order: each child is tested before its descendants, and the first match
        // in document order wins. Returns null when no element of that name lies below, and the
        // add methods then skip the geometry.
        for(Iterator iterator = element.elements().iterator(); iterator.hasNext();){
            Element childElement = (Element) iterator.next();
            if(childElement.getName().equals(name)){
                return childElement;
            }else{
                Element temp = findChildElement(childElement, name);
                if(temp != null){
                    return temp;
                }
            }
        }
        return null;
    }
}
