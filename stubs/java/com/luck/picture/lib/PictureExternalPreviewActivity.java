// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the preview of one picture of the list.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class PictureExternalPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(PictureSelector.EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringArrayListExtra(PictureSelector.EXTRA_PATHS)
                .get(getIntent().getIntExtra(PictureSelector.EXTRA_POSITION, 0));
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 网络图片交给 Glide，本地文件直接解码
        if (path.startsWith("http://") || path.startsWith("https://")) {
            Glide.with(this).load(path).into(image);
        } else {
            image.setImageBitmap(BitmapFactory.decodeFile(path.startsWith("file://") ? Uri.parse(path).getPath() : path));
        }
        setContentView(image);
    }
}
