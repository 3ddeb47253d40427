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
     * differences): a search every STEP pixels, then a pixel-fine one around its best place. The
     * box is written into boundingBox; false before init or when the box no longer fits.
     */
    public boolean update(Mat image, Rect boundingBox) {
        if (template == null || box.width > image.cols() || box.height > image.rows()) {
            return false;
        }
        byte[] data = new byte[image.rows() * image.cols() * image.channels()];
        image.get(0, 0, data);
        int[] coarse = search(data, image, box.x, box.y, SEARCH, STEP);
        if (coarse == null) {
            return false;
        }
        int[] fine = search(data, image, coarse[0], coarse[1], STEP - 1, 1);
        box.x = fine[0];
        box.y = fine[1];
        boundingBox.x = box.x;
        boundingBox.y = box.y;
        boundingBox.width = box.width;
        boundingBox.height = box.height;
        return true;
    }

    /**
     * The best {x, y} every step pixels within radius of (cx, cy), comparing every step-th pixel;
     * the nearer one on a tie; null if the box fits nowhere.
     */
    private int[] search(byte[] data, Mat image, int cx, int cy, int radius, int step) {
        long best = Long.MAX_VALUE;
        int[] found = null;
        for (int dy = -radius; dy <= radius; dy += step) {
            for (int dx = -radius; dx <= radius; dx += step) {
                int x = cx + dx;
                int y = cy + dy;
                if (x < 0 || y < 0 || x + box.width > image.cols() || y + box.height > image.rows()) {
                    continue;
                }
                long sum = 0;
                for (int ty = 0; ty < box.height; ty += step) {
                    for (int tx = 0; tx < box.width; tx += step) {
                        sum += Math.abs(template[ty * box.width + tx] - grey(data, image, x + tx, y + ty));
                    }
                }
                if (sum < best || (sum == best && Math.abs(dx) + Math.abs(dy) < Math.abs(found[0] - cx) + Math.abs(found[1] - cy))) {
                    best = sum;
                    found = new int[]{x, y};
                }
            }
        }
        return found;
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
