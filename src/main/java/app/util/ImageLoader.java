/*
 * Both loads go through Glide with a circle crop.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

// 头像加载：圆形裁剪；带颜色时在头像外加一圈同色描边
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int borderColor) {
        // Sets an oval background of the colour and 2 dp padding on every side, so the cropped
        // image sits inside and a 2 dp ring shows; this replaces the view's existing background
        // and padding.
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(borderColor);
        imageView.setBackground(ring);
        int border = DensityUtils.dp2px(2);
        imageView.setPadding(border, border, border, border);
        load(context, url, imageView);
    }
}
