/*
 * Defines an activity-result contract that opens the system image picker with multi-select allowed
 * and turns the returned intent into a list of image URIs. createIntent builds the request.
 * parseResult passes a successful result to getUrisFromIntent and returns an empty list otherwise.
 */
package app.util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * MultiPickImageContract 多图选择合约：
 * - 通过系统 PICK 意图选择多张图片，返回去重后的 Uri 列表；
 * - 统一解析单选/多选返回数据，处理 clipData 与 data 两种分支。
 */
public final class MultiPickImageContract extends ActivityResultContract<String, List<? extends Uri>> {
    @Override
    public Intent createIntent(Context context, String input) {
        // The input string is not used; only the image type and the multi-select flag shape the
        // request.
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    @Override
    public List<? extends Uri> parseResult(int resultCode, Intent intent) {
        return intent != null && resultCode == android.app.Activity.RESULT_OK ? getUrisFromIntent(intent) : CollectionsKt.emptyList();
    }

    public final List<Uri> getUrisFromIntent(Intent intent) {
        // A LinkedHashSet keeps URIs in the order found and drops repeats. A URI returned both as
        // data and as a clip item therefore appears once, first in the list.
        LinkedHashSet<Uri> uris = new LinkedHashSet<>();
        if (intent.getData() != null) {
            Uri uri = intent.getData();
            uris.add(uri);
        }
        ClipData clipData = intent.getClipData();
        // Returns the empty list when the intent has neither data nor clip data. Clip items
        // without a URI are skipped.
        if (clipData != null || !uris.isEmpty()) {
            if (clipData != null) {
                int i = 0;
                for (int size = clipData.getItemCount(); i < size; i++) {
                    Uri clipUri = clipData.getItemAt(i).getUri();
                    if (clipUri != null) {
                        uris.add(clipUri);
                    }
                }
            }
            return new ArrayList<>(uris);
        } else {
            return CollectionsKt.emptyList();
        }
    }
}
