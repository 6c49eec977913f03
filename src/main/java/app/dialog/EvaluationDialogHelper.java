/*
 * Runs a two-step rating dialog after a call. showEvaluationDialog builds the first screen and
 * fetches the call detail for a channel into the static currentCallInfo. The like and dislike
 * buttons then swap the same dialog's content to a tag screen filled from that stored result, and
 * the next button submits the score with the checked tags. Both requests reset the static
 * needRelogin flag on subscribe and set it when the server answers with code 10010003; when the
 * flag is set, onComplete restarts the app at SplashActivity in a cleared task. The context passed
 * in must be a LifecycleOwner, because each request is bound to its lifecycle through AutoDispose.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bu.melredor.activity.AgoraVideoActivity;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.activity.SplashActivity;
import com.bu.melredor.adapter.EvaluationTabAdapter;
import com.bu.melredor.adapter.RecommendedAnchorAdapter;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.melredor.bean.BaseBean;
import com.melredor.bean.BroadcasterDetailResponse;
import com.melredor.bean.ChannelImageInfo;
import com.melredor.bean.ChannelInfo;
import com.melredor.bean.TagItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.uber.autodispose.AutoDispose;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import observer.ApiObserver;
import io.reactivex.schedulers.Schedulers;
import app.util.DurationFormatter;
import app.util.ImageLoader;
import app.util.SpUtils;
import app.util.ToastUtils2;
import app.widget.BaseDialog;

/**
 * 评价弹窗工具类
 */
public class EvaluationDialogHelper {


    /**
     * Shared by both requests: reset to false in onSubscribe, possibly set in onNext, read in
     * onComplete, so each new request overwrites the previous value.
     */
    public static boolean needRelogin;
    // 当前通话信息
    public static BroadcasterDetailResponse currentCallInfo = new BroadcasterDetailResponse();

    /**
     * Returns its argument so callers can set the flag and assign it in one expression.
     */
    public static boolean setNeedRelogin(boolean flag) {
        needRelogin = flag;
        return flag;
    }

    public static boolean isNeedRelogin() {
        return needRelogin;
    }

    /**
     * Accepts null; a null value makes showSecondaryEvaluation leave the tag screen unpopulated
     * apart from its close button.
     */
    public static BroadcasterDetailResponse setCurrentCallInfo(BroadcasterDetailResponse response) {
        currentCallInfo = response;
        return response;
    }

    /**
     * 显示评价弹窗
     */
    public static Dialog showEvaluationDialog(Context context, final String channelID, final String avatar, final String roomName) {
        final ApiService apiService = ApiClient.getInstance().createService(ApiService.class);
        final LoadingDialog loadingDialog = LoadingDialog.create(context);
        final BaseDialog dialog = new BaseDialog(context);
        if (dialog.getWindow() != null) {
            // requestFeature must run before setContentView, because Android rejects window
            // features requested after content has been added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        View view = View.inflate(context, R.layout.layout_dialog_evaluation, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        ImageView tvAvatar = view.findViewById(R.id.tvAvatar);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvTime = view.findViewById(R.id.tvTime);
        ImageView ivLike = view.findViewById(R.id.ivLike);
        ImageView ivDislike = view.findViewById(R.id.ivDislike);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        // Kept disabled until this call's detail is stored, so a rating tap cannot build the tag
        // screen before currentCallInfo is set.
        ivLike.setEnabled(false);
        ivDislike.setEnabled(false);

        ChannelImageInfo channelImageInfo = new ChannelImageInfo(channelID, true);
        // The cast throws ClassCastException if the context is not a LifecycleOwner; AutoDispose
        // then disposes the subscription at the matching lifecycle end event, so the callbacks
        // don't run against a finished screen.
        apiService.getCallDetail(ApiClient.toJsonBody(channelImageInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<BroadcasterDetailResponse>>() {
                    @Override
                    public void onNext(BaseBean<BroadcasterDetailResponse> broadcasterDetailResponseBaseBean) {
                        // The spinner is also dismissed in onComplete and onError, so it goes away
                        // whether or not the response is OK.
                        loadingDialog.dismiss();
                        if (broadcasterDetailResponseBaseBean.isOk()) {
                            // Stored statically because the like and dislike handlers read
                            // currentCallInfo, not this local result. The rating buttons stay
                            // disabled until this arrives.
                            currentCallInfo = setCurrentCallInfo(broadcasterDetailResponseBaseBean.getData());
                            ivLike.setEnabled(true);
                            ivDislike.setEnabled(true);
                            // 评论人像
                            ImageLoader.load(context, avatar, tvAvatar);
                            // 评论人昵称
                            tvName.setText(roomName);
                            // 通话时间
                            if (currentCallInfo != null) {
                                SpanUtils.with(tvTime)
                                        .append(context.getResources().getString(R.string.call_duration))
                                        .append(":")
                                        .append(DurationFormatter.format(currentCallInfo.getDuration()))
                                        .create();
                            }
                        } else if (broadcasterDetailResponseBaseBean.getCode() != null && broadcasterDetailResponseBaseBean.getCode() == 10010003) {
                            // A response with code 10010003 only raises the flag, and the redirect
                            // happens later in onComplete; any other failure leaves the rating
                            // buttons disabled, so the user can only close the dialog.
                            needRelogin = setNeedRelogin(true);
                        }
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        // Reached only on normal completion; RxJava never calls onComplete after
                        // onError, so a network failure does not redirect.
                        if (needRelogin) {

                            Intent intent = new Intent(context, SplashActivity.class);
                            // NEW_TASK together with CLEAR_TASK starts the splash screen in a
                            // fresh task and removes the activities already on the back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ActivityUtils.startActivity(intent);
                            if (ActivityUtils.isActivityAlive(context)) {
                                // Finishes whichever activity is currently on top, by its class,
                                // after the splash screen has been started.
                                ActivityUtils.finishActivity(ActivityUtils.getTopActivity().getClass());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the rating buttons stay disabled.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Reset before the request starts, so a flag left over from an earlier
                        // request cannot cause a redirect for this one.
                        needRelogin = setNeedRelogin(false);
                        loadingDialog.show();
                    }
                });


        // 初始化评价打分弹窗
        // 好评
        ivLike.setOnClickListener(v -> selectGoodEvaluation(ivLike, ivDislike, dialog, context, apiService, avatar, roomName, v));
        // 差评
        ivDislike.setOnClickListener(v -> selectBadEvaluation(ivLike, ivDislike, dialog, context, apiService, avatar, roomName, v));
        // 关闭弹窗
        ivClose.setOnClickListener(v -> dismissLoadingDialog(dialog, v));

        // Returned without being shown, so the caller must call show(); the loading spinner
        // already appears when the request subscribes, before this return.
        return dialog;
    }

    /**
     * 选择差评
     */
    public static void selectBadEvaluation(ImageView ivLike, ImageView ivDislike,
                                           BaseDialog dialog, Context context,
                                           ApiService apiService, String avatar,
                                           String roomName, View view) {
        // Marks dislike as the choice, then opens the tag screen with display type 0, which
        // selects getBadTagList and is later submitted as score 0.
        ivLike.setSelected(false);
        ivDislike.setSelected(true);
        // 展示二级评论弹窗
        showSecondaryEvaluation(dialog, context, apiService, currentCallInfo, avatar, roomName, 0);
    }


    /**
     * 选择好评
     */
    public static void selectGoodEvaluation(ImageView ivLike, ImageView ivDislike,
                                            BaseDialog dialog, Context context,
                                            ApiService apiService, String avatar,
                                            String roomName, View view) {
        // Marks like as the choice, then opens the tag screen with display type 1, which selects
        // getTagList and is later submitted as score 1.
        ivLike.setSelected(true);
        ivDislike.setSelected(false);
        // 展示二级评论弹窗
        showSecondaryEvaluation(dialog, context, apiService, currentCallInfo, avatar, roomName, 1);
    }


    /**
     * 展示二级评论弹窗
     */
    public static void showSecondaryEvaluation(Dialog dialog, Context context, ApiService apiService,
                                               BroadcasterDetailResponse roomDetail, String avatar,
                                               String roomName, int display_type) {
        // Replaces the first screen's content inside the same dialog, so the views below are
        // looked up on the dialog, not on the old inflated view.
        View mView = View.inflate(context, R.layout.layout_dialog_evaluation_sdeond, null);
        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(true);

        ImageView tvAvatar = dialog.findViewById(R.id.tvAvatar);
        TextView tvName = dialog.findViewById(R.id.tvName);
        TextView tvTime = dialog.findViewById(R.id.tvTime);
        RecyclerView rvAnother = dialog.findViewById(R.id.rvAnother);
        TextView tvNext = dialog.findViewById(R.id.tvNext);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        RecyclerView recyclerViewTag = dialog.findViewById(R.id.recyclerTag);

        // If roomDetail is null, nothing below is populated and next gets no listener; only the
        // close icon works.
        if (roomDetail != null) {
            // 评论人头像
            ImageLoader.load(context, avatar, tvAvatar);
            // 评论人昵称
            tvName.setText(roomName);
            // 通话时间
            SpanUtils.with(tvTime)
                    .append(context.getResources().getString(R.string.call_duration))
                    .append(":")
                    .append(DurationFormatter.format(roomDetail.getDuration()))
                    .create();

            //推荐主播
            rvAnother.setLayoutManager(new GridLayoutManager(context, 4));
            // Shows the recommended anchors from the call detail in four columns.
            RecommendedAnchorAdapter adapter = new RecommendedAnchorAdapter();
            rvAnother.setAdapter(adapter);
            adapter.setNewInstance(roomDetail.getRecommendList());

            // 推荐列表点击事件
            adapter.setOnItemClickListener((adapter1, view, position) -> onRecommendedAnchorClick(context, dialog, adapter1, view, position));

            //评价列表
            EvaluationTabAdapter tagAdapter = new EvaluationTabAdapter();
            recyclerViewTag.setAdapter(tagAdapter);
            // FlowLayoutManager wraps the tags onto new lines by width, and auto-measure lets the
            // RecyclerView size itself to its content.
            FlowLayoutManager manager = new FlowLayoutManager();
            manager.setAutoMeasureEnabled(true);
            recyclerViewTag.setLayoutManager(manager);
            List<TagItem> tags = new ArrayList<>();
            // Display type 1 takes getTagList and any other value takes getBadTagList, with each
            // tag starting unchecked; a null or empty list leaves the grid empty, so onTagClick
            // can never enable next.
            if (display_type == 1) {
                if (roomDetail.getTagList() != null && roomDetail.getTagList().size() > 0) {
                    for (int n = 0; n < roomDetail.getTagList().size(); n++) {
                        tags.add(new TagItem(roomDetail.getTagList().get(n), false));
                    }
                }
            } else {
                if (roomDetail.getBadTagList() != null && roomDetail.getBadTagList().size() > 0) {
                    for (int n = 0; n < roomDetail.getBadTagList().size(); n++) {
                        tags.add(new TagItem(roomDetail.getBadTagList().get(n), false));
                    }
                }
            }

            // The adapter's data becomes the list whose check state both onTagClick and
            // submitEvaluation read.
            tagAdapter.setNewInstance(tags);
            // 标签点击事件
            tagAdapter.setOnItemClickListener((adapter12, view, position) -> onTagClick(context, tvNext, adapter12, view, position));

            //下一步
            tvNext.setOnClickListener(v -> submitEvaluation(context, display_type, roomDetail, tagAdapter, apiService, dialog, v));
        }
        // 关闭弹窗
        ivClose.setOnClickListener(v -> closeDialog(dialog, v));

    }


    /**
     * Handler for the first screen's close icon; it closes the whole evaluation dialog.
     */
    public static void dismissLoadingDialog(BaseDialog dialog, View v) {
        dialog.dismiss();
    }


    /**
     * 推荐主播列表的点击事件
     */
    public static void onRecommendedAnchorClick(Context context, Dialog dialog, BaseQuickAdapter adapter, View view, int position) {
        // The cast assumes the adapter holds RecommendListBean items, as filled from
        // getRecommendList; the anchor's broadcaster id is passed under "user_id", and the dialog
        // closes after the detail page starts.
        BroadcasterDetailResponse.RecommendListBean data = (BroadcasterDetailResponse.RecommendListBean) adapter.getItem(position);
        Intent intent = new Intent(context, AnchorDetailActivity.class);
        intent.putExtra("user_id", data.getBroadcasterId());
        context.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * 提交评价
     */
    public static void submitEvaluation(Context context, int score, BroadcasterDetailResponse response,
                                        EvaluationTabAdapter adapter, ApiService apiService, Dialog dialog, View v) {
        // Each submit creates its own spinner.
        final LoadingDialog loadingDialog = LoadingDialog.create(context);
        ChannelInfo channelInfo = new ChannelInfo();
        // The score is the display type chosen on the first screen: 1 for like, 0 for dislike.
        channelInfo.setScore(score);
        channelInfo.setChannelName(response.getChannelName());
        List<String> checkedList = new ArrayList<>();
        // Collects the names of checked tags in adapter order; for tags A, B and C with A and C
        // checked, the request sends [A, C].
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isCheck()) {
                checkedList.add(adapter.getData().get(i).getName());
            }
        }
        channelInfo.setTags(checkedList);
        apiService.submitCallEvaluation(ApiClient.toJsonBody(channelInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean bean) {
                        loadingDialog.dismiss();
                        if (bean.isOk()) {
                            // On success, closes the dialog and finishes AgoraVideoActivity if the
                            // context is still alive.
                            dialog.dismiss();
                            if (ActivityUtils.isActivityAlive(context)) {
                                ActivityUtils.finishActivity(AgoraVideoActivity.class);
                            }
                        } else if (bean.getCode() != null && bean.getCode() == 10010003) {
                            // As in the detail request, this only raises the flag, and onComplete
                            // acts on it.
                            needRelogin = setNeedRelogin(true);
                        }
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        // Besides restarting at the splash screen, a relogin stores has_login as
                        // false in preferences.
                        if (needRelogin) {

                            Intent intent = new Intent(context, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ActivityUtils.startActivity(intent);
                            SpUtils.put("has_login", false);

                        }
                        // Runs after every normal completion, whether or not the server accepted
                        // the rating, so the video call activity is finished; it does not run
                        // after onError.
                        if (ActivityUtils.isActivityAlive(context)) {
                            ActivityUtils.finishActivity(AgoraVideoActivity.class);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the spinner is dismissed, and the tag screen stays open so
                        // the user can tap next again or close.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Resets the shared flag for this request before any response can set it.
                        loadingDialog.show();
                        needRelogin = setNeedRelogin(false);
                    }
                });


    }

    /**
     * 标签的点击事件
     */
    public static void onTagClick(Context context, TextView tvNext, BaseQuickAdapter adapter, View view, int position) {
        TagItem tag = (TagItem) adapter.getItem(position);
        // Toggles the tapped tag, then counts checked tags across the adapter. For example, with
        // three tags checked, checking a fourth gives a count of 4, so it is unchecked again and a
        // toast shows; unchecking the only checked tag gives 0 and disables next.
        if (tag.isCheck()) {
            tag.setCheck(false);
        } else {
            tag.setCheck(true);
        }
        adapter.notifyDataSetChanged();
        int checkCount = 0;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((TagItem) adapter.getData().get(i)).isCheck()) {
                checkCount++;
            }
        }
        // 最多只能选择3个标签
        if (checkCount > 3) {
            tag.setCheck(false);
            ToastUtils2.showToast(context.getResources().getString(R.string.evaluation_impression_limit));
        } else {
            // Next is enabled only while one to three tags are checked.
            tvNext.setEnabled(checkCount > 0);
        }
    }

    /**
     * 关闭评论框
     */
    public static void closeDialog(Dialog dialog, View v) {
        // Closes the dialog from the tag screen without submitting a rating.
        dialog.dismiss();
    }


}
