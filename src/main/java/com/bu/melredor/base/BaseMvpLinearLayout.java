/*
 * Base for MVP custom views built on a LinearLayout. The constructor builds the content view
 * through createView. One guarded setup pass runs initView, createPresenter and initData in that
 * order. Lifecycle callbacks from the host and the view system are then forwarded to the presenter
 * whenever it is non-null.
 */
package com.bu.melredor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import mvp.MvpPresenter;
import mvp.MvpLifecycleView;
import mvp.MvpView;

public abstract class BaseMvpLinearLayout<P extends MvpPresenter> extends LinearLayout implements MvpLifecycleView {
	
	public Context context;
    public P presenter;

    public View contentView;
    public boolean paramsInitialized = false;
    
    /**
     * The constructors overwrite this, true for the one-argument constructor and false for the XML
     * ones.
     */
    public boolean constructedWithNew = false;


    public BaseMvpLinearLayout(Context context) {
        super(context);
        constructedWithNew = true;
        init(context);
    }

    public BaseMvpLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMvpLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        constructedWithNew = false;
        init(context);
    }

    public abstract void initView(final View contentView);
    public abstract P createPresenter();
    public abstract View createView(Context context);
    
    public abstract void initData();
    
    /**
     * Called from the constructor, before any subclass constructor body, so createView must not
     * rely on subclass state.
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
        // The guard makes repeated calls from onFinishInflate and onAttachedToWindow harmless,
        // because only the first one builds the presenter.
        if(!paramsInitialized){
            paramsInitialized = true;

        	long start = System.currentTimeMillis();

            initView(contentView);
            presenter = createPresenter();
            initData();
            
            long dvalue = System.currentTimeMillis() - start; 
            // Example: a pass taking 3000 ms logs a warning and 5000 ms logs an error.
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
        
        // Setup runs before onAttached is forwarded, so a view created with new has a presenter by
        // then.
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
    
    public boolean resumed = true;
	
	@Override
	public final void onResume() {
		// Toggle guard: a second onResume without a pause in between does nothing, and neither
		// onResumed nor the presenter is called twice.
		if(!resumed){
			resumed = true;
			// The subclass hook runs before the presenter is notified; onPause keeps the same
			// order.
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

	@Override
	public void onStart() {
		if(presenter!=null) presenter.onStart();
	}

	@Override
	public void onStop() {
		if(presenter!=null) presenter.onStop();
	}
}
