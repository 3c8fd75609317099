/*
 * Shows one announcement as a dialog and records how the user leaves it. The caller builds the
 * dialog with an announcement and calls showDlg, which logs a display event and shows the window;
 * the first show runs onCreate, which sizes the layout to the screen, binds the views and calls
 * showWithAccount. An announcement without a link URL gets a text layout whose only button closes
 * the dialog. One with a link gets an image layout: the image and its button open the link in an
 * HTML container, and a close icon dismisses. Both exits store the announcement id under
 * "announcement_flag".
 */
package com.mirovik.box.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.R;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.quararex.whq.android.util.StringUtil;

public class AnnounceDialog extends Dialog {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView text_announce_content;
    private TextView text_announce_title;
    private ImageView imgannouncementimg;
    private Button text_announce_btn;
    private Button img_announce_btn;
    private ImageView btn_known;
    private LinearLayout imgannouncementLayout;
    private LinearLayout textannouncementLayout;
    private TextView imgannouncementtitle;
    private RelativeLayout tag1;
    private Context mContext;

    /**
     * May be null; onCreate then sizes and binds the views but fills in no content and attaches no
     * click listeners.
     */
    private Announcement mAnnouncement;

    public AnnounceDialog(final Context context, Announcement ann) {
        super(context, R.style.AnnounceDialog);

        mContext = context;
        mAnnouncement = ann;
    }

    /**
     * Dialog runs this once, on the first show(), so the views are bound and filled only after
     * showDlg has been called.
     */
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dlg_annountment);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        ViewGroup.LayoutParams params;

        tag1 = (RelativeLayout)findViewById(R.id.tag1);
        params = tag1.getLayoutParams();
        // The card is 100 px narrower than the screen; on a 1080 px wide display it is 980 px.
        params.width = widthPixels - 100;
        tag1.setLayoutParams(params);

        imgannouncementimg = (ImageView)findViewById(R.id.imgannouncementimg);
        params = imgannouncementimg.getLayoutParams();
        // The image is another 60 px narrower than the card and half as tall as it is wide: 1080
        // px gives 920 x 460.
        params.width = widthPixels - 100 - 60;
        params.height = (int)(params.width * 0.5);
        imgannouncementimg.setLayoutParams(params);

        text_announce_btn = (Button) findViewById(R.id.text_announce_btn);
        img_announce_btn = (Button) findViewById(R.id.img_announce_btn);
        textannouncementLayout = (LinearLayout) findViewById(R.id.textannouncementLayout);
        text_announce_title = (TextView) findViewById(R.id.text_announce_title);
        text_announce_content = (TextView) findViewById(R.id.text_announce_content);
        imgannouncementLayout = (LinearLayout) findViewById(R.id.imgannouncementLayout);
        imgannouncementtitle = (TextView) findViewById(R.id.imgannouncementtitle);
        btn_known = (ImageView) findViewById(R.id.btn_known);

        if (mAnnouncement != null) {
            showWithAccount();
        }
    }

    /**
     * Logs a detail event, closes the dialog, records the announcement id, then opens the link URL
     * in the HTML container with the account type. The title is passed as the page name only when
     * it is not blank.
     */
    private View.OnClickListener goDetailOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            SubmitLogHttpQuery sh = new SubmitLogHttpQuery(mContext);
            sh.requestSubmitLog("Board_ActDetail");

            dismiss();

            // Written before the activity starts, under the same key the close listener uses, so
            // either way out of the dialog stores the id.
            PreferenceUtil.setIntValue("announcement_flag", mAnnouncement.getId(), null);

            Intent intent = new Intent(mContext, CommonHtmlContainerActivity_.class);
            intent.putExtra("accountType", mAnnouncement.getAccountType());
            intent.putExtra("plugin_url", mAnnouncement.getLinkUrl());

            if (StringUtil.isNotBlank(mAnnouncement.getTitle()))
                intent.putExtra("plugin_name", mAnnouncement.getTitle());
     
            mContext.startActivity(intent);
        }
    };

    /**
     * Shared by the text layout's button and the image layout's close icon. It stores the id and
     * dismisses without opening anything.
     */
    View.OnClickListener mOnCancelClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            PreferenceUtil.setIntValue("announcement_flag", mAnnouncement.getId(), null);
            dismiss();
        }
    };

    private void showWithAccount() {

        // A blank link URL picks the text-only layout, since there is nothing for a detail click
        // to open.
        if (StringUtil.isBlank(mAnnouncement.getLinkUrl())) {
            textannouncementLayout.setVisibility(View.VISIBLE);
            imgannouncementLayout.setVisibility(View.GONE);
            btn_known.setVisibility(View.GONE);

            text_announce_title.setText(mAnnouncement.getTitle());
            text_announce_content.setText(mAnnouncement.getContent());

            text_announce_btn.setOnClickListener(mOnCancelClickListener);
        } else {
            textannouncementLayout.setVisibility(View.GONE);
            imgannouncementLayout.setVisibility(View.VISIBLE);
            btn_known.setVisibility(View.VISIBLE);

            imgannouncementtitle.setText(mAnnouncement.getTitle());
            imageLoader.displayImage(mAnnouncement.getImgUrl(), imgannouncementimg);
            imgannouncementimg.setOnClickListener(goDetailOnClick);
            img_announce_btn.setOnClickListener(goDetailOnClick);
            btn_known.setOnClickListener(mOnCancelClickListener);
        }
    }

    /**
     * Logs the display event before show(), so the event is sent even before onCreate has built
     * the views.
     */
    public void showDlg() {
        SubmitLogHttpQuery sh = new SubmitLogHttpQuery(mContext);
        sh.requestSubmitLog("Board_ActDisplay");

        // The window animation and outside-touch cancelling are set before show(), so they apply
        // to this showing.
        this.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        this.setCanceledOnTouchOutside(true);
        this.show();
    }
}
