/*
 * Shows a small window at the top of the screen while the screen is recorded, and ties its
 * lifetime to starting and stopping the capture. Type 0 starts audio and screen capture here. A
 * nonzero type marks capture as already running and also sets the starting second count. A handler
 * runs the once-a-second tick and the 29-minute stop, and finishRecording is called by the stop
 * timer, the stop clicks, message 100 and dismiss. While recording, the state file r holds the
 * seconds and the output path.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.Application;
import com.ralvera.R;
import com.ralvera.model.Behavior;
import com.ralvera.model.Game;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.RequestParams;
import com.ralvera.net.ShareRequest;
import com.ralvera.view.ClickableToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONObject;

public final class VideoRecordingDialog
  extends ClickableToast
{
  /**
   * Set only when this dialog started the capture itself, with type 0.
   */
  private AudioPipeRecorder recorder;
  private int mode;
  private LinearLayout layout;
  private Runnable timerTask = null;
  private Runnable stopTask = null;
  /**
   * Starts at the constructor's type and grows by one on each tick. It is sent as arg1 when the
   * recording ends.
   */
  int elapsedSeconds;
  /** Set once finishRecording has stopped the capture. */
  boolean isStopped;
  /**
   * Created with the constructing thread's Looper, which runs the ticks, the stop timer and
   * message 100.
   */
  public Handler handler = new RecordMessageHandler(this);

  public VideoRecordingDialog(Context context, int type)
  {
    super(context);
    this.mode = type;
    // For example, type 120 makes the first tick show REC 02:01.
    this.elapsedSeconds = type;
    
    // setLayout assigns layout, which the click listener setup below needs.
    setLayout(R.layout.videorecording_dialog);
    
    stopTask = new RecordStopRunnable(this);
    TextView timeDisplay = (TextView)findViewById(R.id.videorecording_time);

    Runnable flashBack = new ColorResetRunnable(this,timeDisplay);
    timerTask = new TimerTickRunnable(this,timeDisplay,flashBack);
    
    Message startMsg = new Message();
    startMsg.what = 420;
    ShareManager config = ShareManager.getInstance();
    if (config.session != null)
    {
      config.session.handler.sendMessage(startMsg);
    }

    try
    {
      // Blocks the constructing thread for 200 ms after the start message has gone out.
      Thread.sleep(200L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    if (type != 0)
    {
      ScreenCapture.recording = true;
    }
    else if (!ScreenCapture.recording)
    {
      // Capture starts only when none is running, and the state file then starts at 0 seconds.
      this.recorder = new AudioPipeRecorder();
      this.recorder.startRecording();
      
      String timeStamp = AppUtils.getTimestamp();
      ScreenCapture.startRecording(timeStamp);
      
      try
      {
        // The state file holds a big-endian int of seconds, then the output path bytes in the
        // default charset, with no length field.
        DataOutputStream stream = new DataOutputStream(new FileOutputStream(Application.getContext().getFilesDir() + "/r"));
        stream.writeInt(0);
        stream.write(ScreenCapture.outputPath.getBytes());
        stream.flush();
        stream.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // 1740000 ms is 29 minutes. RecordStopRunnable ends the recording then, unless it was stopped
    // sooner.
    handler.postDelayed(stopTask, 1740000L);
    handler.postDelayed(timerTask, 1000L);
    
    StopClickListener stopClick = new StopClickListener(this);
    
    layout.setOnClickListener(stopClick);
    timeDisplay.setOnClickListener(stopClick);
    ((ImageButton)findViewById(R.id.btn_stop_videorecording)).setOnClickListener(stopClick);
  }

  public static void startUpload(Context context, String localFilePath, String uploadUrl, Game game, String title, String extra, JSONObject json){
      // isFinished gates one behavior record with event code 13 and duration 0. Clearing it makes
      // later uploads skip the record until the flag is set again.
      if (ShareManager.getInstance().isFinished)
      {
      Behavior behavior = new Behavior();
      behavior.eventCode = 13;
      behavior.packageName = game.getPackageName();
      behavior.timestamp = (Calendar.getInstance().getTimeInMillis() / 1000L);
      behavior.duration = 0L;
      GameDatabase.saveBehavior(behavior);
      ShareManager.getInstance().isFinished = false;
      }
      // localFilePath, json, uploadUrl and extra become the thread's videoPath, metadata, videoUrl
      // and playerUrl.
      VideoUploadThread thread = new VideoUploadThread(context,localFilePath,json,game,title,uploadUrl,extra);
      thread.start();
  }
  
  public static void shareVideo(String filePath, Game game, int intervalSeconds){
      RequestParams params = new RequestParams();
      params.put("sns-type", "upload");
      params.put("sns-package_name", game.getPackageName());
      // sns-title is sent only when the game has a label.
      if (game.getLabel() != null)
      {
      params.put("sns-title", game.getLabel());
      }
      params.put("sns-duration", String.valueOf(intervalSeconds));
      params.put("sns-path", filePath);
      WindowManager wm = (WindowManager)Application.getContext().getSystemService(Context.WINDOW_SERVICE);
      Display dispObj = wm.getDefaultDisplay();
      params.put("sns-rotate", ""+DisplayHelper.convertRotation(dispObj.getRotation()));
      ShareRequest request = new ShareRequest(ApiEndpoint.SHAREVIDEO,params, null);
      ShareManager.getInstance().showDialog(request,game, null, false);
  }
  
  public static boolean isRecording(){
      // Returns true only when the state file exists and the checking tool, given the capture
      // binary path and argument 0, exits with code 1. Any exception gives false.
      String fileName = Application.getContext().getFilesDir() + "/r";
      File appState = new File(fileName);
      if (appState.exists())
      {
      File checkTool = new File(Application.getContext().getFilesDir().toString() + "/checkscreencapserver");
      // The tool is extracted from the app's assets the first time it is needed.
      if (!checkTool.exists())
          AssetExtractor.extractAsset(Application.getContext(), "checkscreencapserver", "");
      try
      {
          String cmd =  checkTool.getPath() + " " + new File(Application.getContext().getFilesDir().toString()+"/"+ScreenCapture.selectBinaryName()).getPath() + " " + 0;
          int exitCode = Runtime.getRuntime().exec(cmd).waitFor();
          Log.e("VideorecordingDialog", "is Recording, kss ret:" + exitCode + ", cmd:" + cmd);
          return exitCode == 1;

      } catch (Exception e){
          e.printStackTrace();
      }
      }
      return false;
  }
  
  final void finishRecording()
  {
    // Both timers are removed first, so neither can call this method again while the stop is in
    // progress.
    this.handler.removeCallbacks(this.stopTask);
    this.stopTask = null;
    this.handler.removeCallbacks(this.timerTask);
    this.timerTask = null;
    boolean recordStartSuccess = true;
    if (this.recorder != null)
      this.recorder.stopRecording();
    // With a nonzero mode the capture was not started here. The tool is run with argument 1, and
    // the output path is read back from the state file.
    if (this.mode != 0)
    {
      ScreenCapture.stopRecording();
      
      File checkTool = new File(Application.getContext().getFilesDir().toString() + "/checkscreencapserver");
      if (!checkTool.exists())
        AssetExtractor.extractAsset(Application.getContext(), "checkscreencapserver", "");
      try
      {
        String cmd =  checkTool.getPath() + " " + new File(Application.getContext().getFilesDir()+"/"+ScreenCapture.selectBinaryName()).getPath() + " 1";
        Runtime.getRuntime().exec(cmd).waitFor();
        
        String fileName = Application.getContext().getFilesDir() + "/r";
        DataInputStream stream = new DataInputStream(new FileInputStream(fileName));
        // The stored count is only logged. The message below carries elapsedSeconds instead.
        int durationSecs = stream.readInt();
        byte[] buf = new byte[128];
        // One read of at most 128 bytes. If nothing follows the int, read returns -1 and the stop
        // counts as failed.
        int bytesRead = stream.read(buf);
        if (bytesRead > 0)
        {
        byte[] filenameBuf = new byte[bytesRead];
        System.arraycopy(buf, 0, filenameBuf, 0, bytesRead);
        ScreenCapture.outputPath = new String(filenameBuf);
        Log.e("VideorecordingDialog", ScreenCapture.binaryName + " finish, recordtime:" + durationSecs + ", filename:" + ScreenCapture.outputPath);
        } else {
            recordStartSuccess = false;
        }
        stream.close();
      } catch (Exception e) {
        recordStartSuccess = false;
      }
    }
    else if (ScreenCapture.recording)
    {
      ScreenCapture.stopRecording();
    }
    else
    {
      // Type 0 with no capture running means nothing was recorded.
      recordStartSuccess = false;
    }
    this.isStopped = true;
    // The state file is removed on every path, so isRecording reports false afterwards.
    File r = new File(Application.getContext().getFilesDir() + "/r");
    r.delete();
    
    // On failure super.dismiss is skipped, so the window stays up and no message 460 is sent.
    if (recordStartSuccess)
    {
      super.dismiss();
      Message msg = new Message();
      msg.what = 460;
      msg.arg1 = this.elapsedSeconds;
      msg.obj = ScreenCapture.outputPath;
      ShareManager config = ShareManager.getInstance();
      if (config.session != null)
      {
        config.session.handler.sendMessage(msg);
      }
    }
  }

  @Override
  public final void setLayout(int layoutRes)
  {
    removeAllViews();
    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.layout = ((LinearLayout)inflater.inflate(layoutRes, null));
    addView(this.layout);
  }

  @Override
  public final WindowManager.LayoutParams createLayoutParams()
  {
    // The flags replace the superclass's and leave only FLAG_NOT_FOCUSABLE, so this window takes
    // no key focus.
    WindowManager.LayoutParams wmParams = super.createLayoutParams();
    wmParams.gravity = Gravity.TOP;
    wmParams.verticalMargin = 0.0F;
    // The window is pinned to the top.
    wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    return wmParams;
  }

  @Override
  public final void dismiss()
  {
    // Every dismissal goes through finishRecording, which removes the window only when the stop
    // succeeds.
    finishRecording();
  }

  @Override
  public final void addToWindow()
  {
    super.addToWindow();
    Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_top);
    this.layout.startAnimation(slideDown);
  }
}
