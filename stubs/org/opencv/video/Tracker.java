// Stand-in for OpenCV's org.opencv.video.Tracker: follows a box from frame to frame by matching its first look.
package org.opencv.video;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

public abstract class Tracker {
    /** How far, in pixels, the box is looked for around its last place. */
    private static final int SEARCH = 24;
    private static final int STEP = 2;

    private final Rect box = new Rect();
    private int[] template;

    /** Keeps the box (cut to the image) and the grey levels inside it. */
    public void init(Mat image, Rect boundingBox) {
        if (image.rows() == 0 || image.cols() == 0) {
            template = null;
            return;
        }
        box.x = Math.max(0, Math.min(boundingBox.x, image.cols() - 1));
        box.y = Math.max(0, Math.min(boundingBox.y, image.rows() - 1));
        box.width = Math.max(1, Math.min(boundingBox.width, image.cols() - box.x));
        box.height = Math.max(1, Math.min(boundingBox.height, image.rows() - box.y));
        template = grey(image, box);
    }

    /**
     * Moves the box to the nearby place that looks most like the first frame (least sum of grey
     * differences, sampled every STEP pixels) and writes it into boundingBox; false before init
     * or when the box no longer fits in the image.
     */
    public boolean update(Mat image, Rect boundingBox) {
        if (template == null || box.width > image.cols() || box.height > image.rows()) {
            return false;
        }
        byte[] data = new byte[image.rows() * image.cols() * image.channels()];
        image.get(0, 0, data);
        long best = Long.MAX_VALUE;
        int bestX = box.x;
        int bestY = box.y;
        for (int dy = -SEARCH; dy <= SEARCH; dy += STEP) {
            for (int dx = -SEARCH; dx <= SEARCH; dx += STEP) {
                int x = box.x + dx;
                int y = box.y + dy;
                if (x < 0 || y < 0 || x + box.width > image.cols() || y + box.height > image.rows()) {
                    continue;
                }
                long sum = 0;
                for (int ty = 0; ty < box.height; ty += STEP) {
                    for (int tx = 0; tx < box.width; tx += STEP) {
                        sum += Math.abs(template[ty * box.width + tx] - grey(data, image, x + tx, y + ty));
                    }
                }
                if (sum < best || (sum == best && Math.abs(dx) + Math.abs(dy) < Math.abs(bestX - box.x) + Math.abs(bestY - box.y))) {
                    best = sum;
                    bestX = x;
                    bestY = y;
                }
            }
        }
        if (best == Long.MAX_VALUE) {
            return false;
        }
        box.x = bestX;
        box.y = bestY;
        boundingBox.x = box.x;
        boundingBox.y = box.y;
        boundingBox.width = box.width;
        boundingBox.height = box.height;
        return true;
    }

    private static int[] grey(Mat image, Rect box) {
        byte[] data = new byte[image.rows() * image.cols() * image.channels()];
        image.get(0, 0, data);
        int[] levels = new int[box.width * box.height];
        for (int y = 0; y < box.height; y++) {
            for (int x = 0; x < box.width; x++) {
                levels[y * box.width + x] = grey(data, image, box.x + x, box.y + y);
            }
        }
        return levels;
    }

    private static int grey(byte[] data, Mat image, int x, int y) {
        int i = (y * image.cols() + x) * image.channels();
        if (image.channels() < 3) {
            return data[i] & 0xFF;
        }
        return ((data[i] & 0xFF) * 299 + (data[i + 1] & 0xFF) * 587 + (data[i + 2] & 0xFF) * 114) / 1000;
    }
}
