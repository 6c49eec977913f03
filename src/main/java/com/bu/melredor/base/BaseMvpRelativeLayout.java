/*
 * Base for MVP custom views built on a RelativeLayout. The constructor creates the content view. A
 * single guarded initParams pass then wires the view, the presenter and the data, and it runs from
 * inflation, attach or nothing else. Each lifecycle callback is forwarded to the presenter once it
 * exists. Unlike its siblings, this class takes its construction error messages from string
 * resources.
 */
package com.bu.melredor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.ao.aoboo.R;

import mvp.MvpPresenter;
import mvp.MvpLifecycleView;
import mvp.MvpView;

public abstract class BaseMvpRelativeLayout<P extends MvpPresenter> extends RelativeLayout implements MvpLifecycleView {
	
	public Context context;
    public P presenter;

    public View contentView;
    public boolean paramsInitialized = false;
    
    /**
     * Overwritten by every constructor: true only for the one-argument form.
     */
    public boolean constructedWithNew = false;


    public BaseMvpRelativeLayout(Context context) {
        super(context);
        constructedWithNew = true;
        init(context);
    }

    public BaseMvpRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMvpRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        constructedWithNew = false;
        init(context);
    }

    public abstract void initView(final View contentView);
    public abstract P createPresenter();
    public abstract View createView(Context context);
    
    public abstract void initData();
    
    /**
     * Executes during construction, so subclass fields are not yet initialized when createView
     * runs.
     */
    public void init(Context context){
    	long start = System.currentTimeMillis();
    	
        this.context = context;
        
        contentView = createView(context);

        // Views created in code must opt in via MvpView and be initialized before the posted check runs
        if(constructedWithNew){
            // The posted runnable fails if initParams has not run by the time it executes;
            // subclasses that do not implement MvpView fail during construction instead.
            if(this instanceof MvpView){
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(!paramsInitialized)
                            throw new Error(BaseMvpRelativeLayout.this.getContext().getResources().getString(R.string.new_danger_error_message_short));
                    }
                });
            }else{
                // getContext is usable here because the superclass constructor has already
                // finished.
                throw new Error(getContext().getResources().getString(R.string.new_danger_error_message));
            }
        }
        
        long dvalue = System.currentTimeMillis() - start; 
        if(dvalue >= 2 * 1000 && dvalue < 4 * 1000){
            Log.w("BASE_MVP_TAG", "init cost more than 2s :" + this.getClass().getSimpleName());
        }else if(dvalue >= 4 * 1000){
            Log.e("BASE_MVP_TAG", "init cost more than 4s :" + this.getClass().getSimpleName());
        }
    }

	@Override
	public void onDestroy() {
		if(presenter!=null) presenter.onDestroy();
	}
    
    public final void initParams(){
        if(!paramsInitialized){
            // Setting the flag first means a throwing initView leaves the view marked as set up
            // without a presenter, and later calls will not retry.
            paramsInitialized = true;

        	long start = System.currentTimeMillis();

            initView(contentView);
            presenter = createPresenter();
            initData();
            
            // Timing bands: 2000 to 3999 ms warns, and 4000 ms and above reports as an error.
            long dvalue = System.currentTimeMillis() - start; 
            if(dvalue >= 2 * 1000 && dvalue < 4 * 1000){
                Log.w("BASE_MVP_TAG", "initParams cost more than 2s :" + this.getClass().getSimpleName());
            }else if(dvalue >= 4 * 1000){
                Log.e("BASE_MVP_TAG", "initParams cost more than 4s :" + this.getClass().getSimpleName());
            }
        }
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        
        initParams();
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        initParams();
        
        // Before initParams has run, presenter is null, so this and the other forwarding callbacks
        // do nothing.
        if(presenter!=null) presenter.onAttached();
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(presenter!=null) presenter.onDetached();
    }
    
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        
        if(presenter!=null) presenter.onVisibilityChanged(changedView, visibility);
    }
    
    /**
     * Initial true means the view counts as resumed from creation, so the first real onPause is
     * what arms onResume.
     */
    public boolean resumed = true;
	
	@Override
	public final void onResume() {
		if(!resumed){
			resumed = true;
			onResumed();
			if(presenter!=null) presenter.onResume();
		}
	}
	
	public void onResumed() {
	}
	
	@Override
	public final void onPause() {
		if(resumed){
			resumed = false;
			onPaused();
			// onPaused runs before the presenter hears of the pause, matching the order in
			// onResume.
			if(presenter!=null) presenter.onPause();
		}
	}
	
	public void onPaused() {
	}

	@Override
	public void onStart() {
		if(presenter!=null) presenter.onStart();
	}

	@Override
	public void onStop() {
		if(presenter!=null) presenter.onStop();
	}
}
