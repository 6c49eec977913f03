/*
 * Fetches a versioned list of name/data config items from the server and copies the ones it
 * recognises into both the ChatSession singleton and SpUtils storage. The stored copy lets a later
 * launch restore the values. syncAppConfig takes the version the caller already knows, and it
 * applies the server list only when that version differs or no "rck" value is stored yet. If the
 * request fails or returns a non-zero code, the stored values are loaded back into ChatSession,
 * but only when "rck" is present. The result tells the caller whether a config came from either
 * source, and the call blocks the calling thread.
 */
package com.bu.melredor.api;

import android.text.TextUtils;

import com.melredor.bean.BaseBean;
import com.melredor.bean.VersionedItemList;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;
import app.session.ChatSession;
import app.util.SpUtils;

public class AppConfigApi {
    /**
     * A successful response with the same version and a stored "rck" returns true without writing
     * anything, so on that path the ChatSession fields keep whatever they already held.
     */
    public static boolean syncAppConfig(int ver) {
        try {
            ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<VersionedItemList>> call = apiService.fetchConfigByVersion(ver);
            Response<BaseBean<VersionedItemList>> response = call.execute();
            BaseBean<VersionedItemList> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() == 0) {
                VersionedItemList versionedItemList = baseBean.getData();
                // The server sends the version as a string. A non-numeric value, or missing data,
                // throws here, and the catch turns that into the cached fallback below.
                int remoteVersion = Integer.parseInt(versionedItemList.ver);
                String rck = SpUtils.getString("rck");
                // Example: with local ver 3, server ver 3 and "rck" already stored, the update is
                // skipped. With server ver 4, or with "rck" empty, every item is rewritten.
                if (remoteVersion != ver || TextUtils.isEmpty(rck)) {
                    // The new version is saved before the items are applied, so an exception
                    // partway through the loop still leaves the newer version stored.
                    SpUtils.putInt("app_config_ver", remoteVersion);
                    for (JsonObject itemObj : versionedItemList.items) {
                        JsonElement nameEle = itemObj.get("name");
                        JsonElement dataEle = itemObj.get("data");
                        // Items missing either field are skipped, and names that match no branch
                        // below are ignored.
                        if (nameEle == null || dataEle == null) {
                            continue;
                        }
                        String name = nameEle.getAsString();
                        // getAsString throws when either element is a JSON object or array, which
                        // ends the loop and falls through to the cached fallback.
                        String data = dataEle.getAsString();
                        if ("rck".equals(name)) {
                            // Each known name is written to its ChatSession field and under the
                            // same key in SpUtils. The fallback below reads those same keys back,
                            // so the two lists must stay in step.
                            ChatSession.getInstance().nickname = data;
                            SpUtils.putString("rck", data);
                        } else if ("rtck".equals(name)) {
                            ChatSession.getInstance().avatarUrl = data;
                            SpUtils.putString("rtck", data);
                        } else if ("translate_type".equals(name)) {
                            ChatSession.getInstance().translateType = data;
                            SpUtils.putString("translate_type", data);
                        } else if ("glt".equals(name)) {
                            ChatSession.getInstance().googleTranslateKey = data;
                            SpUtils.putString("glt", data);
                        } else if ("microsoft_translation_key".equals(name)) {
                            ChatSession.getInstance().microsoftTranslateKey = data;
                            SpUtils.putString("microsoft_translation_key", data);
                        } else if ("hack_revenue_factor_FB".equals(name)) {
                            ChatSession.getInstance().gender = data;
                            SpUtils.putString("hack_revenue_factor_FB", data);
                        } else if ("hack_revenue_factor_AF".equals(name)) {
                            ChatSession.getInstance().signature = data;
                            SpUtils.putString("hack_revenue_factor_AF", data);
                        } else if ("tpp_open_type".equals(name)) {
                            ChatSession.getInstance().tppOpenType = data;
                            SpUtils.putString("tpp_open_type", data);
                        }

                    }
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fall back to the locally cached config
        String rck = SpUtils.getString("rck");
        // "rck" serves as the marker that a config was stored before. Without it the method
        // returns false and ChatSession keeps its current values.
        if (!TextUtils.isEmpty(rck)) {
            ChatSession.getInstance().nickname = rck;
            ChatSession.getInstance().avatarUrl = SpUtils.getString("rtck");
            ChatSession.getInstance().translateType = SpUtils.getString("translate_type");
            ChatSession.getInstance().googleTranslateKey = SpUtils.getString("glt");
            ChatSession.getInstance().microsoftTranslateKey = SpUtils.getString("microsoft_translation_key");
            ChatSession.getInstance().gender = SpUtils.getString("hack_revenue_factor_FB");
            ChatSession.getInstance().signature = SpUtils.getString("hack_revenue_factor_AF");
            ChatSession.getInstance().tppOpenType = SpUtils.getString("tpp_open_type");
            return true;
        } else {
            return false;
        }
    }
}
