package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaCodecInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * 图片工具：暗色检测、YUV数据转换及JPEG保存
 */
public class BitmapUtils2 {

    public static Bitmap loadBitmap(String path) {
        File f = new File(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
    }

    public static boolean isMostlyDarkFile(final File imageFile) {

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap bitmapDecFactory = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);

            if (bitmapDecFactory != null) {
                boolean is = isMostlyDark(bitmapDecFactory);
                bitmapDecFactory.recycle();
                return is;
            }
        } catch (Exception e) {}

        return false;
    }

    public static boolean isMostlyDark(Bitmap bitmapDecFactory) {
        Random random = new Random();

        int allNum = 1000;
        int darkNum = 0;

        for (int i = 0; i < allNum; i++) {
            int wX = bitmapDecFactory.getWidth() - 1;
            int hY = bitmapDecFactory.getHeight() - 1;
            int pixel = bitmapDecFactory.getPixel(random.nextInt(wX), random.nextInt(hY));

            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);

            if (r <= 32 && g <= 32 && b <= 32) {
                darkNum++;
            }

            // 80%
            if (darkNum >= allNum * 0.8) {
                return true;
            }
        }

        return false;
    }


    /**
     * 在图像底部20行随机取样，80%以上接近黑色则认为需要过滤
     */
    public static boolean hasDarkBottom(Bitmap bitmapDecFactory) {
        Random random = new Random();
        int allNum = 2000;
        int darkNum = 0;


        for (int i = 0; i < allNum; i++) {
            int pixel = bitmapDecFactory.getPixel(random.nextInt(bitmapDecFactory.getWidth() - 1), bitmapDecFactory.getHeight() - random.nextInt(20) - 1);

            if (Color.red(pixel) <= 32 && Color.green(pixel) <= 32 && Color.blue(pixel) <= 32) {
                darkNum++;
            }

            // 80%
            if (darkNum >= allNum * 0.8) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检测图片底部的条纹是否是 黑色
     * 这里取的条纹为20个高 如果至少5条纹为黑色 即为有问题图片
     */
    public static boolean hasDarkBorder(Bitmap bitmapDecFactory) {
        int darkLinegNum = 0;
        int itemW = 20;
        int itemNum = 5;

        int decFactoryW = bitmapDecFactory.getWidth();
        int decFactoryH = bitmapDecFactory.getHeight();


        for (int h = itemW - 1; h >= 0; h--) {
            int darkNum = 0;

            for (int w = 0; w < decFactoryW; w++) {

                int pixel = bitmapDecFactory.getPixel(w, h + decFactoryH - itemW);
                if (Color.red(pixel) <= 32 && Color.green(pixel) <= 32 && Color.blue(pixel) <= 32) {
                    darkNum++;
                }

            }

            if (darkNum * 100 / decFactoryW > 90) {
                darkLinegNum++;
                if (darkLinegNum >= itemNum) {
                    return true;
                }
            }

        }

        return false;
    }

    public static byte[] swapInterleaved(byte[] bytes, int w, int h) {

        if(bytes.length < w * h){
            return null;
        }

        byte[] U = new byte[w * h / 4];
        byte[] V = new byte[w * h / 4];

        int cnt = 0;
        for (int i = w * h; cnt < w * h / 4; i += 2) {
            U[cnt] = bytes[i];
            V[cnt] = bytes[i + 1];
            cnt++;
        }

        cnt = 0;
        for (int i = w * h; cnt < w * h / 4; i += 2) {
            bytes[i] = V[cnt];
            bytes[i + 1] = U[cnt];
            cnt++;
        }

        return bytes;
    }

    public static byte[] deinterleaveHalves(byte[] bytes, int w, int h) {

        if(bytes.length < w * h){
            return null;
        }

        byte[] U = new byte[w * h / 4];
        byte[] V = new byte[w * h / 4];


        int cnt = 0;
        for (int i = w * h; i < w * h + w * h / 4; i++) {
            U[cnt] = bytes[i];
            V[cnt] = bytes[i + w * h / 4];
            cnt++;
        }

        cnt = 0;
        for (int i = w * h; cnt < w * h / 4; i += 2) {
            bytes[i] = V[cnt];
            bytes[i + 1] = U[cnt];
            cnt++;
        }

        return bytes;
    }


    public static byte[] convertFrame(byte[] bytes, int w, int h, int imageFormat) {


        switch (imageFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                return deinterleaveHalves(bytes, w, h);
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                return swapInterleaved(bytes, w, h);
            default:

        }

        return null;
    }


    /**
     * 将bitmap以JPEG格式（质量100）保存到指定目录下的文件中，返回文件路径
     */
    public static String saveJpeg(Bitmap bitmap, String file, String fileName) {
        File bitmapPath = new File(file);

        if (!bitmapPath.exists() || !bitmapPath.isDirectory()) {
            bitmapPath.mkdirs();
        }


        String savePath = bitmapPath + "/" + fileName + ".jpg";

        File jpegFile = new File(savePath);

        try {
            jpegFile.createNewFile();
        }catch (IOException e){

        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(jpegFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return savePath;
    }

}
