/*
 * Settings screen with two do-not-disturb switches, a language picker, account deletion and an
 * about link. The switch states are read from the ChatSession user profile on create and written
 * back there only after the server accepts a change, so the profile and the switches agree.
 * Choosing a language stores it and restarts the task at MainActivity, while onLogoutRequested
 * clears the session and restarts at SplashActivity. Both restarts use NEW_TASK with CLEAR_TASK,
 * so no screen from before stays on the back stack.
 */
package com.bu.melredor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.base.BaseActivity;
import com.bu.melredor.mvpview.TitleView;
import com.bu.melredor.view.MySwitch;
import com.melredor.bean.BaseBean;
import com.melredor.bean.NotDisturbSettings;

import java.util.List;

import app.dialog.DeleteAccountDialog;
import app.dialog.DoNotDisturbDialog;
import app.session.ChatSession;
import app.util.LanguageManager;
import app.util.SpUtils;
import app.util.ToastUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 设置页：勿扰（通话 / 消息）、语言、注销账号、关于
public class SettingActivity extends BaseActivity {
    public TitleView titleView;
    public MySwitch callSwitch;
    public MySwitch imSwitch;
    public View languageRow;
    public TextView languageName;
    public View deleteAccountRow;
    public View aboutRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        titleView = findViewById(R.id.setting_title);
        callSwitch = findViewById(R.id.switch_not_disturb_call);
        imSwitch = findViewById(R.id.switch_not_disturb_im);
        languageRow = findViewById(R.id.setting_language);
        languageName = findViewById(R.id.setting_language_name);
        deleteAccountRow = findViewById(R.id.setting_delete_account);
        aboutRow = findViewById(R.id.setting_about);

        titleView.getTitle().setText(R.string.setting);
        titleView.setBackListener(v -> finish());
        // Without a loaded profile the switches keep their layout state; Boolean.TRUE.equals turns
        // a null flag into off instead of failing on unboxing.
        if (ChatSession.getInstance().userProfile != null) {
            callSwitch.setChecked(Boolean.TRUE.equals(ChatSession.getInstance().userProfile.getSwitchNotDisturbCall()));
            imSwitch.setChecked(Boolean.TRUE.equals(ChatSession.getInstance().userProfile.getSwitchNotDisturbIm()));
        }
        // Each switch passes itself and its own hint, so one handler serves both; updateNotDisturb
        // tells them apart by reference.
        callSwitch.setOnClickListener(v -> onSwitchClicked(callSwitch, getString(R.string.not_disturb_call_hint)));
        imSwitch.setOnClickListener(v -> onSwitchClicked(imSwitch, getString(R.string.not_disturb_im_hint)));

        languageName.setText(LanguageManager.getLanguageDisplayName(this));
        languageRow.setOnClickListener(v -> showLanguageList());
        deleteAccountRow.setOnClickListener(v -> new DeleteAccountDialog(this, this).show());
        aboutRow.setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
    }

    // 打开勿扰先弹确认框，关闭直接提交；服务端确认后才切换开关
    public final void onSwitchClicked(MySwitch clicked, String hint) {
        // isChecked is read as the state before the tap, so unchecked means the user is turning
        // the mode on, which needs confirmation. Dismissing the dialog without confirming sends
        // nothing and leaves the switch as it was.
        if (!clicked.isChecked()) {
            DoNotDisturbDialog dialog = DoNotDisturbDialog.create(this, hint);
            dialog.setConfirmListener(() -> updateNotDisturb(clicked, true));
            dialog.show();
        } else {
            updateNotDisturb(clicked, false);
        }
    }

    public final void updateNotDisturb(MySwitch clicked, boolean on) {
        // Both flags are always sent: the clicked switch takes the new value and the other keeps
        // its current state. Example: calls on, messages off, the user turns messages on, so
        // NotDisturbSettings(true, true) is posted.
        boolean call = clicked == callSwitch ? on : callSwitch.isChecked();
        boolean im = clicked == imSwitch ? on : imSwitch.isChecked();
        ApiClient.getInstance().createService(ApiService.class)
                .updateNotDisturb(new NotDisturbSettings(call, im))
                .enqueue(new Callback<BaseBean<Boolean>>() {
                    // Runs on the main thread because ApiClient posts Retrofit callbacks through
                    // the main looper, so changing the switch here is allowed.
                    @Override
                    public void onResponse(Call<BaseBean<Boolean>> c, Response<BaseBean<Boolean>> response) {
                        // Success needs an HTTP 2xx reply, a body and data exactly TRUE. Null or
                        // FALSE data shows the server error toast, and the switch keeps its old
                        // state.
                        if (response.isSuccessful() && response.body() != null && Boolean.TRUE.equals(response.body().getData())) {
                            clicked.setChecked(on);
                            // The profile takes both flags that were sent, keeping ChatSession
                            // equal to what the server accepted.
                            if (ChatSession.getInstance().userProfile != null) {
                                ChatSession.getInstance().userProfile.setSwitchNotDisturbCall(call);
                                ChatSession.getInstance().userProfile.setSwitchNotDisturbIm(im);
                            }
                        } else {
                            ToastUtils2.showToast(getString(R.string.Server_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<Boolean>> c, Throwable t) {
                        // Network or parse failures show the same toast and leave the switch
                        // untouched.
                        ToastUtils2.showToast(getString(R.string.Server_error));
                    }
                });
    }

    // 语言列表：选中后保存并重新打开主界面，让所有页面按新语言加载
    public final void showLanguageList() {
        List<LanguageManager.LanguageOption> options = LanguageManager.getSupportedLanguages();
        String[] names = new String[options.size()];
        // Stays -1, meaning no row is preselected, when the current language code matches no
        // supported option.
        int checked = -1;
        String current = LanguageManager.getCurrentLanguage(this);
        for (int i = 0; i < options.size(); i++) {
            names[i] = options.get(i).name;
            if (options.get(i).code.equals(current)) checked = i;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.language)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // which indexes names, and names was filled from options in the same order, so
                    // options.get(which) is the tapped language.
                    dialog.dismiss();
                    applyLanguage(options.get(which));
                })
                .show();
    }

    public final void applyLanguage(LanguageManager.LanguageOption option) {
        saveLanguage(option.code, option.country, option.name);
        // The "change_language" flag is written before the restart, so it is already stored when
        // the new task starts.
        SpUtils.putBoolean("change_language", true);
        // The locale is set on the application context before MainActivity is started, so the new
        // task is created under it.
        LanguageManager.applyLocale(getApplicationContext(), option.code, option.country);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK removes this screen and every screen below it; they are rebuilt from
        // MainActivity under the new locale.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    // 账号已注销：清除登录状态，回到启动页
    public void onLogoutRequested() {
        // Login state is cleared both in preferences and in the in-memory session before the
        // restart, so SplashActivity runs its login flow again with nothing of the old account
        // left.
        SpUtils.putBoolean("has_login", false);
        ChatSession.getInstance().userProfile = null;
        ChatSession.getInstance().loginResult = null;
        ChatSession.getInstance().accessToken = "";
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
