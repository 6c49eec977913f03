package floatmode;

/**
 * Stands in for EasyFloat's com.lzf.easyfloat.enums.ShowPattern (EasyFloat is not served here).
 * Only the value the callers use: the float lives in the current activity's window.
 */
public enum ShowPattern {
    CURRENT_ACTIVITY
}
