/*
 * Lets a company fill in a job posting beside a preview of a recorded clip, then upload both as a
 * multipart form. onCreate reads the clip and cover paths and the "json" extra, and sets up a
 * looping MediaPlayer that draws into the TextureView once its surface is ready. When a posting is
 * being edited, SetData fills the form from that JSON, using lookup helpers that map ids to titles
 * cached as JSON arrays in the "ks" preferences. Taps on the form open popups that write both a
 * visible title and a hidden id field, and the full-time and part-time checkmarks fold into one
 * work_nature code. The save button runs IsEmpty and asks for confirmation, then SaveData posts
 * the fields on a background task while a loading overlay shows the percentage sent.
 */
package com.tornedex.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.JobListParentsActivity;
import com.tornedex.Activity.R;
import com.tornedex.Recruitment.Activity.RecruitmentMyRecrumentListActivity;
import com.tornedex.adapter.ListViewAdapter;
import com.tornedex.util.CustomMultiPartEntity;
import com.tornedex.util.DatabaseDB;
import com.tornedex.util.ToastUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

//录制完成后的预览
@SuppressLint("NewApi")
public class RecrumentFFmpegPreviewActivity extends Activity implements TextureView.SurfaceTextureListener,View.OnClickListener,MediaPlayer.OnCompletionListener{
    /**
     * The video target; the activity listens for its SurfaceTexture and only then builds a Surface
     * for the player.
     */
    private TextureView surfaceView;
    /**
     * Created only when the path ends in ".mp4", and released and nulled in onDestroy;
     * handleProgress skips the null check because the timer task posts only while the player
     * exists and plays.
     */
    private MediaPlayer player;
    private ImageView imagePlay;
    private TextView title_text,save_text;
    private TextView currentTime_Text,durationTime_text;
    /**
     * Loading overlay; onCreate adds one and hides it, and SaveData's onPreExecute swaps this
     * reference for a fresh overlay so onPostExecute hides the one showing upload progress.
     */
    public ImageView progress_close;
    public View progress_view;
    /**
     * Text of the upload overlay, set in onPreExecute and rewritten with the percentage in
     * onProgressUpdate, which checks it for null first.
     */
    private TextView proressText;
    /**
     * video_path and img_path start from the "path" and "imagePath" extras, and SetData may
     * replace them from the posting JSON; resume_Json is the "json" extra, "0" for a new posting
     * and otherwise the posting's JSON object.
     */
    private String  video_path="",img_path="",resume_Json="";
    /**
     * Points at "ks_recruitment" after onCreate, but getSalaries and getAddress reassign it to
     * "ks", which is why SaveData reopens "ks_recruitment" before reading company_id.
     */
    public SharedPreferences sharePre;
    private ImageView cancelBtn;
    private LinearLayout edit_name;
    private EditText edit_jobname,edit_sex,edit_edu,edit_time,edit_xinzi,edit_tel,edit_people;
    private RelativeLayout share_Layout;
    private ImageView defautImge,img_jianzhi,Img_quanzhi;
    /**
     * Comma-joined ids of the picked jobs, built by setJob or read from the JSON by SetData, and
     * sent as job_id.
     */
    private String job_ids="";
    /**
     * Read from "company_id" in "ks_recruitment", "-1" when the key is absent.
     */
    private String id="-1";
    private String job_name="";
    /**
     * Checkmark states for full-time (IsQuanzhi) and part-time (IsJianzhi); the start state,
     * full-time only, matches work_nature "1", and IsEmpty refuses to upload while both are false.
     */
    private boolean IsJianzhi=false,IsQuanzhi=true;
    /**
     * Byte length of the whole multipart body, written on the background thread after all parts
     * are added and before execute, so the progress listener divides by the final size.
     */
    private long totalSize;
    /**
     * Ids SaveData sends, each kept in step with the text of its field: edu_id from
     * EducationListDialog or SetData, and sex from SexSelectDialog or SetData, which both use the
     * codes 1, 2 and 3 for the same labels.
     */
    private String edu_id="0";
    private String sex="1";
    private String company_id="";
    /**
     * work_nature encodes the two checkmarks: "1" full-time only, "2" part-time only, "3" both,
     * "0" neither, as set by onClick and SetWorkNature.
     */
    private String work_nature="1";
    /**
     * time_id and salary_id stay empty until chosen in a popup or loaded by SetData; getSalaries
     * also writes salary_id as a side effect.
     */
    private  String time_id="",salary_id="";
    /**
     * Only one popup is tracked at a time; each dialog builder overwrites these fields and the
     * handlers that dismiss it in code also null both, which lets the sex field's tap tell whether
     * its popup is open.
     */
    private PopupWindow popupWindow ;
    private View popupWindowView;
    /**
     * Set when the job picker is opened; onRestart applies the stored job picks only when it is
     * true.
     */
    private boolean isJob;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recrument_ffmpeg_preview);
        sharePre=getSharedPreferences("ks_recruitment", MODE_PRIVATE);
        id=sharePre.getString("company_id", "-1");
        cancelBtn=(ImageView) findViewById(R.id.jobwanted_myresume_back);
        cancelBtn.setOnClickListener(this);
        // resume_Json decides the mode throughout: "0" is a new posting, and anything else is
        // parsed by SetData and makes SaveData send the edit request.
        resume_Json=getIntent().getStringExtra("json");
        // Screen metrics are used only to size the video container in the ".mp4" branch.
        DisplayMetrics dm = new DisplayMetrics();
        RecrumentFFmpegPreviewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        surfaceView = (TextureView) findViewById(R.id.preview_video);
        durationTime_text=(TextView) findViewById(R.id.preview_video_job_durationTime);
        currentTime_Text=(TextView) findViewById(R.id.preview_video_job_currTime);

        RelativeLayout relayout=(RelativeLayout) findViewById(R.id.recruitment_resumeinfor_parent);
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) relayout.getLayoutParams();

        LayoutInflater inflater = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Full-screen loading overlay laid over the content; it stays up while the rest of
        // onCreate runs and is hidden at its end.
        progress_view = inflater.inflate(R.layout.loading, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.addContentView(progress_view, params);

        // prepare runs from onSurfaceTextureAvailable, so the player has to be created further
        // down in this method before the view is first drawn.
        surfaceView.setSurfaceTextureListener(this);
        surfaceView.setOnClickListener(this);

        video_path=getIntent().getStringExtra("path");
        img_path=getIntent().getStringExtra("imagePath");
        imagePlay=(ImageView) findViewById(R.id.previre_play);
        defautImge=(ImageView) findViewById(R.id.previre_resumeinfor_bg);
        ToastUtil.show(img_path);
        // Only an ".mp4" path gets a player, a near-square container and the progress timer;
        // otherwise the play icon is made invisible (keeping its space) and player stays null.
        // Example: a 1080-pixel-wide screen gives a 1080 by 1060 container.
        if (video_path.endsWith(".mp4")) {
            defautImge.setVisibility(View.GONE);
            lp.width=dm.widthPixels;
            lp.height=dm.widthPixels-20;
            relayout.setLayoutParams(lp);

            imagePlay.setOnClickListener(this);
            player=new MediaPlayer();
            player.setOnCompletionListener(this);
            BaseActivity.setImageDownLoading(img_path, relayout, false);
            // First tick at once, then every 1000 ms; the task posts to handleProgress only while
            // the player is playing.
            mTimer.schedule(mTimerTask, 0,1000);
        }else {
            imagePlay.setVisibility(View.INVISIBLE);
        }

        save_text=(TextView) findViewById(R.id.recruitment_resumeinfor_save);
        edit_name=(LinearLayout) findViewById(R.id.recruitment_resumeinfor_nameLayout);
        edit_jobname=(EditText) findViewById(R.id.recruitment_resumeinfor_jobname);
        edit_sex=(EditText) findViewById(R.id.recruitment_resumeinfor_sex);
        edit_edu=(EditText) findViewById(R.id.recruitment_resumeinfor_edu);
        edit_time=(EditText) findViewById(R.id.recruitment_resumeinfor_time);
        edit_xinzi=(EditText) findViewById(R.id.recruitment_resumeinfor_xinzi);
        edit_tel=(EditText) findViewById(R.id.recruitment_resumeinfor_tel);
        edit_people=(EditText) findViewById(R.id.recruitment_resumeinfor_people);
        Img_quanzhi=(ImageView) findViewById(R.id.recruitment_resumeinfor_quanzhi);
        img_jianzhi=(ImageView) findViewById(R.id.recruitment_resumeinfor_jianzhi);
        share_Layout=(RelativeLayout) findViewById(R.id.recruitment_resumeinfor_share);

        // The save button is labelled as an upload here, and the share and name rows are hidden on
        // this screen.
        save_text.setText("上传");
        share_Layout.setVisibility(View.GONE);
        edit_name.setVisibility(View.GONE);
        // Contact phone starts from the saved company phone; SetData overwrites it when a posting
        // is loaded.
        edit_tel.setText(sharePre.getString("company_tel", ""));
        // deleteJob_ runs on the "recruitment" table before any job is picked, ahead of the
        // getJob_ read in onRestart when the picker returns.
        DatabaseDB db=new DatabaseDB(RecrumentFFmpegPreviewActivity.this, "recruitment");
        db.deleteJob_();
        db.close();
        // Both branches enable the same fields; the only difference is that an existing posting is
        // loaded into them by SetData.
        if (resume_Json.equals("0")) {//新增
            edit_jobname.setEnabled(true);
            img_jianzhi.setEnabled(true);
            edit_name.setEnabled(true);
            edit_people.setEnabled(true);
            edit_time.setEnabled(true);
            edit_sex.setEnabled(true);
            edit_xinzi.setEnabled(true);
            edit_edu.setEnabled(true);
            edit_tel.setEnabled(true);
        }else {
            edit_jobname.setEnabled(true);
            img_jianzhi.setEnabled(true);
            edit_name.setEnabled(true);
            edit_people.setEnabled(true);
            edit_time.setEnabled(true);
            edit_sex.setEnabled(true);
            edit_xinzi.setEnabled(true);
            edit_edu.setEnabled(true);
            edit_tel.setEnabled(true);

            // Runs after the ".mp4" check, so the player setup follows the intent's path, while
            // prepare, called later when the surface is ready, uses whatever path SetData leaves
            // in video_path.
            SetData();
        }
        // These fields are chosen rather than typed: clicks on them open the popups or the job
        // picker in onClick.
        edit_jobname.setOnClickListener(this);
        Img_quanzhi.setOnClickListener(this);
        img_jianzhi.setOnClickListener(this);
        edit_sex.setOnClickListener(this);
        edit_edu.setOnClickListener(this);
        edit_xinzi.setOnClickListener(this);
        edit_time.setOnClickListener(this);
        save_text.setOnClickListener(this);

        progress_view.setVisibility(View.GONE);
    }
    @Override
    protected void onStop() {
        // Pauses rather than stops, so playback can resume from the same spot, and shows the play
        // icon for that.
        if (player != null && player.isPlaying()) {
            player.pause();
            imagePlay.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Order matters: cancelling the timer stops new ticks, and removing queued messages keeps
        // handleProgress from reading the player that is released and nulled just below.
        mTimer.cancel();
        handleProgress.removeMessages(0);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
    /**
     * Its task runs on the timer's own thread and only posts a message; all player and view access
     * happens in handleProgress.
     */
    private Timer mTimer = new Timer();
    /**
     * Created with the activity on the main thread, so its messages run there. Each tick shows the
     * position and compares it with tmp from the previous tick; because prepare turns looping on,
     * reaching the end jumps back to the start, and a smaller position marks that wrap. Example:
     * ticks at 9000 ms and then 1000 ms on a 10 s clip give 1000 < 9000, so the clip is put back
     * at 0, paused and the play icon shown.
     */
    Handler handleProgress= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int position = player.getCurrentPosition();
                    if (player.getDuration() > 0) {
                        currentTime_Text.setText(BaseActivity.getDate(position)+" / ");
                    }
                    if (position < tmp) {
                        player.seekTo(0);
                        player.pause();
                        imagePlay.setVisibility(View.VISIBLE);
                        ToastUtil.show("=======================");
                    }
                    tmp = position;
                    break;
                default:
                    break;
            }
        }
    };
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                handleProgress.sendEmptyMessage(0);
            }
        }
    };
    /**
     * Position in ms seen at the last tick; it starts at 0, so the first tick never counts as a
     * wrap.
     */
    private int tmp;


    /**
     * Configures the player for video_path on the given surface and prepares it synchronously on
     * the calling thread, which here is the main thread through onSurfaceTextureAvailable. reset
     * first lets the player be configured again each time a texture becomes available. Any
     * failure, such as a missing file, is swallowed, leaving the time labels untouched and the
     * player without a source.
     */
    private void prepare(Surface surface) {
        try {
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(video_path);
            player.setSurface(surface);
            // With looping on, the end of the clip is caught by the wrap check in handleProgress.
            player.setLooping(true);
            player.prepare();
            player.seekTo(0);
            int currentPosition=player.getCurrentPosition();
            int duration=player.getDuration();
            // Labels are set only for a positive duration; the total is written once here and the
            // current time by each tick.
            if (duration > 0) {
                currentTime_Text.setText(BaseActivity.getDate(currentPosition)+" / ");
                durationTime_text.setText(BaseActivity.getDate(duration));
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Uploads the form on an AsyncTask: onPreExecute shows a fresh overlay, doInBackground posts
     * the multipart body and returns the raw response, onProgressUpdate shows the percentage, and
     * onPostExecute reads status and message. Called only after IsEmpty passes and the
     * confirmation in onClick.
     */
    private void SaveData(){
        // Reopened because getSalaries and getAddress switch the shared field to "ks", and
        // company_id below must come from "ks_recruitment".
        sharePre= getSharedPreferences("ks_recruitment", MODE_PRIVATE);
        AsyncTask<String, Integer, String> task=new AsyncTask<String, Integer, String>(){
            @Override
            protected String doInBackground(String... params) {
                String url="";
                String JSON = null;

                HttpClient httpclient = new DefaultHttpClient();
                HttpContext httpContext = new BasicHttpContext();
                try {
                    CustomMultiPartEntity requestContent = new CustomMultiPartEntity(
                            new CustomMultiPartEntity.ProgressListener() {

                                @Override
                                public void transferred(long num) {
                                    // Called as bytes are written, by which time totalSize is
                                    // final. Example: 2,500,000 of 10,000,000 bytes gives 25.
                                    publishProgress((int) ((num / (float) totalSize) * 100));
                                }
                            });

                    HttpPost httpPost=null;
                    // New postings go to the create endpoint; when isCompany is set on the list
                    // screen, the media parts are sent as empty strings instead of files.
                    if (resume_Json.equals("0")) {//新增
                        url=BaseActivity.Urlstr+"companyHiring/new.json";
                        httpPost = new HttpPost(url);
                        if (RecruitmentMyRecrumentListActivity.isCompany) {
                            requestContent.addPart("resume_video",new StringBody(""));
                            requestContent.addPart("resume_image", new StringBody(""));
                        }else{
                            requestContent.addPart("resume_video",new FileBody(new File(video_path)));//文件路径
                            requestContent.addPart("resume_image", new FileBody(new File(img_path)));
                        }
                    }else{
                        // Edits name the posting by the "resume_id" extra (a missing extra is sent
                        // as the text "null") and attach new video and cover files unless the
                        // "video" extra is "1", the case where SetData took the paths from the
                        // existing posting.
                        url=BaseActivity.Urlstr+"CompanyHiring/Eidt.json";
                        httpPost = new HttpPost(url);
                        requestContent.addPart("company_hiring_id", new StringBody(getIntent().getStringExtra("resume_id")+"",Charset.forName("UTF-8")));
                        String VideoTag=getIntent().getStringExtra("video");
                        if (!VideoTag.equals("1")) {
                            requestContent.addPart("resume_video",new FileBody(new File(video_path)));
                            requestContent.addPart("resume_image", new FileBody(new File(img_path)));
                        }
                    }

                    // company_id comes from the preferences, not from the field SetData loads; the
                    // other ids come from fields that the popups and SetData keep in step with the
                    // visible text.
                    requestContent.addPart("company_id", new StringBody(sharePre.getString("company_id", "-1")+"",Charset.forName("UTF-8")));
                    requestContent.addPart("work_sex", new StringBody(sex+"",Charset.forName("UTF-8")));
                    requestContent.addPart("work_tel", new StringBody(edit_tel.getText().toString().trim(),Charset.forName("UTF-8")));
                    requestContent.addPart("education_id",new StringBody(edu_id+"",Charset.forName("UTF-8")));
                    requestContent.addPart("salary_id", new StringBody(salary_id+"",Charset.forName("UTF-8")));
                    requestContent.addPart("work_yeare", new StringBody(time_id+"",Charset.forName("UTF-8")));
                    requestContent.addPart("work_nature", new StringBody(work_nature+"",Charset.forName("UTF-8")));
                    requestContent.addPart("work_link_man", new StringBody(edit_people.getText().toString().trim(),Charset.forName("UTF-8")));
                    requestContent.addPart("job_id", new StringBody(job_ids,Charset.forName("UTF-8")));

                    // Must follow every addPart and precede execute so the progress listener
                    // divides by the full size.
                    totalSize = requestContent.getContentLength();
                    httpPost.setEntity(requestContent);

                    HttpResponse response = httpclient.execute(httpPost,httpContext);
                    JSON = EntityUtils.toString(response.getEntity());
                    System.out.println(JSON);
                }catch (Exception e) {
                    e.printStackTrace();
                }

                // null when any step throws, since JSON is set only after a response body has been
                // read.
                return JSON;
            }


            @Override
            protected void onPostExecute(String result) {
                // The raw response is shown before it is checked.
                ToastUtil.show("上传数据 ： \n"+result);
                progress_view.setVisibility(View.GONE);
                // An empty or non-JSON reply counts as a connection failure; a JSON reply is
                // judged by its status field.
                if ("".equals(result)||!BaseActivity.checkjson(result)) {
                    ToastUtil.show(RecrumentFFmpegPreviewActivity.this, "服务器连接失败！");
                }else{
                    JSONObject jsobj=JSONObject.parseObject(result);
                    // On success the list screen's IsOne flag is set before this screen finishes;
                    // any other status keeps the form open and shows the server's message.
                    if (jsobj.getString("status").equals("success")) {
                        ToastUtil.show(RecrumentFFmpegPreviewActivity.this, jsobj.getString("message"));
                        RecruitmentMyRecrumentListActivity.IsOne=true;
                        finish();
                    }else{
                        ToastUtil.show(RecrumentFFmpegPreviewActivity.this, jsobj.getString("message"));
                    }
                }
                super.onPostExecute(result);
            }

            @Override
            protected void onPreExecute() {
                // Replaces progress_view with a new overlay and keeps its text view, so progress
                // updates and the hide in onPostExecute both target the overlay shown for this
                // upload.
                LayoutInflater inflater = (LayoutInflater) RecrumentFFmpegPreviewActivity.this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                progress_view = inflater.inflate(R.layout.loading, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                proressText=(TextView) progress_view.findViewById(R.id.progressBar_text);
                proressText.setText("正在上传数据...");
                RecrumentFFmpegPreviewActivity.this.addContentView(progress_view, params);
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                if (proressText!=null) {
                    proressText.setText("已上传："+values[0]+"%");
                }
                super.onProgressUpdate(values);
            }

        };
        task.execute();
    }
    /**
     * Loads an existing posting from resume_Json into the fields and ids. Each key read must be
     * present, since toString is called on every value. Titles for salary, education and
     * experience come from the cached lookups, and work_nature is applied through SetWorkNature.
     */
    private void SetData() {
        System.out.println("resume_Json ="+resume_Json);
        JSONObject jsonObj=JSONObject.parseObject(resume_Json);

        String VideoTag=getIntent().getStringExtra("video");
        // When the "video" extra is "1", the posting's video_path and image_path replace the
        // intent paths, and SaveData then sends no new files.
        if (VideoTag.equals("1")) {
            video_path=jsonObj.getString("video_path").toString().trim();
            img_path=jsonObj.getString("image_path").toString().trim();
        }
        job_ids=jsonObj.getString("job_id").toString().trim();
        edit_jobname.setText(jsonObj.getString("job_title").toString().trim());
        company_id=jsonObj.getString("company_id").toString().trim();
        sex=jsonObj.getString("work_sex").toString().trim();
        // Only codes 1, 2 and 3 set a label; any other code leaves the field as the layout made
        // it, while sex still holds that code.
        if (sex.equals("1")) {
            edit_sex.setText("男");
        }if (sex.equals("2")) {
            edit_sex.setText("女");
        }if (sex.equals("3")) {
            edit_sex.setText("不限");
        }
        // getSalaries also stores the code in salary_id, so no separate assignment is needed here.
        edit_xinzi.setText(getSalaries(jsonObj.getString("salary_id").toString().trim()));
        edu_id=jsonObj.getString("education_id").toString().trim();
        edit_edu.setText(getEducation(edu_id));
        time_id=jsonObj.getString("work_yeare").toString().trim();
        edit_time.setText(getWorkYear(time_id));
        edit_people.setText(jsonObj.getString("work_link_man").toString().trim());
        edit_tel.setText(jsonObj.getString("work_tel").toString().trim());
        SetWorkNature(jsonObj.getString("work_nature").toString().trim());
    }
    /**
     * An empty code falls back to "1". IsQuanzhi, IsJianzhi and the checkmark images follow the code;
     * "1" and an empty code keep the screen's start (full-time only).
     */
    private void SetWorkNature(String work_nature2) {
        if (work_nature2.equals("")) {
            work_nature="1";
        }else{
            work_nature=work_nature2;
        }
        if (work_nature2.equals("1")) {//全职
            Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.dagouquanzhi));
        }
        if (work_nature2.equals("2")) {
            IsQuanzhi=false;
            IsJianzhi=true;
            Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.wudagouquanzhi));
            img_jianzhi.setBackground(getResources().getDrawable(R.drawable.dagoujianzh));
        }
        // For "3", IsQuanzhi is left alone and keeps its start value true; "0" or any unknown code
        // changes neither flag nor image.
        if (work_nature2.equals("3")) {
            IsJianzhi=true;
            Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.dagouquanzhi));
            img_jianzhi.setBackground(getResources().getDrawable(R.drawable.dagoujianzh));
        }
    }
    /**
     * Finds the title for a work-experience id in the "work_year" array cached in "ks", and the
     * last entry with that id wins. It returns a single space, not an empty string, when the id is
     * empty, the cache is missing ("-") or nothing matches, and IsEmpty's length check counts that
     * space as filled.
     */
    public String getWorkYear(String id){
        String title=" ";
        if (id!=null&&id.length()>0) {
            SharedPreferences sharePre=getSharedPreferences("ks", MODE_PRIVATE);
            String str_work_year=sharePre.getString("work_year", "-");
            if (!str_work_year.equals("-")) {
                JSONArray array=JSONArray.parseArray(str_work_year);
                for (int i = 0; i < array.size(); i++) {
                    if (array.getJSONObject(i).getString("id").equals(id)) {
                        title=array.getJSONObject(i).getString("title");
                    }
                }
            }
        }
        return title;
    }
    /**
     * Shows a full-screen, focusable popup listing the cached "work_year" entries; picking one
     * stores its id in time_id and its title in edit_time, then dismisses the popup. The anchor
     * view cancelBtn only supplies the window the popup attaches to.
     */
    private  void  WorkTimeListDialog(){
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        popupWindowView = inflater.inflate(R.layout.popupwindow_list, null);
        popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupAnimation);

        ListView listview=(ListView) popupWindowView.findViewById(R.id.list_popupwindow_listview);
        // Each row is a map with "name" and "id", the shape the click handler reads back by
        // position.
        ArrayList<Object> items=new ArrayList<>();

        SharedPreferences sharePre=getSharedPreferences("ks", MODE_PRIVATE);
        JSONArray list=JSONArray.parseArray(sharePre.getString("work_year","-"));
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> map=new HashMap<>();
            map.put("name", list.getJSONObject(i).getString("title"));
            map.put("id", list.getJSONObject(i).getString("id"));
            items.add(map);
        }
        final ListViewAdapter adapter=new ListViewAdapter(RecrumentFFmpegPreviewActivity.this, items, false);
        listview.setAdapter(adapter);

        title_text=(TextView) popupWindowView.findViewById(R.id.list_popupwindow_title);
        title_text.setText("工作经验");

        Button comButton=(Button) popupWindowView.findViewById(R.id.list_popupwindow_comButton);
        // The confirm button is hidden because a tap on a row is the choice.
        comButton.setVisibility(View.GONE);

        ImageView backImage=(ImageView) popupWindowView.findViewById(R.id.list_popupwindow_back);

        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                HashMap<String, Object> map=(HashMap<String, Object>) adapter.getItem(position);
                time_id=map.get("id").toString();
                edit_time.setText(map.get("name").toString());
                // Both fields are nulled after dismissal so the sex toggle and later dialogs see
                // no popup open.
                if (popupWindow!=null) {
                    popupWindow.dismiss();
                    popupWindowView=null;
                    popupWindow=null;
                }
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow!=null) {
                    popupWindow.dismiss();
                    popupWindowView=null;
                    popupWindow=null;
                }

            }
        });
        popupWindow.showAtLocation(cancelBtn, Gravity.CENTER, 0, 0);
    }
    /**
     * Same popup as WorkTimeListDialog, but listing the cached "salaries" entries and writing
     * salary_id and edit_xinzi.
     */
    private  void  XinziListDialog(){
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        popupWindowView = inflater.inflate(R.layout.popupwindow_list, null);
        popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupAnimation);

        ListView listview=(ListView) popupWindowView.findViewById(R.id.list_popupwindow_listview);
        ArrayList<Object> items=new ArrayList<>();

        SharedPreferences sharePre=getSharedPreferences("ks", MODE_PRIVATE);
        JSONArray list=JSONArray.parseArray(sharePre.getString("salaries","-"));
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> map=new HashMap<>();
            map.put("name", list.getJSONObject(i).getString("title"));
            map.put("id", list.getJSONObject(i).getString("id"));
            items.add(map);
        }
        final ListViewAdapter adapter=new ListViewAdapter(RecrumentFFmpegPreviewActivity.this, items, false);
        listview.setAdapter(adapter);

        title_text=(TextView) popupWindowView.findViewById(R.id.list_popupwindow_title);
        title_text.setText("薪 资");

        Button comButton=(Button) popupWindowView.findViewById(R.id.list_popupwindow_comButton);
        comButton.setVisibility(View.GONE);

        ImageView backImage=(ImageView) popupWindowView.findViewById(R.id.list_popupwindow_back);

        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                HashMap<String, Object> map=(HashMap<String, Object>) adapter.getItem(position);
                salary_id=map.get("id").toString();
                edit_xinzi.setText(map.get("name").toString());
                if (popupWindow!=null) {
                    popupWindow.dismiss();
                    popupWindowView=null;
                    popupWindow=null;
                }
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow!=null) {
                    popupWindow.dismiss();
                    popupWindowView=null;
                    popupWindow=null;
                }

            }
        });
        popupWindow.showAtLocation(cancelBtn, Gravity.CENTER, 0, 0);
    }
    /**
     * Rebuilds job_ids and job_name from the stored picks, joining each with commas in list order,
     * and shows the names. Example: picks {job_ids 4, job_name A} and {job_ids 9, job_name B} give
     * job_ids "4,9" and the text "A,B". An empty list clears both and empties the field.
     */
    private void setJob(List<Map<String, Object>> list){
        job_ids="";
        job_name="";
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map=list.get(i);
            // The first entry is recognised by job_name still being empty, so after a pick with an
            // empty name the next entry starts both lists again.
            if (job_name.equals("")) {
                job_ids=map.get("job_ids").toString();
                job_name=map.get("job_name").toString();
            }else{
                job_name+=","+map.get("job_name").toString();
                job_ids+=","+map.get("job_ids").toString();
            }
        }
        edit_jobname.setText(job_name);
    }

    //薪资获取
    public String getSalaries(String id){
        // salary_id is written before the lookup, so even an id with no match is kept and sent by
        // SaveData.
        salary_id=id;
        // Returns "" when the id is empty, the "salaries" cache is missing or no entry matches;
        // with duplicate ids the last one wins.
        String title="";
        if (id!=null&&id.length()>0) {
            // Reassigns the shared sharePre field to "ks", which SaveData undoes before reading
            // company_id.
            sharePre= getSharedPreferences("ks", MODE_PRIVATE);
            String str_category=sharePre.getString("salaries", "-");
            if (!str_category.equals("-")) {
                JSONArray array=JSONArray.parseArray(str_category);
                for (int i = 0; i < array.size(); i++) {
                    if (array.getJSONObject(i).getString("id").equals(id)) {
                        title=array.getJSONObject(i).getString("title");
                    }
                }
            }
        }
        return title;
    }

    //地址获取，code：地址代码
    public String getAddress(String provcode,String citycode,String areacode,boolean isQuanCheng){
        // Builds an address from province, city and area codes in the nested "city" cache:
        // province objects hold a "city" array whose objects hold an "area" array, each with code
        // and title. With isQuanCheng true the three titles are joined, so P, X市 and Y give
        // "PX市Y"; with false the province is dropped and 市 in the city title becomes "-", giving
        // "X-Y". A province match with no city match returns just the province title, and an empty
        // provcode returns "".
        String address="";
        if (!provcode.equals("")) {
            // Like getSalaries, this switches the shared sharePre field to "ks".
            sharePre= getSharedPreferences("ks", MODE_PRIVATE);
            String str_city=sharePre.getString("city", "-");
            if (!str_city.equals("-")) {
                JSONArray array=JSONArray.parseArray(str_city);
                for (int i = 0; i < array.size(); i++) {
                    if (array.getJSONObject(i).getString("code").equals(provcode)) {
                        address=array.getJSONObject(i).getString("title");
                        JSONArray city_array=JSONArray.parseArray(array.getJSONObject(i).getString("city"));
                        for (int j = 0; j < city_array.size(); j++) {
                            if (city_array.getJSONObject(j).getString("code").equals(citycode)) {
                                if (isQuanCheng) {
                                    address+=city_array.getJSONObject(j).getString("title");
                                    JSONArray area_array=JSONArray.parseArray(city_array.getJSONObject(j).getString("area"));
                                    for (int k = 0; k < area_array.size(); k++) {
                                        if (area_array.getJSONObject(k).getString("code").equals(areacode)) {
                                            address+=area_array.getJSONObject(k).getString("title");
                                        }
                                    }
                                }else{
                                    address=city_array.getJSONObject(j).getString("title").replace("市", "-");
                                    JSONArray area_array=JSONArray.parseArray(city_array.getJSONObject(j).getString("area"));
                                    for (int k = 0; k < area_array.size(); k++) {
                                        if (area_array.getJSONObject(k).getString("code").equals(areacode)) {
                                            address+=area_array.getJSONObject(k).getString("title");
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

        return address;
    }
    //学历获取
    public String getEducation(String id){
        // Same lookup as getSalaries against the "education" cache, but with a local preferences
        // variable and no side effect; returns "" when nothing matches.
        String title="";
        if (id!=null&&id.length()>0) {
            SharedPreferences sharePre= getSharedPreferences("ks", MODE_PRIVATE);
            String str_category=sharePre.getString("education", "-");
            if (!str_category.equals("-")) {
                JSONArray array=JSONArray.parseArray(str_category);
                for (int i = 0; i < array.size(); i++) {
                    if (array.getJSONObject(i).getString("id").equals(id)) {
                        title=array.getJSONObject(i).getString("title");
                    }
                }
            }
        }
        return title;
    }
    //意向职业获取
    public String getJobs(String str){
        // Joins the job_title of every object in the JSON array with commas, so entries A and B
        // give "A,B"; null or empty input gives "" without parsing.
        String jobs="";
        if (str!=null&&str.length()>0) {
            JSONArray array=JSONArray.parseArray(str);
            ToastUtil.show(array.toString());
            for (int i = 0; i < array.size(); i++) {
                if (jobs.equals("")) {
                    jobs=array.getJSONObject(i).getString("job_title");
                }else{
                    jobs+=","+array.getJSONObject(i).getString("job_title");
                }
            }
        }
        return jobs;
    }
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {
        // The player draws into a Surface that wraps the new texture, and prepare configures it
        // again for each texture that becomes available.
        Surface s = new Surface(surface);
        this.prepare(s);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the texture on its own.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onClick(View v) {
        // Routes every click registered in onCreate: playback taps pause or start the player, the
        // save tap validates and asks for confirmation, and the form fields open their pickers.
        switch (v.getId()) {
            case R.id.jobwanted_myresume_back:

                // Same path as the back key: stop the player, then finish.
                this.stop();
                break;
            case R.id.preview_video:
                if (null != player && player.isPlaying()) {
                    player.pause();
                    imagePlay.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.previre_play:
                // Resumes from wherever onStop, a tap on the video or the wrap check left the
                // clip.
                if (null != player) {
                    if (!player.isPlaying()) {
                        player.start();
                    }
                }
                imagePlay.setVisibility(View.GONE);
                break;
            case R.id.recruitment_resumeinfor_save:
                // IsEmpty returns true only when the form is complete. The confirmation handler
                // overrides dispatchMessage, so only a message with what 1 reaches SaveData and
                // any other message is dropped.
                if (IsEmpty()) {
                    Util.showDialog(RecrumentFFmpegPreviewActivity.this, "快试", "确定发布招聘信息吗？", 2, null, new Handler(){
                        @Override
                        public void dispatchMessage(Message msg) {
                            if (msg.what==1) {
                                SaveData();
                            }
                        }
                    });
                }
                break;
            case R.id.recruitment_resumeinfor_jobname://职业选择
                // isJob marks the trip, so onRestart reads the picks from the "recruitment" table
                // when this screen comes back.
                isJob=true;
                Intent intent=new Intent(RecrumentFFmpegPreviewActivity.this,JobListParentsActivity.class);
                intent.putExtra("title", "请选择职业");
                intent.putExtra("count", 1);
                intent.putExtra("type", "recruitment_");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.recruitment_resumeinfor_edu://学历选择
                EducationListDialog();
                break;
            case R.id.recruitment_resumeinfor_sex://性别选择
                // The same tap closes the sex popup when one is tracked and still showing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindowView=null;
                    popupWindow=null;
                }else{
                    SexSelectDialog();
                }
                break;
            case R.id.recruitment_resumeinfor_time://工作经验
                WorkTimeListDialog();
                break;
            case R.id.recruitment_resumeinfor_xinzi://薪资选择
                XinziListDialog();
                break;
            case R.id.recruitment_resumeinfor_quanzhi://全职选择
                // Toggles full-time and recomputes work_nature from both flags: both "3",
                // full-time only "1", part-time only "2", neither "0". Example: from the start
                // state, a tap on part-time gives "3", and a tap here after that gives "2".
                if (IsQuanzhi) {
                    Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.wudagouquanzhi));
                    IsQuanzhi=false;
                    if (IsJianzhi) {
                        work_nature="2";
                    }else{
                        work_nature="0";
                    }
                }else{
                    Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.dagouquanzhi));
                    IsQuanzhi=true;
                    if (IsJianzhi) {
                        work_nature="3";
                    }else{
                        work_nature="1";
                    }
                }
                break;
            case R.id.recruitment_resumeinfor_jianzhi://兼职选择
                // Mirror of the full-time toggle with the same four codes; IsEmpty refuses to
                // upload while both are cleared.
                if (IsJianzhi) {
                    img_jianzhi.setBackground(getResources().getDrawable(R.drawable.wudagoujianzhi));
                    IsJianzhi=false;
                    if (IsQuanzhi) {
                        work_nature="1";
                    }else{
                        work_nature="0";
                    }
                }else{
                    img_jianzhi.setBackground(getResources().getDrawable(R.drawable.dagoujianzh));
                    IsJianzhi=true;
                    if (IsQuanzhi) {
                        work_nature="3";
                    }else{
                        work_nature="2";
                    }
                }
                break;

            default:
                break;
        }

    }
    /**
     * Checks the fields in a fixed order and toasts only the first one found empty, so each tap
     * shows one message; returns true only when all seven texts are non-empty and at least one
     * work type is ticked. Text made only of spaces counts as filled.
     */
    private boolean IsEmpty(){
        boolean IsComplete=false;
        if (edit_jobname.getText().toString().length()<1) {
            ToastUtil.show(RecrumentFFmpegPreviewActivity.this, "职位名称不能为空！");
        }else if (edit_sex.getText().toString().length()<1) {
            ToastUtil.show(RecrumentFFmpegPreviewActivity.this, "性别要求不能为空！");
        }else if (edit_edu.getText().toString().length()<1) {
            ToastUtil.show(RecrumentFFmpegPreviewActivity.this, "学历要求不能为空！");
        }else if (edit_time.getText().toString().length()<1) {
            ToastUtil.show(RecrumentFFmpegPreviewActivity.this, "工作经验不能为空！");
        }else if (edit_xinzi.getText().toString().length()<1) {
            ToastUtil.show(RecrumentFFmpegPreviewActivity.this, "工资薪水不能为空！");
        }else if (edit_people.getText().toString().length()<1) {
            ToastUtil.show(RecrumentFFmpegPreviewActivity.this, "联系人不能为空！");
        }else if (edit_tel.getText().toString().length()<1) {
            ToastUtil.show(RecrumentFFmpegPreviewActivity.this, "联系电话不能为空！");
        }else if (!IsQuanzhi&&!IsJianzhi) {
            ToastUtil.show(RecrumentFFmpegPreviewActivity.this, "请选择全职或兼职！");
        }else{
            IsComplete=true;
        }
        return IsComplete;
    }
    /**
     * Same popup as WorkTimeListDialog, fed from the "education" cache and writing edu_id and
     * edit_edu, but its rows come from EduListViewAdapter.
     */
    private void EducationListDialog(){
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        popupWindowView = inflater.inflate(R.layout.popupwindow_list, null);
        popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupAnimation);

        ListView listview=(ListView) popupWindowView.findViewById(R.id.list_popupwindow_listview);
        ArrayList<Object> items=new ArrayList<>();

        SharedPreferences sharePre=getSharedPreferences("ks", MODE_PRIVATE);
        JSONArray list=JSONArray.parseArray(sharePre.getString("education","-"));
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> map=new HashMap<>();
            map.put("name", list.getJSONObject(i).getString("title"));
            map.put("id", list.getJSONObject(i).getString("id"));
            items.add(map);
        }
        final EduListViewAdapter adapter=new EduListViewAdapter(RecrumentFFmpegPreviewActivity.this, items, false);
        listview.setAdapter(adapter);

        title_text=(TextView) popupWindowView.findViewById(R.id.list_popupwindow_title);
        title_text.setText("学历");

        Button comButton=(Button) popupWindowView.findViewById(R.id.list_popupwindow_comButton);
        comButton.setVisibility(View.GONE);

        ImageView backImage=(ImageView) popupWindowView.findViewById(R.id.list_popupwindow_back);

        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                HashMap<String, Object> map=(HashMap<String, Object>) adapter.getItem(position);
                edu_id=map.get("id").toString();
                edit_edu.setText(map.get("name").toString());
                if (popupWindow!=null) {
                    popupWindow.dismiss();
                    popupWindowView=null;
                    popupWindow=null;
                }
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow!=null) {
                    popupWindow.dismiss();
                    popupWindowView=null;
                    popupWindow=null;
                }

            }
        });
        popupWindow.showAtLocation(cancelBtn, Gravity.CENTER, 0, 0);

    }
    /**
     * Renders each map's "name" in a listview_item row with its checkbox hidden. getView inflates
     * a new row on every call instead of reusing the recycled view, and the item id is the
     * position.
     */
    public  class EduListViewAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private ArrayList<Object> items;
        private Activity context;

        public   EduListViewAdapter(Activity context,ArrayList<Object> items,boolean IsCheck){
            this.context=context;
            this.items=items;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return  items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View myView, ViewGroup parent) {
            ViewHolder holder;
            holder= new ViewHolder();
            myView=inflater.inflate(R.layout.listview_item, null);
            holder.title=(TextView) myView.findViewById(R.id.listview_item_title);
            holder.cb=(CheckBox) myView.findViewById(R.id.listview_item_cb);
            myView.setTag(holder);

            HashMap<String, Object> map=(HashMap<String, Object>) items.get(position);
            holder.title.setText(map.get("name").toString());
            holder.cb.setVisibility(View.INVISIBLE);
            return myView;
        }
        public class ViewHolder{
            public TextView title;
            public CheckBox cb;
        }
    }
    /**
     * Opens a focusable drop-down as wide as the sex field, right below it. Each choice writes
     * both the label and its code (3 any, 1 male, 2 female), matching SetData's mapping, and
     * clears the tracked popup.
     */
    private void SexSelectDialog(){
        LayoutInflater inflater = getLayoutInflater();
        popupWindowView = inflater.inflate(R.layout.popupwindow_sex, null);
        popupWindow = new PopupWindow(popupWindowView, edit_sex.getWidth(), LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(edit_sex);
        TextView noText=(TextView) popupWindowView.findViewById(R.id.sex_no);
        TextView menText=(TextView) popupWindowView.findViewById(R.id.sex_men);
        TextView womenText=(TextView) popupWindowView.findViewById(R.id.sex_women);
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_sex.setText("不限");
                sex="3";
                if (popupWindow!=null) {
                    popupWindow.dismiss();
                    popupWindowView=null;
                    popupWindow=null;
                }
            }
        });
        menText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edit_sex.setText("男");
                sex="1";
                if (popupWindow!=null) {
                    popupWindow.dismiss();
                    popupWindowView=null;
                    popupWindow=null;
                }
            }
        });
        womenText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edit_sex.setText("女");
                sex="2";
                if (popupWindow!=null) {
                    popupWindow.dismiss();
                    popupWindowView=null;
                    popupWindow=null;
                }
            }
        });
    }
    /**
     * Stops the player but leaves releasing it to onDestroy.
     */
    private void stop(){
        if (player != null) {
            player.stop();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called; stop() halts playback and then finishes the activity itself.
        this.stop();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ToastUtil.show("=============播放完毕==========");
        // Rewinds and pauses so the next play tap starts from the beginning.
        if (player != null) {
            player.seekTo(0);
            player.pause();
            imagePlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Coming back from JobListParentsActivity reloads the jobs picked there from the local
     * "recruitment" table and shows them; without a visit there (isJob) the jobs stay as they are.
     */
    @Override
    protected void onRestart() {
        // 重新读取已选择的职业
        super.onRestart();
        DatabaseDB db=new DatabaseDB(RecrumentFFmpegPreviewActivity.this, "recruitment");
        List<Map<String, Object>> list=db.getJob_();
        db.close();
        // isJob is not reset here, so after one visit to the picker every later restart applies
        // the stored picks again.
        if (isJob)
            setJob(list);
    }

}
