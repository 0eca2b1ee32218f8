/* Stand-in for RongCloud IMLib (io.rong.common.ParcelUtils): null-safe Parcel helpers used by message contents. */
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every value is written as a presence flag (1 = present, 0 = null) followed by the value, so
 * reads must follow the same order as the writes.
 */
public class ParcelUtils {

    public static void writeToParcel(Parcel out, String value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(value);
        }
    }

    public static void writeToParcel(Parcel out, Integer value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(value);
        }
    }

    public static void writeToParcel(Parcel out, Long value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(value);
        }
    }

    public static void writeToParcel(Parcel out, Parcelable value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeParcelable(value, 0);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        return in.readInt() == 1 ? in.<T>readParcelable(cls.getClassLoader()) : null;
    }

    public static Integer readIntFromParcel(Parcel in) {
        return in.readInt() == 1 ? Integer.valueOf(in.readInt()) : null;
    }

    public static Long readLongFromParcel(Parcel in) {
        return in.readInt() == 1 ? Long.valueOf(in.readLong()) : null;
    }
}
