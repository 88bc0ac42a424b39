/*
 * Wraps a bitmap as a marker icon, keeping the same bitmap reference.
 */
package app.map.model;

import android.graphics.Bitmap;

public class IconDescriptorFactory {
    public static IconDescriptor fromBitmap(Bitmap bitmap) {
        return new IconDescriptor(bitmap);
    }
}
