/*
 * Makes the bitmaps of map markers: a label drawn on the background drawable named by
 * drawableType (BitmapTextDrawable places the text per type), a tinted copy, a scaled copy.
 * Label bitmaps are kept until recycleAll frees them with the map's markers.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MarkerIconHelper {
    private final List<Bitmap> created = new ArrayList<>();

    /** A copy scaled by scale on both axes, at least 1 px each way. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A copy whose opaque pixels take the color, keeping their alpha. */
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    /** A text label (a distance, a name) on the drawableType background; bold sets a bold face. */
    public Bitmap createTextBitmap(String text, Context context, String drawableType, boolean bold) {
        BitmapTextDrawable drawable = BitmapTextDrawable.create(background(context, drawableType), text, drawableType);
        if (bold) drawable.setTextStyle(Typeface.BOLD);
        return render(drawable);
    }

    /** A number (a waypoint or camera point index, or "H") on the drawableType background. */
    public Bitmap createNumberBitmap(String number, Context context, String drawableType) {
        return render(BitmapTextDrawable.create(background(context, drawableType), number, drawableType));
    }

    /** A number with a second label under it (a waypoint's index and its altitude). */
    public Bitmap createNumberBitmap(String number, Context context, String drawableType, String subtitle) {
        return render(BitmapTextDrawable.createWithSubtitle(background(context, drawableType), number, drawableType, subtitle));
    }

    public void recycleAll() {
        for (Bitmap bitmap : created) {
            if (!bitmap.isRecycled()) bitmap.recycle();
        }
        created.clear();
    }

    /** The drawable resource named drawableType, drawn at its intrinsic size. */
    private static Bitmap background(Context context, String drawableType) {
        int id = context.getResources().getIdentifier(drawableType, "drawable", context.getPackageName());
        if (id == 0) throw new Resources.NotFoundException("drawable " + drawableType);
        Drawable drawable = ContextCompat.getDrawable(context, id);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Bitmap render(BitmapTextDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        created.add(bitmap);
        return bitmap;
    }
}
