/*
 * Fetches the lottery activity list, stores it in ChatSession.roomList and returns it. A missing
 * body, a non-zero code or any exception returns null, and roomList is then left as it was.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.LotteryActivityInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import app.session.ChatSession;

public class CategoryApi {
    public static List<LotteryActivityInfo> fetchCategories() {
        try {
            ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<List<LotteryActivityInfo>>> call = apiService.fetchLotteryActivityList();
            Response<BaseBean<List<LotteryActivityInfo>>> response = call.execute();
            BaseBean<List<LotteryActivityInfo>> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() == 0) {

                List<LotteryActivityInfo> categoryList = baseBean.getData();
                // The caller and ChatSession hold the same list object, so a change made through
                // either one is seen by the other.
                ChatSession.getInstance().roomList = categoryList;
                return categoryList;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
