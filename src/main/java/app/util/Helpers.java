/*
 * Static one-line helpers with no state: float and int arithmetic, string concatenation and
 * StringBuilder appends, reading a binder wrapper from a Parcel, and passing messages on to zzcgt
 * and zzfu calls.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzcgt;
import com.google.android.gms.measurement.internal.zzfu;

import org.xmlpull.v1.XmlPullParser;

public class Helpers {

    public static float mapRange(float v, float oldMin, float scale, float newMin) {
        // Example: v 5, oldMin 2, scale 3, newMin 1 gives (5 - 2) * 3 + 1 = 10.
        return (v - oldMin) * scale + newMin;
    }

    public static int sumInts(int a, int b, int c, int d) {
        // int addition wraps silently on overflow.
        return a + b + c + d;
    }

    /**
     * The returned RemoteException has no message and no cause; message and cause go only to
     * zzcgt.zzg.
     */
    public static RemoteException newRemoteException(String message, Throwable cause) {
        zzcgt.zzg(message, cause);
        return new RemoteException();
    }

    public static IObjectWrapper readBinderWrapper(Parcel parcel) {
        IObjectWrapper iObjectWrapperAsInterface = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled here, so the caller must not touch it after this returns.
        parcel.recycle();
        return iObjectWrapperAsInterface;
    }

    public static String concatWithCapacity(int capacity, String prefix, int value) {
        // capacity only sizes the builder up front, so the result is the same for any capacity
        // that is not negative; a negative one makes the constructor throw.
        StringBuilder sb = new StringBuilder(capacity);
        return sb.append(prefix).append(value).toString();
    }

    public static String concatWithCapacityFive(int capacity, String prefix, int value, String suffix, int value2) {
        StringBuilder sb = new StringBuilder(capacity);
        return sb.append(prefix).append(value).append(suffix).append(value2).toString();
    }

    public static String concatWithInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        // The fragment is added through its toString, or as "null" when it is null.
        return prefix + fragment + suffix;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * appendTwo, appendThree and appendFour change the caller's builder and return all of its
     * contents, not only the strings just appended.
     */
    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendThree(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    public static String appendFour(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderWith(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static void logMessage(zzfu component, String msg) {
        component.zzau().zzb().zza(msg);
    }

    public static void appendWithChar(StringBuilder sb, String a, char c, String b) {
        sb.append(a);
        sb.append(c);
        sb.append(b);
    }

    public static int scaleAndOffset(int v, int weight, int totalHeight, int offset) {
        // Integer division truncates before offset is added: v 7, weight 3, totalHeight 4, offset
        // 1 gives 21 / 4 = 5, then 6. A totalHeight of 0 throws ArithmeticException.
        return (v * weight) / totalHeight + offset;
    }

    public static String concatPair(String a, String b) {
        return a + b;
    }

    public static StringBuilder newBuilderThree(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * Like appendFour but returns nothing, so the caller reads the builder itself.
     */
    public static void appendAll4(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }
}
