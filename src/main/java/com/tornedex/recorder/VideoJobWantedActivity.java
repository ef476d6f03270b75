package com.tornedex.recorder;

import android.content.Intent;

import com.tornedex.JobWanted.Activity.JobWantedMyResumeInforEditActivity;

/**
 * 录制视频简历: the job seeker's recorder. Records <sd>/kgg/audio/tornedex.mp4 (the file the
 * resume editor deletes after an upload) with tornedex.jpg beside it, then goes back to the editor.
 */
public class VideoJobWantedActivity extends VideoActivity {

	{
		// Runs before the parent's onCreate, so the paths become tornedex.mp4 and tornedex.jpg.
		name = "tornedex";
	}

	@Override
	protected Intent nextIntent() {
		// Always returns to the resume editor, whatever "type" extra came in.
		Intent intent = new Intent(this, JobWantedMyResumeInforEditActivity.class);
		intent.putExtra("json", getIntent().getStringExtra("json"));
		// The editor reads "type" for a new resume (json "0") and "video" for an existing one;
		// both mean these local files are the new recording to upload.
		intent.putExtra("type", "new");
		intent.putExtra("video", "0");
		intent.putExtra("path", path);
		intent.putExtra("imagePath", imagePath);
		return intent;
	}
}
