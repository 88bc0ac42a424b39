// Stand-in for an obfuscated support-library helper: it takes the object and does nothing else.
package android.support.v4.media;

public class a_2 {
    public static void a(Object o) {
    }
}
