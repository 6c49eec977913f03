/*
 * Subclasses supply a layout id and two setup hooks. The layout is inflated in onCreateView, then
 * onViewCreated calls initView with that view and afterwards initData, so initData can use views
 * bound in initView. onLoadFailed is a shared error toast.
 */
package com.bu.melredor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ao.aoboo.R;

import app.util.ToastUtils2;

// Fragment 基类：按 getLayoutId() 加载布局，再依次调用 initView() 与 initData()
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    // 加载失败：提示网络错误
    public void onLoadFailed() {
        // getString needs an attached context, and a late load callback can arrive after the
        // fragment was removed, so the toast is shown only while it is added.
        if (isAdded()) ToastUtils2.showToast(getString(R.string.network_unavailable));
    }
}
