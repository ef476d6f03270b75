package com.tornedex.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tornedex.Activity.R;
import com.tornedex.Recruitment.Activity.RecruitmentCompanyInforActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 录制视频: the company's recorder. Records <sd>/kgg/audio/company.mp4 with a cover image
 * company.jpg beside it, then hands both on by the "type" extra: "Company" back to the company
 * details in edit mode, "Recrument" to the posting preview.
 */
public class VideoActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Subclasses set this in an instance initializer, which runs before onCreate, so both paths
	 * use the subclass's name.
	 */
	protected String name = "company";
	protected String path, imagePath;
	private SurfaceView surfaceView;
	private Camera camera;
	private MediaRecorder recorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/kgg/audio");
		// An existing directory is fine. The fixed file names mean each recording overwrites the
		// last.
		dir.mkdirs();
		path = dir + "/" + name + ".mp4";
		imagePath = dir + "/" + name + ".jpg";

		// The camera is held from here until onDestroy releases it.
		camera = Camera.open();
		// The screens are portrait.
		camera.setDisplayOrientation(90);
		surfaceView = (SurfaceView) findViewById(R.id.video_surface);
		surfaceView.getHolder().addCallback(this);

		findViewById(R.id.video_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps do not start a second recorder.
				if (recorder == null) {
					start();
				}
			}
		});
		findViewById(R.id.video_stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recorder != null) {
					stop();
				}
			}
		});
	}

	private void start() {
		try {
			// MediaRecorder can only use the camera once it is unlocked; stop() locks it again.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			// MediaRecorder needs its sources before the output format, and the format before the
			// encoders. Another order throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// Matches the 90-degree preview, so playback is upright.
			recorder.setOrientationHint(90);
			recorder.setOutputFile(path);
			recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Stops, saves the cover image beside the video, hands both on and closes. */
	private void stop() {
		recorder.stop();
		recorder.release();
		recorder = null;
		// Hands the camera back to this activity after the recorder has let go of it.
		camera.lock();
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		// createBitmap throws on a zero size, hence the floor of 1 when the preview has not been
		// laid out.
		if (bitmap == null) {
			// No frame could be read back from the file: a plain cover the size of the preview.
			bitmap = Bitmap.createBitmap(Math.max(surfaceView.getWidth(), 1), Math.max(surfaceView.getHeight(), 1), Bitmap.Config.RGB_565);
		}
		try {
			FileOutputStream out = new FileOutputStream(imagePath);
			// JPEG at quality 90 of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivity(nextIntent());
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/** The screen the recording goes to, with the extras that screen reads. */
	protected Intent nextIntent() {
		Intent intent;
		// The "type" extra is required. Anything other than "Company" goes to the posting preview.
		if (getIntent().getStringExtra("type").equals("Company")) {
			intent = new Intent(this, RecruitmentCompanyInforActivity.class);
			// Any name but "RecruitmentCompanyInforActivity" makes the save upload these files.
			intent.putExtra("activityName", "VideoActivity");
		} else {
			intent = new Intent(this, RecrumentFFmpegPreviewActivity.class);
			// "0": a fresh recording, not the posting's server video.
			intent.putExtra("video", "0");
			intent.putExtra("resume_id", getIntent().getStringExtra("resume_id"));
		}
		intent.putExtra("json", getIntent().getStringExtra("json"));
		intent.putExtra("path", path);
		intent.putExtra("imagePath", imagePath);
		return intent;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// surfaceCreated starts the preview again if the surface comes back.
		camera.stopPreview();
	}

	@Override
	protected void onDestroy() {
		// Releases a recorder still open when the screen closes mid-recording.
		if (recorder != null) {
			recorder.release();
		}
		camera.release();
		super.onDestroy();
	}
}
