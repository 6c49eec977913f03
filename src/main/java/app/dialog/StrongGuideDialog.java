/*
 * Shows a non-cancelable dialog promoting the app named in the session's appConfig, with the coin
 * figures, app name and invitation code picked out in color. The constructor sets the layout and
 * calls initViews, which reads ChatSession's appConfig into rewardInfo, builds spanned text for
 * four text views and wires three buttons. Next closes the dialog. Translate replaces the four
 * texts with translated plain text fetched on an IO thread. Download opens the config's URL when
 * the source value is 1 or 2.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.melredor.bean.AppConfig;
import com.bu.melredor.view.RoundImageView;
import com.bumptech.glide.Glide;

import app.session.ChatSession;
import rx.android.schedulers.AndroidSchedulers;
import app.util.TranslateUtils;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

/**
 * Guide dialog for another app, built from the session's appConfig.
 */
public class StrongGuideDialog extends Dialog {

    /**
     * The caller's current coin balance, inserted as given and colored in the middle paragraph; it
     * must not be null, because its length sets the span bounds.
     */
    public String coinAmount;

    /**
     * Filled from ChatSession in initViews and read later by the download click through
     * getRewardInfo.
     */
    public AppConfig rewardInfo;

    public StrongGuideDialog(Context context, String coinAmount) {
        super(context);
        this.coinAmount = coinAmount;

        setContentView(R.layout.layout_strong_guide);
        // Not cancelable: only the next button, or a download with source 1 or 2, closes it.
        setCancelable(false);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(null);
        }
        initViews();
    }

    public static AppConfig getRewardInfo(StrongGuideDialog dialog) {
        return dialog.rewardInfo;
    }

    public static StrongGuideDialog create(Context context, String coinAmount) {
        return new StrongGuideDialog(context, coinAmount);
    }


    public final void initViews() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        TextView btn_next = findViewById(R.id.tv_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // appConfig must be set before the dialog is created; every field below reads from it.
        rewardInfo = ChatSession.getInstance().appConfig;
        final TextView contentUp = findViewById(R.id.tv_content_up);
        final TextView contentMiddle = findViewById(R.id.tv_content_middle);
        final TextView contentMiddle2 = findViewById(R.id.tv_content_middle_2);
        final TextView contentDown = findViewById(R.id.tv_content_down);
        final TextView btAppName = findViewById(R.id.new_app_name);
        final Button btn_download = findViewById(R.id.btn_download);

        final TextView tv_translate = findViewById(R.id.tv_translate);
        final RoundImageView iv_logo = findViewById(R.id.new_logo);

        btAppName.setText(rewardInfo.getInPkgName());
        Glide.with(getContext()).load(rewardInfo.getInIcon()).into(iv_logo);
        String text = " " + rewardInfo.getInPkgName() + ".";
        SpannableStringBuilder spannableUp = new SpannableStringBuilder();
        spannableUp.append(rewardInfo.getContent());
        // 去掉原文末尾的字符，再拼接应用名
        spannableUp.delete(spannableUp.length() - 1, spannableUp.length());
        spannableUp.append(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.golden));
        // For example, content "Get it now!" loses its last character and becomes "Get it now";
        // appending " Foo." gives "Get it now Foo." (15 chars), so the span runs from 15 - 3 - 1 =
        // 11 to 14 and covers "Foo" but not the period. Content must be at least one character
        // long, or the delete start above is negative.
        spannableUp.setSpan(colorSpan, spannableUp.length() - rewardInfo.getInPkgName().length() - 1, spannableUp.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentUp.setText(spannableUp);

        String text2 = getContext().getResources().getString(R.string.you_current_coin_balance);
        SpannableStringBuilder spannableMiddle = new SpannableStringBuilder();
        // The length of last is used below to find where the app name starts in the middle
        // paragraph.
        String last = " " + getContext().getResources().getString(R.string.coins) + ")" + getContext().getResources().getString(R.string.will_kept_current_and);
        spannableMiddle.append(text2).append(coinAmount).append(last)
                .append(rewardInfo.getInPkgName()).append(getContext().getResources().getString(R.string.you_will_get) + ":");

        // Offsets follow the append order: golden covers the balance right after text2, and purple
        // covers the app name after text2, the balance and last. With a 20-char text2, coinAmount
        // "150" and a 30-char last, golden spans 20 to 23 and purple starts at 53.
        spannableMiddle.setSpan(colorSpan, text2.length(), text2.length() + coinAmount.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpanAppName = new ForegroundColorSpan(getContext().getResources().getColor(R.color.purple));
        spannableMiddle.setSpan(colorSpanAppName, text2.length() + coinAmount.length() + last.length(),
                text2.length() + coinAmount.length() + last.length() + rewardInfo.getInPkgName().length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentMiddle.setText(spannableMiddle);

        String rewardInfoTwo = getContext().getResources().getString(R.string.coin_rewads)
                + "\n*" + getContext().getResources().getString(R.string.first_recharge_discount)
                + "\n*" + getContext().getResources().getString(R.string.account_information_synchronization)
                + "\n*" + getContext().getResources().getString(R.string.the_same_hot_hostesses);
        SpannableStringBuilder spannableMiddle2 = new SpannableStringBuilder();

        // The leading asterisk is why the golden span starts at 1; for example, a rewardCoins of
        // 500 gives a span from 1 to 4.
        spannableMiddle2.append("*").append(rewardInfo.getRewardCoins().toString()).append(rewardInfoTwo);
        spannableMiddle2.setSpan(colorSpan, 1, rewardInfo.getRewardCoins().toString().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentMiddle2.setText(spannableMiddle2);

        String text3 = "";
        // 邀请码提示，仅在有邀请码时显示
        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder();
        // With no invite code, contentDown keeps whatever text the layout gives it.
        if (rewardInfo.getInviteCode() != null && !rewardInfo.getInviteCode().isEmpty()) {
            text3 = getContext().getResources().getString(R.string.fill_in_your_invitation_code)
                    + ": ";
            String text3_mid = getContext().getResources().getString(R.string.on_the);

            String text3_last = getContext().getResources().getString(R.string.registration_page_less);
            spannableStringBuilder3.append(text3).append(rewardInfo.getInviteCode()).append(text3_mid).append(rewardInfo.getInPkgName()).append(text3_last);


            // Golden covers the code right after text3, and purple covers the app name after the
            // code and text3_mid, laid out like the middle paragraph.
            spannableStringBuilder3.setSpan(colorSpan, text3.length(), text3.length() + rewardInfo.getInviteCode().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan textcolorSpan3 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.purple));
            spannableStringBuilder3.setSpan(textcolorSpan3, text3.length() + rewardInfo.getInviteCode().length() + text3_mid.length(), text3.length() + rewardInfo.getInviteCode().length() + text3_mid.length() + rewardInfo.getInPkgName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            contentDown.setText(spannableStringBuilder3);
        }
        tv_translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views are read and their text translated on the IO scheduler; the results
                // are joined with "{" into one string so that a single value reaches the main
                // thread.
                Observable.just(1).subscribeOn(Schedulers.io())
                        .map(new Func1<Integer, String>() {
                            @Override
                            public String call(Integer integer) {
                                String textUP = contentUp.getText().toString();
                                String translate2Up = TranslateUtils.translate2(textUP);
                                String textMiddle = contentMiddle.getText().toString();
                                String translate2Middle = TranslateUtils.translate2(textMiddle);
                                String textMiddle2 = contentMiddle2.getText().toString();
                                String translate2Middle2 = TranslateUtils.translate2(textMiddle2);
                                if (contentDown.getText() != null) {
                                    String textDown = contentDown.getText().toString();
                                    String translate2Down = TranslateUtils.translate2(textDown);
                                    return (translate2Up + "{" + translate2Middle + "{" + translate2Middle2 + "{" + translate2Down);
                                }
                                return translate2Up + "{" + translate2Middle + "{" + translate2Middle2;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String text) {
                                // The split assumes no translation contains "{" itself, or parts
                                // shift into the wrong views. String.split drops trailing empty
                                // strings, so an empty translation of the last text yields three
                                // parts and contentDown is left alone. The views receive plain
                                // strings, so the color spans are gone after translating.
                                String[] splitContents = text.split("\\{");
                                contentUp.setText(splitContents[0]);
                                contentMiddle.setText(splitContents[1]);
                                contentMiddle2.setText(splitContents[2]);
                                if (splitContents.length == 4)
                                    contentDown.setText(splitContents[3]);
                            }
                        });
            }
        });
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sources 1 and 2 open the URL through ACTION_VIEW and close the dialog; for
                // any other source the tap does nothing and the dialog stays open.
                int source = getRewardInfo(StrongGuideDialog.this).getSource();
                if (source == 1 || source == 2) {
                    Uri uri = Uri.parse(getRewardInfo(StrongGuideDialog.this).getUrl());
                    Intent inApp = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(inApp);
                    dismiss();
                }
            }
        });
    }
}
