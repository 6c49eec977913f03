/* Stand-in for RongCloud io.rong.message.MediaMessageContent (io.rong IMLib 5.x), which is not served here: the base of the
 * image, GIF and voice message stand-ins, which the app only lists and summarises. The body is kept as its JSON. Not the real library. */
package io.rong.message;

import android.os.Parcel;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MessageContent;

public abstract class MediaMessageContent extends MessageContent {
    private String body;

    protected MediaMessageContent(byte[] data) {
        body = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("extra")) setExtra(json.optString("extra"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, body);
    }
}
