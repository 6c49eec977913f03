/* Stand-in for RongCloud io.rong.imkit.conversation.extension.DefaultExtensionConfig (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.extension;

/**
 * Empty here; IMKit's DefaultExtensionConfig supplies the default input plugins and emoji tabs.
 */
public class DefaultExtensionConfig implements IExtensionConfig {
}
