/*
 * Defines an activity-result contract that opens the system image picker with multi-select off and
 * converts a successful result into a URI list. parseResult returns an empty list on cancel or a
 * null intent. getUrisFromIntent gathers the data URI and the first clip item.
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
 * SinglePickImageContract 单图选择合约：
 * - 通过系统 PICK 意图选择图片，返回列表仅包含 0 或 1 个 Uri；
 * - 统一走 parseResult 转换为 URI 列表；
 */
public final class SinglePickImageContract extends ActivityResultContract<String, List<? extends Uri>> {
    @Override
    public Intent createIntent(Context context, String input) {
        // 使用系统 PICK 意图打开相册，不允许多选
        Intent intent = new Intent(Intent.ACTION_PICK)
                .setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        return intent;
    }

    @Override
    public List<? extends Uri> parseResult(int resultCode, Intent intent) {
        // 仅在成功且包含数据时转换为 URI 列表
        return intent != null && resultCode == android.app.Activity.RESULT_OK
                ? getUrisFromIntent(intent)
                : CollectionsKt.emptyList();
    }

    /**
     * Holds at most two URIs, the data URI then the first clip item's URI, merged into one when
     * they are equal.
     */
    public final List<Uri> getUrisFromIntent(Intent intent) {
        LinkedHashSet<Uri> uris = new LinkedHashSet<>();
        if (intent.getData() != null) {
            Uri uri = intent.getData();
            uris.add(uri);
        }
        ClipData clipData = intent.getClipData();
        if (clipData != null || !uris.isEmpty()) {
            if (clipData != null) {
                // Only the first clip item is read; any further items are ignored.
                Uri clipUri = clipData.getItemAt(0).getUri();
                if (clipUri != null) {
                    uris.add(clipUri);
                }
            }
            return new ArrayList<>(uris);
        }
        return CollectionsKt.emptyList();
    }
}
