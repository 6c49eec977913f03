package floatmode;

/**
 * Stands in for EasyFloat's com.lzf.easyfloat.enums.SidePattern (EasyFloat is not served here).
 * The callers only receive it in their animator; floats here stay where their gravity puts them.
 */
public enum SidePattern {
    DEFAULT
}
