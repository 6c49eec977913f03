/*
 * Lets the user pick one broadcaster-wall region from a vertical list in a centered dialog.
 * Regions come from the chat session's strategy result. The first time, they are copied with an
 * "ALL" entry in front and stored back into the session's pendingIds, and later dialogs reuse that
 * stored list instead. English region names are read from the country.json asset and matched to
 * each code by locale. Tapping a row writes its position into ChatSession.selectedRegionIndex,
 * redraws the highlight and closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.ChatSession;
import app.util.LocaleNames;

import com.ao.aoboo.R;
import com.melredor.bean.CountryBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Centered list of the regions offered by the chat session, with an "ALL" entry first; the
 * selected index lives in ChatSession.selectedRegionIndex.
 */
public class CountrySelectionDialog extends Dialog {
    public RecyclerView countryList;
    /**
     * Holds the entries parsed from country.json. It starts empty, and onBindViewHolder checks it
     * for null as well as for empty before using it.
     */
    public List<CountryBean> countries = new ArrayList<>();

    public CountrySelectionDialog(Context context) {
        super(context);
    }

    /**
     * Parses the whole asset as a JSON array of CountryBean. On IOException the previous list is
     * kept unchanged.
     */
    public final void loadCountries() {
        try {
            InputStream open = getContext().getResources().getAssets().open("country.json");
            String content = readStream(open);
            Gson gson = new Gson();
            countries = gson.fromJson(content, new TypeToken<List<CountryBean>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the stream line by line into one string and appends "\n" after each line, so the input
     * "a\r\nb" comes back as "a\nb\n". Read errors are only printed, and whatever was read before
     * the error is returned. Both the reader and the stream are closed in finally.
     */
    public final String readStream(InputStream is) {
        InputStreamReader isr;
        BufferedReader br = null;
        StringBuilder result = new StringBuilder();
        String line;
        try {
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null)
                    br.close();
                if (is != null)
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        setCancelable(true);
        View view = View.inflate(getContext(), R.layout.dialog_countryselection, null);
        setContentView(view);
        countryList = view.findViewById(R.id.country_rc);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryList.setLayoutManager(linearLayoutManager);
        // The list is filled only when the session has a strategy result with a region list.
        // Otherwise the dialog shows no rows and country.json is not read.
        if (ChatSession.getInstance().strategyResult != null)
            if (ChatSession.getInstance().strategyResult.getBroadcasterWallRegions() != null) {
                countryList.setAdapter(new CountryAdapter(ChatSession.getInstance().strategyResult.getBroadcasterWallRegions()));
                loadCountries();
            }
    }

    public class CountryAdapter extends RecyclerView.Adapter<CountryViewHolder> {

        public List<String> countryCodes = new ArrayList<>();

        /**
         * The first adapter with non-empty regions builds the list: regions ["US","IN"] give
         * countryCodes ["ALL","US","IN"], and that same list object is stored in the session. When
         * pendingIds is already non-empty it is reused as is and regions is ignored. With both
         * empty, the adapter has no rows.
         */
        public CountryAdapter(List<String> regions) {
            if (ChatSession.getInstance().pendingIds.isEmpty()) {
                if (!regions.isEmpty()) {
                    countryCodes.addAll(regions);
                    countryCodes.add(0, "ALL");
                    ChatSession.getInstance().pendingIds = countryCodes;

                }
            } else {
                countryCodes = ChatSession.getInstance().pendingIds;
            }

        }

        @Override
        public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new CountryViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_country, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(CountryViewHolder viewHolder, final int position) {
            // A row is highlighted by comparing its position with the session's selected index,
            // which is held in ChatSession and so carries over between dialogs.
            if (position == ChatSession.getInstance().selectedRegionIndex) {
                viewHolder.rowLayout.setBackground(getContext().getDrawable(R.drawable.shape_purple_24));
            } else {
                viewHolder.rowLayout.setBackground(getContext().getDrawable(R.drawable.shape_gray_24));
            }

            TextView flagView = viewHolder.flagView;
            // Row 0 shows the "ALL" icon and label. Every other row puts a display name for its
            // code in the flag view and clears the icon.
            if (position == 0) {
                flagView.setText("");
                viewHolder.flagView.setBackground(getContext().getDrawable(R.drawable.ic_country_all));
                viewHolder.nameView.setText("ALL");
            } else {
                String code = countryCodes.get(position);

                flagView.setText(LocaleNames.displayName(code));
                viewHolder.flagView.setBackground(null);

            }

            // For a non-zero row, the name view is written only when some entry's locale equals
            // the row's code.
            if (countries != null) {
                if (!countries.isEmpty()) {
                    if (position != 0) {
                        for (int i = 0; i < countries.size(); i++) {
                            if (countryCodes.get(position).equals(countries.get(i).getLocale())) {
                                // Only the first matching entry is used, and its English name is
                                // shown upper-cased.
                                viewHolder.nameView.setText(countries.get(i).getEn().toUpperCase(Locale.ROOT));

                                break;
                            }
                        }
                    }
                }
            }
            viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // notifyDataSetChanged rebinds the rows so the new highlight applies before
                    // the dialog closes.
                    ChatSession.getInstance().selectedRegionIndex = position;
                    notifyDataSetChanged();
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return countryCodes.size();
        }
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView flagView;
        public TextView nameView;
        public RelativeLayout rowLayout;

        public CountryViewHolder(View view) {
            super(view);
            flagView = view.findViewById(R.id.country_img);
            nameView = view.findViewById(R.id.country_name);
            rowLayout = view.findViewById(R.id.country_rl);
        }
    }


}
