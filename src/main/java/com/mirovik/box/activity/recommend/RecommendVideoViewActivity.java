/*
 * Plays a video from url. doAfterInit always creates a MediaController. Only when url is not blank
 * does it parse the URI, anchor the controller to videoView, attach it, set the URI and start
 * playback. videoView and url must be assigned before doAfterInit runs. With a blank url nothing
 * plays, and the controller stays unattached.
 */
package com.mirovik.box.activity.recommend;

import android.content.res.Configuration;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mirovik.box.activity.BaseActivity;
import com.quararex.whq.android.util.StringUtil;

public class RecommendVideoViewActivity extends BaseActivity {
	private static final String TAG = "RecommendVideoViewActivity";
	private int mPositionWhenPaused = -1;

	private MediaController mMediaController;
	private Uri mUri;

	protected VideoView videoView;
	protected String url = "";

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void doAfterInit() {
		mMediaController = new MediaController(this);

		// <<<<<< 初始化
		if (StringUtil.isNotBlank(url)) {
			mUri = Uri.parse(url);

			// The anchor places the controller overlay over videoView, and setMediaPlayer lets its
			// controls drive the same view.
			mMediaController.setAnchorView(videoView);
			mMediaController.setMediaPlayer(videoView);
			videoView.setMediaController(mMediaController);
			videoView.setVideoURI(mUri);
			videoView.requestFocus();
			videoView.start();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int orientation = getResources().getConfiguration().orientation;
		}
	}
}
