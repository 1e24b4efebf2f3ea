/*
 * Stand-in for BigImageViewPager's preview screen (cc.shinichi.library.view.ImagePreviewActivity):
 * the image from ImagePreview, fitted to a black full screen; a tap closes it.
 */
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImagePreviewActivity extends Activity {

    public static final String EXTRA_IMAGE = "cc.shinichi.library.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        // Shows a single image fitted to the screen, with no zooming; the library's preview also
        // pages between images and zooms them.
        Glide.with(this).load(getIntent().getStringExtra(EXTRA_IMAGE)).into(imageView);
    }
}
