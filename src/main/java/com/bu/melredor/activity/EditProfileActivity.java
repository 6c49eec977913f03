/*
 * Lets the user edit their profile, starting from the shared ChatSession user profile: avatar,
 * nickname, birthday (accepted only at age 18 or over), country and an about text capped at 300
 * characters, plus up to four profile photos. Photos are uploaded or deleted at once through the
 * media API. Each reply replaces mediaList with the photo entries the server returns, then the
 * adapter and the add button are refreshed. A picked avatar is only compressed and shown; the
 * submit button uploads it, then sends the text fields on an IO thread, and closes the screen when
 * the profile call reports success.
 */
package com.bu.melredor.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.api.MediaUpdateApi;
import com.bu.melredor.api.ProfileApi2;
import com.bu.melredor.api.AvatarUpdateApi;
import com.bu.melredor.api.MultipartUploadApi;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.MediaItem2;
import com.melredor.bean.FileInfo;
import com.melredor.bean.UserProfile2;
import com.melredor.bean.AvatarInfo;
import com.melredor.bean.MediaUpdateRequest;
import com.bu.melredor.mvpview.TitleView;
import com.bu.melredor.view.TransableCircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.ActivityTracker;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.ActivityHelper;
import app.util.OssUploadUtils;
import app.util.ToastUtils2;
import app.util.ImageCompressor;
import app.util.SinglePickImageContract;
import app.util.PermissionUtils;
import app.util.MultiPickImageContract;
import app.util.DrawableBuilder;
import app.util.UriFileSaver;
import app.util.DateUtils;

import app.conversationlist.RongUserInfoProvider;

import app.session.ChatSession;

import countrypicker.CountryPickerDialog;
import countrypicker.PickerTheme;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import rx.functions.Action1;
import rx.functions.Func1;



/**
 * Form screen whose views are bound in onCreate and wired in initData; it is also the click
 * listener for the avatar and the camera badge.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {
    public TransableCircleImageView avatarView;
    public TransableCircleImageView cameraButton;
    public EditText nicknameEdit;
    public TextView birthView;
    public TextView countryView;
    public EditText aboutEdit;
    public TextView countView;
    public TextView submitButton;
    public TitleView titleView;
    /**
     * Path of the compressed temp copy of the last picked avatar; it stays null until a pick
     * succeeds, and submit uploads an avatar only when it is non-null.
     */
    public String avatarPath;

    public RecyclerView photoList;
    /**
     * Photo entries shown by PhotoAdapter, filled from the session profile at start and then
     * replaced as a whole by each server reply; its size drives the four-photo limit.
     */
    public List<MediaItem2> mediaList = new ArrayList<>();
    public ImageView addPhotoView;
    /**
     * Shared by every upload chain of a batch; the add button is disabled while a batch runs, so a
     * new batch only starts after this has been reset to 1.
     */
    public int photoCount = 1;
    public PhotoAdapter photoAdapter;

    /**
     * Single-image picker; each check returns early, so a destroyed activity, an empty pick, an
     * unresolved path or a failed compression leaves avatarPath at its previous value.
     */
    public final ActivityResultLauncher<String> avatarPicker =
            registerForActivityResult(
                    new SinglePickImageContract(),
                    uris -> {
                        if (ActivityTracker.isDestroyed(EditProfileActivity.this)) {
                            return;
                        }
                        if (uris.isEmpty()) {
                            return;
                        }
                        String avatarPath = UriFileSaver.Companion.getPath(getContext(), uris.get(0));
                        if (TextUtils.isEmpty(avatarPath)) {
                            return;
                        }
                        // The field now holds the compressed copy, not the picked file, and that
                        // copy is what submit uploads.
                        this.avatarPath = ImageCompressor.INSTANCE.compressToTempFile(this, avatarPath);
                        if (this.avatarPath == null) {
                            return;
                        }
                        Glide.with(getContext()).load(this.avatarPath).into(avatarView);
                        // Until submit succeeds, the session profile holds this local file path as
                        // its avatar URL.
                        ChatSession.getInstance().userProfile.setAvatarUrl(EditProfileActivity.this.avatarPath);
                    });

    /**
     * Multi-image picker: it resolves each URI to a path, checks the four-photo limit, compresses
     * each file, then starts one upload chain per file.
     */
    public final ActivityResultLauncher<String> photoPicker =
            registerForActivityResult(
                    new MultiPickImageContract(),
                    uris -> {
                        List<String> filePaths = new ArrayList<>();
                        List<String> uplFilePaths = new ArrayList<>();
                        for (int i = 0; i < uris.size(); i++) {
                            if (!ActivityTracker.isDestroyed(EditProfileActivity.this)) {
                                String compressedPath = UriFileSaver.Companion.getPath(getContext(), uris.get(i));

                                filePaths.add(compressedPath);
                            }
                        }
                        if (filePaths.isEmpty()) {
                            return;
                        }
                        // With two photos already shown, picking three gives 3 > 4 - 2, so the
                        // whole pick is refused with a toast and nothing is compressed or
                        // uploaded.
                        if (filePaths.size() > 4 || filePaths.size() > 4 - mediaList.size()) {
                            ToastUtils2.showToast(getString(R.string.you_can_only_upload_up_to_four_images));
                            return;
                        }
                        for (int i = 0; i < filePaths.size(); i++) {
                            if (!ActivityTracker.isDestroyed(EditProfileActivity.this)) {
                                String compressedPath = ImageCompressor.INSTANCE.compressToTempFile(getContext(), filePaths.get(i));
                                uplFilePaths.add(compressedPath);
                            }
                        }
                        if (uplFilePaths.isEmpty()) {
                            return;
                        }
                        // Disabled here and re-enabled only when the last reply of this batch
                        // arrives, so photoCount counts a single batch at a time.
                        addPhotoView.setEnabled(false);
                        for (int i = 0; i < uplFilePaths.size(); i++) {
                            // Each file gets its own chain on the IO scheduler, so uploads run
                            // independently and replies may arrive in any order; the index is
                            // emitted so map can read the matching path.
                            Observable.just(i)
                                    .subscribeOn(Schedulers.io())
                                    .map(new Func1<Integer, BaseBean<List<MediaItem2>>>() {
                                        @Override
                                        public BaseBean<List<MediaItem2>> call(Integer from) {
                                            // Uploads the file, then registers the returned
                                            // filename as a photo with action type 1; without file
                                            // info no media call is made and null is passed on.
                                            FileInfo fileInfo = MultipartUploadApi.uploadFile(uplFilePaths.get(from));
                                            if (fileInfo != null) {
                                                MediaUpdateRequest mediaUpdateRequest = new MediaUpdateRequest();
                                                mediaUpdateRequest.setMediaType("photo");
                                                mediaUpdateRequest.setActionType(1);
                                                mediaUpdateRequest.setMediaPath(new AvatarInfo(fileInfo.getFilename()));
                                                return MediaUpdateApi.updateMedia(mediaUpdateRequest);
                                            }
                                            return null;
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<BaseBean<List<MediaItem2>>>() {
                                        @Override
                                        public void call(BaseBean<List<MediaItem2>> Data) {
                                            // A null result means the upload returned no file
                                            // info; it still counts toward the batch so the add
                                            // button comes back once every reply has arrived.
                                            if (Data != null) {
                                                // The reply carries the account's full media list of
                                                // mixed types, so only photo entries are kept; an
                                                // empty reply list leaves the current photos in
                                                // place.
                                                if (!Data.getData().isEmpty()) {
                                                    mediaList.clear();
                                                    for (MediaItem2 item : Data.getData()) {
                                                        if (item.getMediaType().equals("photo")) {
                                                            mediaList.add(item);
                                                        }
                                                    }
                                                }
                                                photoAdapter.notifyDataSetChanged();
                                                updatePhotoVisibility();
                                            }
                                            // photoCount counts finished uploads from 1, so the
                                            // add button comes back only when the last reply of
                                            // this batch arrives; with 3 files it is re-enabled
                                            // on the third result and reset to 1 for the next
                                            // batch.
                                            if (photoCount == uplFilePaths.size()) {
                                                addPhotoView.setEnabled(true);
                                                photoCount = 1;
                                            } else {
                                                photoCount++;
                                            }
                                        }
                                    });
                        }
                    }

            );

    /**
     * The MIME filter restricts the picker to images; the result arrives in avatarPicker's
     * callback.
     */
    public void launchAvatarPicker() {
        avatarPicker.launch("image/*");
    }

    /**
     * Results arrive in photoPicker's callback, which enforces the four-photo limit.
     */
    public void launchPhotoPicker() {
        photoPicker.launch("image/*");
    }

    /**
     * Views must be bound and styled before initData, which reads and wires them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        titleView = findViewById(R.id.title_view);
        ActivityHelper.setTranslucentForView(this, 0, titleView);
        avatarView = findViewById(R.id.avatar);
        cameraButton = findViewById(R.id.camera);
        nicknameEdit = findViewById(R.id.nickname);
        birthView = findViewById(R.id.birth);
        countryView = findViewById(R.id.country);
        aboutEdit = findViewById(R.id.desc_edit);
        countView = findViewById(R.id.count);
        submitButton = findViewById(R.id.submit_userInfo);
        photoList = findViewById(R.id.photo_list);
        addPhotoView = findViewById(R.id.add_photo);

        avatarView.setBorderColor(Color.parseColor("#B553FF"));
        // dp2px turns 2 dp into pixels for the screen density, so the border looks the same width
        // on every device.
        avatarView.setBorderWidth(DensityUtils.dp2px(2.0F));
        cameraButton.setBorderColor(Color.parseColor("#B553FF"));
        cameraButton.setBorderWidth(DensityUtils.dp2px(1.0F));

        initData();
    }

    /**
     * Copies photo entries from the session profile, sets up the horizontal photo list, fills the
     * form fields and attaches every listener, including the submit handler.
     */
    public final void initData() {
        // A null or empty media list leaves mediaList empty, so only the add button shows.
        if (ChatSession.getInstance().userProfile.getMediaList() != null && !ChatSession.getInstance().userProfile.getMediaList().isEmpty()) {
            for (MediaItem2 item : ChatSession.getInstance().userProfile.getMediaList()) {
                if (item.getMediaType().equals("photo")) {
                    mediaList.add(item);
                }
            }
        }
        // Depends only on mediaList and the bound views, so it can run before the adapter is
        // attached.
        updatePhotoVisibility();

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoList.setLayoutManager(manager);
        photoAdapter = new PhotoAdapter();
        photoList.setAdapter(photoAdapter);
        titleView.setBackgroundColor(Color.parseColor("#292838"));
        titleView.getTitle().setText(getResources().getString(R.string.edit_profile));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The lines after this block read the session profile without this check, so a session
        // profile is a precondition of this screen.
        if (ChatSession.getInstance().userProfile != null) {
            Glide.with(getContext()).load(ChatSession.getInstance().userProfile.getAvatarUrl()).into(avatarView);
            nicknameEdit.setText(ChatSession.getInstance().userProfile.getNickname());
            birthView.setText(ChatSession.getInstance().userProfile.getBirthday());
            countryView.setText(ChatSession.getInstance().userProfile.getCountry());
            aboutEdit.setText(ChatSession.getInstance().userProfile.getAbout());
        }
        birthView.setOnClickListener(v -> onBirthClick(v));
        addPhotoView.setOnClickListener(v -> onAddPhotoClick(v));
        countryView.setText(ChatSession.getInstance().userProfile.getCountry());
        countryView.setOnClickListener(v -> onCountryClick(v));
        aboutEdit.setText(ChatSession.getInstance().userProfile.getAbout());
        // Enforces the 300-character cap. Pasting text that reaches 320 characters deletes
        // characters 300 to 320 and shows "300 / 300". The delete fires this watcher once more,
        // and that pass sees exactly 300 and deletes nothing.
        aboutEdit.addTextChangedListener(new TextWatcher() {
            private final int maxLength = 300; // 最大长度
            private int length = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This writes the length of the saved about text; the lines below overwrite it
                // with the live length, so the counter ends up showing the EditText contents.
                updateAboutCount();
                length = s.length(); // 获取输入的内容大小
                if (length > maxLength) {
                    s.delete(maxLength, length); // 最多输入300字，超出部分删除
                    length = maxLength;
                }
                String countNum = length + " / " + maxLength;
                countView.setText(countNum);
            }
        });
        // The initial counter shows the length of the saved about text; if that text is null, the
        // counter keeps its layout text.
        updateAboutCount();
        avatarView.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        submitButton.setBackground(DrawableBuilder.create()
                .setSolidColor(Color.parseColor("#B553FF")).setRadius(DensityUtils.dp2px(25.0F)).build());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that follow too quickly, so one press does not start two save
                // requests.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The field texts are read here on the main thread, because the request below runs
                // on an IO thread; the constructor takes about, birthday, country, nickname in
                // that order.
                UserProfile2 newUserProfile = new UserProfile2(aboutEdit.getText().toString(), birthView.getText().toString(), countryView.getText().toString(), nicknameEdit.getText().toString());
                if (ChatSession.getInstance().userProfile != null) {
                    ChatSession.getInstance().userProfile.setNickname(nicknameEdit.getText().toString());
                    ChatSession.getInstance().userProfile.setBirthday(birthView.getText().toString());
                    ChatSession.getInstance().userProfile.setCountry(countryView.getText().toString());
                    ChatSession.getInstance().userProfile.setAbout(aboutEdit.getText().toString());
                }

                // One background chain: the avatar upload, if any, then the profile update; the
                // boolean result is handled on the main thread.
                Observable.just(1).subscribeOn(Schedulers.io()).map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer from) {
                        if (avatarPath != null) {
                            FileInfo fileInfo = null;
                            // The avatar is uploaded only when OssUploadUtils reports a host;
                            // otherwise fileInfo stays null and the failure toast is shown, and
                            // the profile update below still runs.
                            if (!OssUploadUtils.getHost().isEmpty()) {
                                fileInfo = MultipartUploadApi.uploadFile(avatarPath);
                            }

                            if (fileInfo != null) {
                                // The result of this call is not read, so the success or failure
                                // shown to the user depends only on the profile update.
                                AvatarUpdateApi.updateAvatar(new AvatarInfo(fileInfo.getFilename()));
                            } else {
                                ToastUtils2.showToast(getResources().getString(R.string.Failed_to_save_avatar));
                            }
                        }
                        return ProfileApi2.updateProfile(EditProfileActivity.this, newUserProfile);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean Data) {
                        // On success, the user info for the current user id is fetched again
                        // through RongUserInfoProvider before the toast, and then the screen
                        // closes; on failure the form stays open with its edits.
                        if (Data) {
                            RongUserInfoProvider rongUserInfoProvider = new RongUserInfoProvider();
                            rongUserInfoProvider.getUserInfo(ChatSession.getInstance().userProfile.getUserId());
                            Toast.makeText(getContext(), R.string.Save_information_successfully, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getContext(), R.string.Failed_to_save_information, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Rules by count: no photos shows only the add button; one to three photos show the list and
     * the add button; four photos hide the add button, so no fifth pick can start.
     */
    public final void updatePhotoVisibility() {
        if (mediaList.isEmpty()) {
            addPhotoView.setVisibility(View.VISIBLE);
            photoList.setVisibility(View.GONE);
        } else {
            if (mediaList.size() == 4) {
                addPhotoView.setVisibility(View.GONE);
            } else {
                addPhotoView.setVisibility(View.VISIBLE);
            }
            photoList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The avatar and the camera badge share this path: request storage permission, then open the
     * single-image picker once it is granted.
     */
    @Override
    public void onClick(View v) {
        if (v == avatarView || v == cameraButton) {
            PermissionUtils.requestStoragePermissions(this,
                    new PermissionUtils.ActivityPermissionCallback(this) {
                        @Override
                        public void onGranted() {
                            launchAvatarPicker();
                        }
                    });
        }
    }

    private void onBirthClick(View v) {
        showBirthPicker((TextView) v);
    }

    /**
     * Same permission flow as the avatar, but it opens the multi-image picker.
     */
    private void onAddPhotoClick(View v) {
        PermissionUtils.requestStoragePermissions(this,
                new PermissionUtils.ActivityPermissionCallback(this) {
                    @Override
                    public void onGranted() {
                        launchPhotoPicker();
                    }
                });
    }

    /**
     * Only the picked country name is used, through onCountryPicked.
     */
    private void onCountryClick(View v) {
        CountryPickerDialog picker =
                CountryPickerDialog.newInstance("Select Country", PickerTheme.LIGHT);

        picker.setOnCountryPickedListener((name, code, dialCode, flagDrawableResID) -> {
            // 用户选择国家后的回调
            onCountryPicked(picker, name, code, dialCode, flagDrawableResID);
        });

        picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
    }

    /**
     * code, dialCode and flagResId are ignored; countryView holds the display name that submit
     * sends as the country.
     */
    private void onCountryPicked(CountryPickerDialog picker, String name, String code, String dialCode, int flagResId) {
        // 这里可以更新UI显示选择的国家信息
        countryView.setText(name);
        picker.dismiss();
    }

    /**
     * The dialog opens on today's date, and a picked date is written to the view only if the age
     * it gives is at least 18.
     */
    public final void showBirthPicker(TextView view) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months start at 0, the same as DatePickerDialog expects, so they are passed
        // straight through and come back the same way in onDateSet.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // 使用系统自带的 DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                        Calendar selectedDate = Calendar.getInstance();
                        Log.v("editprofile", (year) + "++++" + monthOfYear + "++++" + dayOfMonth);
                        selectedDate.set(Calendar.YEAR, year);
                        selectedDate.set(Calendar.MONTH, monthOfYear);
                        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        Calendar compareCa = Calendar.getInstance();
                        compareCa.setTime(new Date(System.currentTimeMillis()));
                        // The year difference is reduced by one when this year's birthday has
                        // not yet been reached.
                        int ageDiff = compareCa.get(Calendar.YEAR) - selectedDate.get(Calendar.YEAR);
                        // A date exactly 18 years ago but one day after today's day of month gives
                        // a year difference of 18; the day check lowers it to 17, so the date is
                        // rejected.
                        if (compareCa.get(Calendar.MONTH) < selectedDate.get(Calendar.MONTH)
                                || (compareCa.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                                && compareCa.get(Calendar.DAY_OF_MONTH) < selectedDate.get(Calendar.DAY_OF_MONTH))) {
                            ageDiff--;
                        }
                        // The check includes 18 itself, so a date exactly 18 years before today is
                        // accepted.
                        if(ageDiff >= 18){
                            // The formatted text becomes the birthday string that submit sends.
                            view.setText(DateUtils.formatDate(selectedDate));
                        } else {
                            ToastUtils2.showToast(getResources().getString(R.string.must_above_18));
                        }
                    }
                },
                year, month, day);

        datePickerDialog.show();
    }

    /**
     * Reads the saved about text in the session profile, not the EditText; when it is null the
     * counter is left unchanged.
     */
    public final void updateAboutCount() {
        if (ChatSession.getInstance().userProfile.getAbout() != null) {
            int length = ChatSession.getInstance().userProfile.getAbout().length();
            String countNum = length + " / " + 300;
            countView.setText(countNum);
        }
    }

    /**
     * Shows mediaList as horizontal rows, each with a delete button that removes that photo on the
     * server.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {


        @Override
        public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's own sizes decide the row size.
            return new PhotoViewHolder(View.inflate(getContext(), R.layout.item_phpto_list, null));
        }

        @Override
        public void onBindViewHolder(PhotoAdapter.PhotoViewHolder holder, int position) {
            // The launcher icon is shown while the photo loads.
            Glide.with(getContext())
                    .load(mediaList.get(position).getMediaUrl())
                    .placeholder(getResources().getDrawable(R.mipmap.ic_launcher))

                    .into(holder.photoView);
            // The listener keeps the position from bind time; every list change calls
            // notifyDataSetChanged, which rebinds all rows and so refreshes the kept positions.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaUpdateRequest mediaUpdateRequest = new MediaUpdateRequest();
                    mediaUpdateRequest.setMediaType("photo");
                    // Action type 3 with the media id asks the server to delete that photo;
                    // uploads use type 1.
                    mediaUpdateRequest.setActionType(3);
                    mediaUpdateRequest.setDeleteMediaId(mediaList.get(position).getMediaId());

                    // Runs on the computation scheduler and returns the server's media list after
                    // the delete.
                    Observable.just(1).map(new Func1<Integer, BaseBean<List<MediaItem2>>>() {
                                @Override
                                public BaseBean<List<MediaItem2>> call(Integer from) {
                                    return MediaUpdateApi.updateMedia(mediaUpdateRequest);
                                }
                            }).subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseBean<List<MediaItem2>>>() {
                                @Override
                                public void call(BaseBean<List<MediaItem2>> Data) {
                                    if (Data != null) {
                                        // The list is cleared before the reply is read, so an
                                        // empty reply empties the photos; a null reply leaves the
                                        // list as it was and shows no toast.
                                        mediaList.clear();
                                        if (!Data.getData().isEmpty()) {
                                            for (MediaItem2 item : Data.getData()) {
                                                if (item.getMediaType().equals("photo")) {
                                                    mediaList.add(item);
                                                }
                                            }
                                        }
                                        photoAdapter.notifyDataSetChanged();
                                        updatePhotoVisibility();
                                        ToastUtils2.showToast(getResources().getString(R.string.delete_success));
                                    }
                                }
                            });
                }
            });
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }

        /**
         * Holds the photo image and its delete button, looked up once per inflated row.
         */
        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public TransableCircleImageView photoView;
            public ImageView deleteView;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                photoView = itemView.findViewById(R.id.phpto);
                deleteView = itemView.findViewById(R.id.delete);
            }
        }
    }
}
