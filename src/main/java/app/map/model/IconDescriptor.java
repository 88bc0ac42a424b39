package app.map.model;

import android.graphics.Bitmap;

/**
 * A marker icon: the bitmap it draws.
 */
public class IconDescriptor {
    public final Bitmap bitmap;

    public IconDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
