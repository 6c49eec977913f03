/*
 * Requests a list of strings with a TypeInfo of 1 and returns the list unchanged. A missing body,
 * a non-zero code or an exception gives null, and no session state is written.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.TypeInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PageStringApi {
    public static List<String> fetchStringList() {
        try {
            ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<List<String>>> call = apiService.fetchStringList(new TypeInfo(1));
            Response<BaseBean<List<String>>> response = call.execute();
            BaseBean<List<String>> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() == 0) {
                List<String> stringList = baseBean.getData();

                return stringList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
