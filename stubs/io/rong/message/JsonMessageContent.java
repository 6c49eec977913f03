/* Part of the RongCloud stand-in (io.rong IMLib 5.x is not served here), not a class of the real library: the base of the
 * stand-in message types, whose body is kept as the JSON it is encoded to (fields plus "extra"). */
package io.rong.message;

import android.os.Parcel;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MessageContent;

public abstract class JsonMessageContent extends MessageContent {
    private final JSONObject body;

    protected JsonMessageContent(byte[] data) {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.has("extra")) setExtra(json.optString("extra"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        body = json;
    }

    /** A body from key, value pairs; null values are left out. */
    protected JsonMessageContent(String... keysAndValues) {
        body = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (keysAndValues[i + 1] != null) body.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String field(String key) {
        return body.has(key) ? body.optString(key) : null;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject(body.toString());
            if (getExtra() != null) json.put("extra", getExtra());
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return body.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, new String(encode(), StandardCharsets.UTF_8));
    }
}
