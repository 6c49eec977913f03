/*
 * Base for MVP custom views built on a FrameLayout. The constructor runs init, which builds the
 * content view through createView. The heavier setup in initParams runs once, on the first of
 * onFinishInflate, onAttachedToWindow or initParamsNow. After that, host and view lifecycle events
 * go on to the presenter, and each one is skipped while presenter is still null.
 */
package com.bu.melredor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import mvp.MvpPresenter;
import mvp.MvpLifecycleView;
import mvp.MvpView;

public abstract class BaseMvpFrameLayout<P extends MvpPresenter> extends FrameLayout implements MvpLifecycleView {
	
	public Context context;
    public P presenter;
    
    public View contentView;
    public boolean paramsInitialized = false;
    
    /**
     * Each constructor sets this after super(), so the initial value never survives; it is true
     * only when the one-argument constructor ran.
     */
    public boolean constructedWithNew = true;


    public BaseMvpFrameLayout(Context context) {
        super(context);
        constructedWithNew = true;
        init(context);
    }

    public BaseMvpFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMvpFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        constructedWithNew = false;
        init(context);
    }

    public abstract View createView(Context context);
    public abstract void initView(final View contentView);
    public abstract P createPresenter();

    /**
     * Runs inside the constructor, so createView executes before subclass field initializers and
     * constructor bodies, and subclass fields still hold default values there.
     */
    public void init(Context context){
    	long start = System.currentTimeMillis();
    	
        this.context = context;
        
        contentView = createView(context);

        // Views created in code must opt in via MvpView and be initialized before the posted check runs
        if(constructedWithNew){
            if(this instanceof MvpView){
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(!paramsInitialized)
                            throw new Error("请阅读注释，确保已充分理解 new 方式构造此MVP控件的风险。");
                    }
                });
            }else{
                throw new Error("请阅读注释，确保已充分理解 new 方式构造此MVP控件的风险, 须在 super 之后主动调用 initByNewMethod() 。");
            }
        }
        
        // Elapsed milliseconds, for example 2500 logs a warning, 4000 or more logs an error, and
        // under 2000 logs nothing.
        long dvalue = System.currentTimeMillis() - start; 
        if(dvalue >= 2 * 1000 && dvalue < 4 * 1000){
            Log.w("BASE_MVP_TAG", "init cost more than 2s :" + this.getClass().getSimpleName());
        }else if(dvalue >= 4 * 1000){
            Log.e("BASE_MVP_TAG", "init cost more than 4s :" + this.getClass().getSimpleName());
        }
    }
    
    public abstract void initData();
    
    public final void initParams(){
        if(!paramsInitialized){
            // The flag is set before the work, so onFinishInflate followed by onAttachedToWindow
            // sets up once; if a step throws, setup is not retried.
            paramsInitialized = true;

        	long start = System.currentTimeMillis();

            // presenter is still null inside initView; initData runs after createPresenter and can
            // use it.
            initView(contentView);
            presenter = createPresenter();
            initData();
            
            long dvalue = System.currentTimeMillis() - start; 
            if(dvalue >= 2 * 1000 && dvalue < 4 * 1000){
                Log.w("BASE_MVP_TAG", "initParams cost more than 2s :" + this.getClass().getSimpleName());
            }else if(dvalue >= 4 * 1000){
                Log.e("BASE_MVP_TAG", "initParams cost more than 4s :" + this.getClass().getSimpleName());
            }
        }
    }

	@Override
	public void onDestroy() {
		if(presenter!=null) presenter.onDestroy();
	}
    
    @Override
	public void onStart() {
		if(presenter!=null) presenter.onStart();
	}
	@Override
	public void onStop() {
		if(presenter!=null) presenter.onStop();
	}
	
	public void initParamsNow(){
        initParams();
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
     * Starts true, so an onResume before any onPause is ignored; the resume and pause handlers
     * only act when this flips.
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
			if(presenter!=null) presenter.onPause();
		}
	}
	
	public void onPaused() {
	}
}
