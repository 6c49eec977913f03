/*
 * Shows a customer-service help screen. It fetches FAQ data once on creation, shows the intro text
 * and a list of questions, and builds an answer list as the user taps questions. A tap is handled
 * by the entry's handle type: plain answers are appended to selectedFaqs and drawn by
 * AnswerAdapter, while other types open a URL or start a private chat with the customer-service
 * account. The title-bar icon and a matched phrase inside an answer also start that chat, after
 * loading the account's user info off the main thread. Both adapters read faqList and selectedFaqs
 * directly. faqList is filled before QuestionAdapter is attached, and selectedFaqs only grows.
 */
package com.bu.melredor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.SpanUtils;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.FaqData;
import com.melredor.bean.UserInfo2;
import com.bu.melredor.mvpview.TitleView;
import com.bu.melredor.view.TransableCircleImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.session.ChatSession;
import app.util.ActivityHelper;
import app.util.ActivityTracker;
import app.util.ClickGuard;
import app.util.TranslateUtils;

import observer.ApiObserver;

import io.reactivex.disposables.Disposable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import rx.functions.Action1;
import rx.functions.Func1;

import com.uber.autodispose.AutoDispose;

/**
 * Both adapters are inner classes, so they read faqList, selectedFaqs and the activity's views
 * directly instead of holding copies.
 */
public class CustomServiceActivity extends BaseActivity {
    public TitleView titleView;
    public RecyclerView questionRecyclerView;
    public RecyclerView answerRecyclerView;
    /**
     * Holds the whole FAQ payload from the last successful fetch; it is set even when that
     * payload's question list is empty.
     */
    public FaqData serviceInfo;
    public TextView questionTitle;
    public NestedScrollView scrollView;
    /**
     * The last URL opened from a type-3 question, including the appended source and uuid
     * parameters.
     */
    public String currentUrl;

    /**
     * Questions shown by QuestionAdapter. It is replaced by the fetched list only when that list
     * is non-null and non-empty, and otherwise stays an empty list.
     */
    public List<FaqData.FaqInfo> faqList = new ArrayList<>();
    /**
     * Answers shown by AnswerAdapter, in tap order. Each tap on a handle-type-0 question appends
     * one entry, so tapping the same question twice shows its answer twice.
     */
    public List<FaqData.FaqInfo> selectedFaqs = new ArrayList<>();
    /**
     * Created with the activity so that question taps can notify it before any answers exist; it
     * reads selectedFaqs rather than its own list.
     */
    public AnswerAdapter answerAdapter = new AnswerAdapter();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must be bound before initData runs, because the fetch callback writes into
        // questionTitle and questionRecyclerView.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_custom_service);
        titleView = findViewById(R.id.title_view);
        questionRecyclerView = findViewById(R.id.question_rc);
        answerRecyclerView = findViewById(R.id.answer_rc);
        questionTitle = findViewById(R.id.question_title);
        scrollView = findViewById(R.id.scroll);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        questionRecyclerView.setLayoutManager(layoutManager1);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        answerRecyclerView.setLayoutManager(layoutManager2);
        answerRecyclerView.setAdapter(answerAdapter);
        // Keeps up to 50 scrolled-off answer rows without rebinding them, so their vote and
        // translation views keep their state while they stay cached.
        answerRecyclerView.setItemViewCacheSize(50);
        // The answer list sits inside the NestedScrollView, so it leaves scrolling to that parent
        // instead of scrolling itself.
        answerRecyclerView.setNestedScrollingEnabled(false);

        titleView.getTitle().setText(getResources().getString(R.string.custom_service));
        titleView.getRightIcon().setVisibility(View.VISIBLE);
        titleView.getRightIcon().setImageDrawable(getResources().getDrawable(R.drawable.ic_manual_cs));
        ActivityHelper.setTranslucentForView(this, 0, titleView);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right icon opens a private chat with the customer-service account. It does nothing
        // unless both userProfile and customerServiceId are set in ChatSession.
        titleView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != ChatSession.getInstance().userProfile && null != ChatSession.getInstance().customerServiceId) {
                    // fetchUserInfo runs on an io thread, and the result is delivered on the main
                    // thread, where the conversation screen can be started.
                    Observable.fromCallable(this::loadUser)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::openChat);
                }
            }

            private UserInfo2 loadUser() throws Exception {
                return PriceFormatter.fetchUserInfo(CustomServiceActivity.this, ChatSession.getInstance().customerServiceId);
            }

            // A null user info opens nothing. Otherwise the info goes to the chat as JSON under
            // the anchorInfo key, and the conversation is keyed by that user's id.
            private void openChat(UserInfo2 userInfo) {
                if (null != userInfo) {
                    Bundle bundle = new Bundle();
                    String ui = new Gson().toJson(userInfo);
                    bundle.putString("anchorInfo", ui);
                    Log.v("anchorInfo", ui);
                    RouteUtils.routeToConversationActivity(CustomServiceActivity.this, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), bundle);
                }
            }
        });
        initData();
    }

    public final void initData() {
        // Requests the FAQ data once. AutoDispose ties the subscription to this activity's
        // lifecycle, so the callback is disposed with the screen.
        ApiClient.getInstance().createService(ApiService.class)
                .getFaq()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<BaseBean<FaqData>>() {
                    @Override
                    public void onNext(BaseBean<FaqData> data) {
                        // A response without data leaves the screen as it was. Because onError and
                        // the other callbacks are empty, a failed request does the same.
                        if (data.getData() != null) {
                            if (data.getData().getContent() != null) {
                                questionTitle.setText(data.getData().getContent());
                            }
                            serviceInfo = data.getData();
                            if (data.getData().getFaqInfoList() != null && !data.getData().getFaqInfoList().isEmpty()) {
                                faqList = data.getData().getFaqInfoList();
                                // The adapter is attached only after faqList is replaced, so its
                                // first layout uses the fetched list; an empty result leaves the
                                // question list with no adapter.
                                questionRecyclerView.setAdapter(new QuestionAdapter());
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Binds one row per faqList entry and decides from that entry's handle type what a tap does.
     */
    public class QuestionAdapter extends RecyclerView.Adapter<QuestionViewHolder> {

        @NonNull
        @Override
        public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new QuestionViewHolder(LayoutInflater.from(CustomServiceActivity.this).inflate(R.layout.item_custom_question, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
            holder.questionText.setText(faqList.get(position).getQuestion());
            holder.questionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ClickGuard is given an interval of 500 before the check, and a tap it
                    // reports as too fast is dropped.
                    ClickGuard.setInterval(500L);
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    //回答問題
                    if (faqList.get(position).getHandleType() != 0) {
                        if (faqList.get(position).getHandleType() == 3) {
                            if (faqList.get(position).getToUrl() != null) {
                                // A type-3 entry with a null toUrl opens nothing; otherwise the
                                // paused flag in ChatSession is cleared before leaving the screen.
                                ChatSession.getInstance().paused = false;
                                // The tppOpenType decides how the URL opens. "0" uses the in-app
                                // WebViewActivity and waits for a result with request code 1000.
                                // "1" hands the URL to an external viewer. A null or any other
                                // value opens nothing.
                                if (ChatSession.getInstance().tppOpenType != null && ChatSession.getInstance().tppOpenType.equals("0")) {
                                    Intent intent = new Intent(CustomServiceActivity.this, WebViewActivity.class);
                                    // The suffix is joined with "&", so toUrl is expected to carry
                                    // a query already. For example, a toUrl ending in "?id=7"
                                    // becomes "?id=7&source=faq&uuid=" plus a fresh random UUID,
                                    // so each open gets a new uuid.
                                    currentUrl = faqList.get(position).getToUrl() + "&source=faq&uuid=" + UUID.randomUUID().toString();
                                    intent.putExtra("urlPath", currentUrl);
                                    intent.putExtra("orderNo", "");
                                    intent.putExtra("mResultPage", "CustomServiceActivity");
                                    startActivityForResult(intent, 1000);
                                } else if (ChatSession.getInstance().tppOpenType != null && ChatSession.getInstance().tppOpenType.equals("1")) {
                                    currentUrl = faqList.get(position).getToUrl() + "&source=faq&uuid=" + UUID.randomUUID().toString();
                                    Uri uri = Uri.parse(currentUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }
                        } else if (faqList.get(position).getHandleType() == 1) {
                            // Uses the same guard and the same load-then-open flow as the
                            // title-bar icon.
                            if (null != ChatSession.getInstance().userProfile && null != ChatSession.getInstance().customerServiceId) {
                                Observable.fromCallable(this::loadUser)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(this::openChat);
                            }
                        }
                    } else {
                        selectedFaqs.add(faqList.get(position));
                        // notifyDataSetChanged rebinds every answer row, not just the new one.
                        answerAdapter.notifyDataSetChanged();
                    }
                }

                private UserInfo2 loadUser() throws Exception {
                    return PriceFormatter.fetchUserInfo(CustomServiceActivity.this, ChatSession.getInstance().customerServiceId);
                }

                private void openChat(UserInfo2 userInfo) {
                    if (null != userInfo) {
                        Bundle bundle = new Bundle();
                        String ui = new Gson().toJson(userInfo);
                        bundle.putString("anchorInfo", ui);
                        Log.v("anchorInfo", ui);
                        RouteUtils.routeToConversationActivity(CustomServiceActivity.this, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), bundle);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return faqList.size();
        }
    }

    /**
     * 已選問題的回答列表
     */
    public class AnswerAdapter extends RecyclerView.Adapter<AnswerViewHolder> {

        @NonNull
        @Override
        public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AnswerViewHolder(LayoutInflater.from(CustomServiceActivity.this).inflate(R.layout.item_custom_answer, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
            if (null != ChatSession.getInstance().userProfile) {
                // The avatar load is skipped when the URL is null or the activity is already
                // destroyed, because Glide rejects loads for a destroyed activity.
                if(ChatSession.getInstance().userProfile.getAvatarUrl() != null && !ActivityTracker.isDestroyed(CustomServiceActivity.this)) {
                    Glide.with(CustomServiceActivity.this)
                            .load(ChatSession.getInstance().userProfile.getAvatarUrl())
                            .placeholder(CustomServiceActivity.this.getResources().getDrawable(R.mipmap.ic_launcher))
                            .into(holder.avatarImage);
                }
            }

            // Marking a row unhelpful here, or helpful in the next listener, highlights only the
            // pressed choice and then disables both, so each row takes one vote. The vote only
            // changes these views.
            holder.feedbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.feedbackImage.setImageDrawable(CustomServiceActivity.this.getResources().getDrawable(R.drawable.ic_feedback_unhelpful_sel));
                    holder.feedbackText.setTextColor(CustomServiceActivity.this.getResources().getColor(R.color.white));
                    holder.feedbackLayout.setEnabled(false);
                    holder.praiseLayout.setEnabled(false);
                }
            });

            holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.praiseImage.setImageDrawable(CustomServiceActivity.this.getResources().getDrawable(R.drawable.ic_feedback_helpful_sel));
                    holder.praiseText.setTextColor(CustomServiceActivity.this.getResources().getColor(R.color.white));
                    holder.feedbackLayout.setEnabled(false);
                    holder.praiseLayout.setEnabled(false);
                }
            });

            holder.translateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Observable.just(1) is only a trigger. The map step runs translate2 on an io
                    // thread, and the text is set on the main thread.
                    Observable.just(1)
                            .subscribeOn(Schedulers.io())
                            .map(new Func1<Integer, String>() {
                                @Override
                                public String call(Integer integer) {
                                    return TranslateUtils.translate2(selectedFaqs.get(position).getMessageAnswer().getContent());
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String res) {
                                    // On success the translation is shown and the button is
                                    // hidden, so it can't be pressed again for this row.
                                    if (holder.translateButton != null) {
                                        holder.translateText.setText(res);
                                        holder.translateText.setVisibility(View.VISIBLE);
                                        holder.translateButton.setVisibility(View.GONE);
                                    }
                                }
                            });
                }
            });

            holder.questionText.setText(selectedFaqs.get(position).getQuestion());
            // 將回答中匹配的文字設為可點擊，點擊後開啟客服對話
            if (selectedFaqs.get(position).getMessageAnswer().getAnswerEventHandleList() != null && !selectedFaqs.get(position).getMessageAnswer().getAnswerEventHandleList().isEmpty() && selectedFaqs.get(position).getMessageAnswer().getAnswerEventHandleList().get(0).getMatchStr() != null) {
                // For content "Please contact support now" and matchStr "contact support",
                // currentIndex is 7 and endIndex is 7 + 15 = 22. That gives startStr "Please ",
                // the span text "contact support" and endStr " now".
                int currentIndex = selectedFaqs.get(position).getMessageAnswer().getContent().indexOf(selectedFaqs.get(position).getMessageAnswer().getAnswerEventHandleList().get(0).getMatchStr());
                String contentStr = "";
                // When matchStr does not occur in the content, indexOf returns -1 and the answer
                // is shown as plain text.
                if (currentIndex != -1) {
                    int endIndex = currentIndex + selectedFaqs.get(position).getMessageAnswer().getAnswerEventHandleList().get(0).getMatchStr().length();
                    contentStr = selectedFaqs.get(position).getMessageAnswer().getContent().substring(currentIndex, endIndex);

                    SpannableString spannableString = new SpannableString(contentStr);

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            ClickGuard.setInterval(500L);
                            if (ClickGuard.isFastClick()) {
                                return;
                            }
                            if (null != ChatSession.getInstance().userProfile && null != ChatSession.getInstance().customerServiceId) {
                                // Uses the same guard and the same chat flow as the title-bar
                                // icon.
                                Observable.fromCallable(this::loadUser)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(this::openChat);
                            }
                        }

                        private UserInfo2 loadUser() throws Exception {
                            return PriceFormatter.fetchUserInfo(CustomServiceActivity.this, ChatSession.getInstance().customerServiceId);
                        }

                        private void openChat(UserInfo2 userInfo) {
                            if (null != userInfo) {
                                Bundle bundle = new Bundle();
                                String ui = new Gson().toJson(userInfo);
                                bundle.putString("anchorInfo", ui);
                                Log.v("anchorInfo", ui);
                                RouteUtils.routeToConversationActivity(CustomServiceActivity.this, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), bundle);
                            }
                        }
                    };

                    // The click span covers the whole matched snippet.
                    spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    String startStr = selectedFaqs.get(position).getMessageAnswer().getContent().substring(0, currentIndex);
                    String endStr = selectedFaqs.get(position).getMessageAnswer().getContent().substring(endIndex);

                    // SpanUtils joins three parts: white text before the match, the match in green
                    // and underlined, and white text after it. create() sets the result on
                    // answerText.
                    SpanUtils.with(holder.answerText)
                            .append(startStr).setForegroundColor(getResources().getColor(R.color.white))
                            .append(spannableString).setForegroundColor(getResources().getColor(R.color.green_34)).setUnderline()
                            .append(endStr).setForegroundColor(getResources().getColor(R.color.white)).create();

                    // Without LinkMovementMethod the TextView would not pass touches to the
                    // ClickableSpan.
                    holder.answerText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    holder.answerText.setText(selectedFaqs.get(position).getMessageAnswer().getContent());
                }
            } else {
                holder.answerText.setText(selectedFaqs.get(position).getMessageAnswer().getContent());
            }

            // Only entries flagged as having an example show the image link, and its click handler
            // is set only when imageUrl is non-null.
            if (selectedFaqs.get(position).isViewExample()) {
                holder.imageText.setVisibility(View.VISIBLE);
                if (selectedFaqs.get(position).getImageUrl() != null) {
                    holder.imageText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CustomServiceActivity.this, BigPicActivity.class);
                            // BigPicActivity receives a one-item list holding this entry's
                            // imageUrl under the thumbUrls key.
                            intent.putStringArrayListExtra("thumbUrls", new ArrayList<>(java.util.Collections.singletonList(selectedFaqs.get(position).getImageUrl())));
                            startActivity(intent);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // RecyclerView calls this whenever it needs the count, so each data change also
            // scrolls the outer view to the bottom, where the newest answer is appended.
            scrollView.fullScroll(View.FOCUS_DOWN);
            return selectedFaqs.size();
        }
    }

    /**
     * Holds the single question text view of a question row.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView questionText;
        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.question);
        }
    }

    /**
     * Holds the views of one answer row: the avatar, the question and answer text, the example
     * link, the two vote buttons with their icons and labels, and the translation button and its
     * output.
     */
    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        public TransableCircleImageView avatarImage;
        public TextView questionText;
        public TextView answerText;
        public TextView imageText;
        public RelativeLayout praiseLayout;
        public ImageView praiseImage;
        public TextView praiseText;
        public RelativeLayout feedbackLayout;

        public ImageView feedbackImage;
        public TextView feedbackText;
        public TextView translateButton;
        public TextView translateText;
        public AnswerViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.my_img);
            questionText = itemView.findViewById(R.id.question_content);
            answerText = itemView.findViewById(R.id.answer_content);
            imageText = itemView.findViewById(R.id.imgText);
            praiseLayout = itemView.findViewById(R.id.praise);
            praiseImage = itemView.findViewById(R.id.praise_img);
            praiseText = itemView.findViewById(R.id.praise_text);
            feedbackLayout = itemView.findViewById(R.id.feedback);
            feedbackImage = itemView.findViewById(R.id.feedback_img);
            feedbackText = itemView.findViewById(R.id.feedback_text);
            translateButton = itemView.findViewById(R.id.translate);
            translateText = itemView.findViewById(R.id.translate_content);
        }
    }
}
