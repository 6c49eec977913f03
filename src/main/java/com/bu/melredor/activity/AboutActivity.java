/*
 * Sets up the about screen once in onCreate: the title bar shows the about string and its back
 * action finishes the activity.
 */
package com.bu.melredor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.AppUtils;
import com.bu.melredor.base.BaseActivity;
import com.bu.melredor.mvpview.TitleView;

// 关于页：应用名称与版本号
public class AboutActivity extends BaseActivity {
    public TitleView titleView;
    public TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        titleView = findViewById(R.id.about_title);
        versionText = findViewById(R.id.about_version);
        titleView.getTitle().setText(R.string.about);
        titleView.setBackListener(v -> finish());
        // The app's version name, read at run time, is substituted into the about_version format
        // string.
        versionText.setText(getString(R.string.about_version, AppUtils.getAppVersionName()));
    }
}
