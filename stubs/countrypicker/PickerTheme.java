// Stand-in for the country-picker library's theme enum (that library is not served here).
package countrypicker;

public enum PickerTheme {
    LIGHT,
    DARK
}
