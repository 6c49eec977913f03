/* Stand-in for RongCloud io.rong.common.ParcelUtils (io.rong IMLib/IMKit 5.x), which is not served here: a plain in-memory
 * version with only the members the app calls. Not the real library. */
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {
    public static String readFromParcel(Parcel in) {
        int flag = in.readInt();
        return flag == 1 ? in.readString() : null;
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value != null ? 1 : 0);
        if (value != null) {
            out.writeString(value);
        }
    }
}
