/*
 * Modal dialog that shows a captcha image loaded from a URL and returns what the user types. The
 * constructor inflates the layout, loads the image with Glide and wires three taps. Cancel closes
 * the dialog, confirm passes the typed text to ICallback and closes it, and tapping the image
 * reloads it from the same URL. Back presses and outside touches cannot dismiss it.
 */
package com.mirovik.box.activity.widgit.captcha;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mirovik.box.R;

public class ImageCaptchaDialog extends Dialog {

    /**
     * Memory and disk caching are both off, so every load, including the reload when the image is
     * tapped, fetches a fresh image from the URL instead of showing the earlier one again.
     */
    RequestOptions requestOptions = new RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE);

    private ICallback mCallback;

    private EditText etInput;

    private TextView tvCancel, tvConfirm;

    private ImageView ivCaptcha;

    public ImageCaptchaDialog(Context context, final String imageUrl, ICallback mCallback) {
        super(context, R.style.CaptchaDialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        this.mCallback = mCallback;

        setContentView(R.layout.dialog_captcha);

        etInput = findViewById(R.id.et_input);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        ivCaptcha = findViewById(R.id.iv_captcha);

        loadCaptchaImage(context, imageUrl);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed and the dialog still closes. The text is passed
                // exactly as typed, even when it is empty.
                if (ImageCaptchaDialog.this.mCallback != null) {
                    ImageCaptchaDialog.this.mCallback.onCallback(etInput.getText().toString());
                }
                dismiss();
            }
        });

        ivCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("captcha", "image captcha");
                System.out.println("captcha image captcha dialog");
                loadCaptchaImage(getContext(), imageUrl);
            }
        });
    }

    private void loadCaptchaImage(Context context, String imageUrl) {
        Glide.with(context).setDefaultRequestOptions(requestOptions)
                .load(imageUrl)
                .into(ivCaptcha);
    }

    public interface ICallback {
        void onCallback(String inputText);
    }
}
