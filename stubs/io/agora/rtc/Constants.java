// Stand-in for Agora RTC SDK 3.x io.agora.rtc.Constants (not served here): the constants the app reads.
package io.agora.rtc;

public class Constants {
    public static final int RENDER_MODE_HIDDEN = 1;

    public static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNECTED = 3;
}
