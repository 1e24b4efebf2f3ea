package com.galretix.ehome.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galretix.ehome.R;

/**
 * Shows a notice given as an image URL, with a close button under it.
 */
public class NoticeImgDialog extends Dialog {

    private ImageView img_iv;

    @SuppressLint("InflateParams")
    public NoticeImgDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_notice_img, null);

        img_iv = view.findViewById(R.id.img_iv);
        view.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

    /**
     * Loads the image at url with Glide. A null or empty url keeps the current image.
     */
    public void setImg(String url) {
        if (TextUtils.isEmpty(url) || img_iv == null) {
            return;
        }
        Glide.with(getContext()).load(url).into(img_iv);
    }

}
