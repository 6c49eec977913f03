// Stand-in for a country-picker library's dialog (that library is not served here): a DialogFragment
// listing the countries Java knows (Locale.getISOCountries, English names, sorted); a tap reports
// name, ISO code, "" dial code and 0 flag resource to the listener. Called members only.
package countrypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryPickerDialog extends DialogFragment {
    private CountryPickerListener listener;

    public static CountryPickerDialog newInstance(String title, PickerTheme theme) {
        CountryPickerDialog dialog = new CountryPickerDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("theme", theme.name());
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnCountryPickedListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String[]> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new String[]{new Locale("", code).getDisplayCountry(Locale.ENGLISH), code});
        }
        Collections.sort(countries, (a, b) -> a[0].compareTo(b[0]));
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) names[i] = countries.get(i)[0];
        return new AlertDialog.Builder(requireContext())
                .setTitle(getArguments() != null ? getArguments().getString("title") : null)
                .setItems(names, (d, which) -> {
                    if (listener != null) {
                        listener.onSelectCountry(countries.get(which)[0], countries.get(which)[1], "", 0);
                    }
                })
                .create();
    }
}
