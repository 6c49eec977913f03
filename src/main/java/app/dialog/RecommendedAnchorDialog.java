/*
 * Shows a bottom-docked message saying a named user is not available now, together with a
 * horizontal row of other broadcasters. The constructor only stores the list, image URL and
 * message. onCreate inflates the layout, binds the views, attaches the adapter and then calls
 * bindContent, which needs those views to exist. Tapping a broadcaster looks up its online status
 * off the main thread. When a status comes back, it opens the detail screen with the broadcaster's
 * id and status, then closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.api.OnlineStatusApi;
import com.melredor.bean.BroadcasterBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

public class RecommendedAnchorDialog extends Dialog {
    public ImageView anchorImage;
    public TextView tipsText;
    public RecyclerView anchorList;
    public ImageView closeButton;


    /**
     * The constructor keeps this empty default when passed null, so getItemCount always has a list
     * to count.
     */
    public List<BroadcasterBean> anchors = new ArrayList<>();

    public String imageUrl;
    public String message;

    public RecommendedAnchorDialog(Context context, List<BroadcasterBean> anchors, String url, String message) {
        super(context);
        if (anchors != null)
            this.anchors = anchors;
        this.imageUrl = url;
        this.message = message;
    }

    /**
     * Each part is optional: a null URL leaves the image view as laid out, and a null message
     * leaves the tips text unchanged. For the message abc, the text becomes "abc" in quotes
     * followed by the is_not_available_now string.
     */
    public final void bindContent() {
        if (imageUrl != null)
            Glide.with(getContext()).load(imageUrl).into(anchorImage);
        if (message != null)
            tipsText.setText("\"" + message + "\"" + getContext().getResources().getText(R.string.is_not_available_now));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Bottom gravity docks the dialog. Since it cannot be cancelled, it closes only
            // through the close button or a tapped broadcaster that returns a status.
            window.setGravity(Gravity.BOTTOM);
            setCancelable(false);
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        View view = View.inflate(getContext(), R.layout.dialog_recommended_anchor, null);
        setContentView(view);

        closeButton = view.findViewById(R.id.dialog_close);
        anchorImage = view.findViewById(R.id.recommended_anchor_img);
        tipsText = view.findViewById(R.id.tips);
        anchorList = view.findViewById(R.id.anchor_rc);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        anchorList.setLayoutManager(linearLayoutManager);
        anchorList.setAdapter(new AnchorAdapter());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        bindContent();
    }

    public class AnchorAdapter extends RecyclerView.Adapter<AnchorViewHolder> {
        @Override
        public AnchorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AnchorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_anchor_layout, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(AnchorViewHolder viewHolder, final int position) {
            Glide.with(getContext()).load(anchors.get(position).getAvatarThumbUrl()).into(viewHolder.avatarImage);
            String BroadcasterName = anchors.get(position).getBroadcasterName();
            // Names longer than six characters are cut to their first six chars plus "...", so
            // "Alexandra" shows as "Alexan...". Names of six or fewer characters are shown in
            // full.
            if (BroadcasterName.length() > 6) {
                StringBuilder Nickname = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    Nickname.append(BroadcasterName.charAt(i));
                }
                Nickname.append("...");
                viewHolder.nicknameText.setText(Nickname);
            }else {
                viewHolder.nicknameText.setText(BroadcasterName);
            }


            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // just(1) only triggers the chain and its value is unused. The map step runs
                    // the status fetch on an io thread, and the result is delivered on the main
                    // thread, where the activity is started.
                    Observable.just(1)
                            .subscribeOn(Schedulers.io())
                            .map(new Func1<Integer, String>() {
                                @Override
                                public String call(Integer id) {
                                    return OnlineStatusApi.fetchStatus(getContext(), anchors.get(position).getBroadcasterId());
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String status) {
                                    // A null status does nothing, and the dialog stays open.
                                    if (status != null) {
                                        Intent intent = new Intent(getContext(), AnchorDetailActivity.class);
                                        // The detail screen receives the broadcaster id under
                                        // "user_id" and the fetched status under "status".
                                        intent.putExtra("user_id", anchors.get(position).getBroadcasterId());
                                        intent.putExtra("status", status);
                                        getContext().startActivity(intent);
                                        dismiss();
                                    }
                                }
                            });

                }
            });
        }

        @Override
        public int getItemCount() {
            return anchors.size();
        }
    }

    public class AnchorViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarImage;
        public TextView nicknameText;
        public ConstraintLayout itemLayout;

        public AnchorViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.anchor_item);
            avatarImage = view.findViewById(R.id.item_anchor_img);
            nicknameText = view.findViewById(R.id.item_anchor_nickname);
        }
    }
}
