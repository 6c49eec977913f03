/* Stand-in for RongCloud io.rong.imkit.conversation.extension.RongExtensionManager (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.extension;

import android.content.Context;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private IExtensionConfig extensionConfig;

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty body here; IMKit's init sets up the extension modules.
     */
    public static void init(Context context, String appKey) {
    }

    public IExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }

    public void setExtensionConfig(IExtensionConfig config) {
        extensionConfig = config;
    }
}
