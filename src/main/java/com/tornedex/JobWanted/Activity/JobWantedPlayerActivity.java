/*
 * Plays one video, given as an intent extra "path", in a square frame as wide as the screen, with
 * the "imagePath" image shown behind it until playback starts. An http path loads the image
 * through setImageDownLoading; any other path loads it as a local bitmap. Once the video is
 * prepared it starts, and a 500 ms timer drives handleProgress, which moves the progress bar.
 * Tapping the frame toggles pause and play, while completion, a playback error or the back key
 * finish the activity. onDestroy cancels the timer and removes any pending handler messages.
 */
package com.tornedex.JobWanted.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class JobWantedPlayerActivity extends BaseActivity {
	private VideoView videoView;
	private ImageView defautImge;
	private String video_path = "";
	private String image_path = "";
	private RelativeLayout.LayoutParams layoutParams;
	private DisplayMetrics displaymetrics;
	private RelativeLayout preview_video_parent;
	private ProgressBar seekBar;

	private ImageView imgPlay;

	/**
	 * Created with the activity and set to null on completion, because a cancelled Timer cannot be
	 * scheduled again and onDestroy must not cancel it a second time.
	 */
	private Timer mTimer = new Timer();
	private ImageView player_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted_player);
		video_path = getIntent().getExtras().getString("path");
		image_path = getIntent().getExtras().getString("imagePath");

		displaymetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		preview_video_parent = (RelativeLayout) findViewById(R.id.player_parent);
		layoutParams = (RelativeLayout.LayoutParams) preview_video_parent
				.getLayoutParams();
		// Width and height are both set to the screen width, so a 1080-pixel-wide screen gives a
		// 1080 x 1080 frame.
		layoutParams.width = displaymetrics.widthPixels;
		layoutParams.height = displaymetrics.widthPixels;
		preview_video_parent.setLayoutParams(layoutParams);
		videoView = (VideoView) findViewById(R.id.player_video);
		defautImge = (ImageView) findViewById(R.id.player_defaut);
		player_bg = (ImageView) findViewById(R.id.player_bg);
		imgPlay = (ImageView) findViewById(R.id.player_play);
		seekBar = (ProgressBar) findViewById(R.id.player_seekBar);
		System.out.println("video_path =" + video_path);
		System.out.println("image_path =" + image_path);
		// Only the image source differs between the two branches; the video URI is parsed and set
		// the same way in both.
		if (video_path.startsWith("http")) {
			BaseActivity.setImageDownLoading(image_path, player_bg, false);
			Uri uri = Uri.parse(video_path);
			videoView.setVideoURI(uri);
		} else {
			player_bg.setBackgroundDrawable(new BitmapDrawable(
					BaseActivity.getLoacalBitmap(image_path)));
			Uri uri = Uri.parse(video_path);
			videoView.setVideoURI(uri);
		}
		defautImge.setVisibility(View.GONE);
		MediaController mc = new MediaController(this);
		videoView.setMediaController(mc);
		// The controller is attached but hidden, so pausing and resuming happen only through the
		// tap listener on the frame.
		mc.setVisibility(View.GONE);
		videoView.seekTo(0);
		videoView.requestFocus();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The maximum is the duration in milliseconds, the same unit getCurrentPosition
				// returns, so the progress bar reaches its end when the video does.
				seekBar.setMax(videoView.getDuration());
				videoView.start();
				player_bg.setVisibility(View.GONE);
				System.out.println("Duration = "
						+ videoView.getDuration()
				);
				imgPlay.setVisibility(View.GONE);
				// The timer ticks every 500 ms from the timer thread and only posts the poll of the
				// video view to the main thread; the seek bar is updated there in handleProgress.
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						handleProgress.post(new Runnable() {
							public void run() {
								if (videoView != null) {
									int current = videoView.getCurrentPosition();
									System.out.println("current 1= " + current);
									if (videoView.isPlaying()) {
										handleProgress.sendEmptyMessage(0);
									}
								}
							}
						});
					}
				}, 0, 500);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The timer is stopped before the playback, so no further tick can poll a video
				// view that has been stopped.
				videoView.pause();
				mTimer.cancel();
				mTimer = null;
				videoView.stopPlayback();
				imgPlay.setVisibility(View.VISIBLE);
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				finish();
				return false;
			}
		});
		preview_video_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView != null) {
					if (videoView.isPlaying()) {
						videoView.pause();
						imgPlay.setVisibility(View.VISIBLE);
					} else {
						videoView.start();
						player_bg.setVisibility(View.GONE);
						imgPlay.setVisibility(View.GONE);
					}
				}

			}
		});

	}

	/**
	 * Created on the main thread, so handleMessage runs there and can touch the progress bar;
	 * message 0 copies the current position in milliseconds into the bar.
	 */
	Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int current = videoView.getCurrentPosition();
				System.out.println("current = " + current);
				seekBar.setProgress(current);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly, and returning true consumes the key so the default
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected void onDestroy() {
		// mTimer is null once completion has cancelled it.
		if (mTimer != null)
			mTimer.cancel();
		handleProgress.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
