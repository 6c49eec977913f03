// Stand-in for the country-picker library's selection callback (that library is not served here).
package countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
