/*
 * Asks the user to confirm deleting their account in a full-width dialog that back presses and
 * outside taps do not close. The constructor sets up the window, inflates and sets the content,
 * stores the settings activity and binds the buttons. bindViews reads contentView, so inflateView
 * must come before it. Cancel only dismisses the dialog. Confirm posts the request through
 * Retrofit, and only a successful response whose data is true marks the dialog deleted, dismisses
 * it and asks the activity to log out.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.ao.aoboo.R;
import com.bu.melredor.activity.SettingActivity;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.melredor.bean.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteAccountDialog extends Dialog implements View.OnClickListener {
    public View contentView;
    public AppCompatTextView cancelText;
    public AppCompatTextView confirmText;
    public SettingActivity activity;

    /**
     * Becomes true once the server reports the deletion as done. Nothing in this class reads it.
     */
    public boolean isDeleted=false;

    public DeleteAccountDialog(Context context, SettingActivity activity) {
        super(context);
        setupWindow();
        inflateView(context);
        this.activity = activity;
        bindViews();
    }


    public final void inflateView(Context context) {
        contentView =
                LayoutInflater.from(context).inflate(R.layout.dialog_confirm_delete_account,
                        null);
        setContentView(contentView);
    }

    public final void bindViews() {
        cancelText =
                contentView.findViewById(R.id.tv_delete_cancel);
        confirmText =
                contentView.findViewById(R.id.tv_delete_confirm);
        // The button labels are set here from string resources, replacing whatever text the layout
        // defines.
        cancelText.setText(getContext().getString(R.string.cancel));
        confirmText.setText(getContext().getString(R.string.confirm));
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    public final void setupWindow() {

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(R.color.Transparent);
        }
        setCancelable(false);

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The clicked view's id is checked against both button ids, and any other view does
        // nothing.
        if (id == R.id.tv_delete_cancel) {
            dismiss();
        }
        if (id == R.id.tv_delete_confirm) {
            deleteAccount();
        }
    }

    public final void deleteAccount() {
        ApiClient.getInstance()
                .getRetrofit()
                .create(ApiService.class)
                .postBooleanFlag()
                .enqueue(new Callback<BaseBean<Boolean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<Boolean>> call,
                                           Response<BaseBean<Boolean>> response) {
                        // Any other outcome leaves the dialog open and the flag false: an HTTP
                        // error, an empty body, or data that is null or false.
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                            if (response.body().getData()) {
                                setDeleted(true);
                                dismiss();
                                activity.onLogoutRequested();
                            }
                        }
                    }

                    // A network failure changes nothing, so the dialog stays open and confirm can
                    // be pressed again.
                    @Override
                    public void onFailure(Call<BaseBean<Boolean>> call, Throwable t) {

                    }
                });

    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
