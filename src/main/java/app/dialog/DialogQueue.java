package app.dialog;

import android.app.Service;
import android.util.Log;

import app.util.ActivityTracker;
import com.blankj.utilcode.util.ServiceUtils;
import com.bu.melredor.base.BaseActivity;

import java.util.ArrayList;
import app.util.AppContextHolder;

/**
 * Shows queued dialogs in order of level; count is the lowest level allowed to show next, starting
 * at 1.
 */
public class DialogQueue {

    //保存等级
    public ArrayList<Integer> levels = new ArrayList<>();

    public static DialogQueue mInstance;
    /**
     * Dialog队列
     */
    public ArrayList<ValueDialog> queue = new ArrayList<>();
    public int count = 1;
    /**
     * 单例获取
     */
    public static  DialogQueue getInstance() {

        if (mInstance == null) {
            synchronized (DialogQueue.class) {

                if (mInstance == null) {

                    mInstance =  new DialogQueue();

                }

            }

        }

        return mInstance;


    }

    /**
     * 加入队列
     */
    public void enqueue(ValueDialog dialog) {

        // Each enqueue tries to show right away, so a dialog whose level is at or below count
        // appears at once.
        queue.add(dialog);

        showNextDialog();

    }

    /**
     * 检测最初的弹窗
     */
    public final void showNextDialog() {

        if (queue.size() > 0) {
            // Only the first queued dialog is examined; every branch below returns.
            for (ValueDialog dialog : queue
            ) {
                //取出判定等级
                //dialogs的等级小于等于当前队列的等级
                if (dialog.getValue2() <= count){
                    Log.e("LEVEL等级为:","dialogshow:"+count);
                    //context为空需要停止展示队列
                    if (dialog.getContext()==null){
                        // A missing context, a destroyed activity or a stopped service leaves the
                        // dialog queued and halts the queue.
                        return;
                    }
                    //context为待销毁页面或已经销毁页面需停止展示队列
                    if(AppContextHolder.getActivity(dialog.getContext()) instanceof BaseActivity && ActivityTracker.isDestroyed(AppContextHolder.getActivity(dialog.getContext())))
                        return;
                    //context为已经销毁的服务需停止展示队列
                    if(dialog.getContext() instanceof Service && !ServiceUtils.isServiceRunning(((Service) dialog.getContext()).getClass()))
                        return;


                        dialog.show();
                        //弹出弹窗后等级++,用来确定下一级弹窗等级
                        if (dialog.getValue2()==count){
                            count++;
                        }
                        queue.remove(dialog);
                        Log.e("LEVEL等级为:", "dismisss" + count);
                        showNextDialog();
                        return;
                    }
                // When the head's level is above count, count rises by one and the head is checked
                // again; a head at level 3 with count 1 takes two passes before it shows.
                count++;
                showNextDialog();
                // 递归调用可能已修改队列，不能继续遍历
                return;
            }

        }

    }
}
