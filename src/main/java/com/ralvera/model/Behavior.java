/*
 * Records app usage events in the local game database and uploads them as a gzip-compressed JSON
 * file. record stamps each event with the current time in seconds and a zero duration.
 * uploadBehaviors loads stored events up to now and writes them grouped by package and event code.
 * It then compresses the file with busybox gzip and sends it to the behavior endpoint. Parcel
 * support writes and reads the four fields in one fixed order.
 */
package com.ralvera.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.RequestParams;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.GameDatabase;
import unnamed.ShellRootManager;

public class Behavior implements Parcelable {
  public long timestamp;
  public int eventCode;
  public long duration;
  public String packageName;

  public Behavior() {}

  /**
   * Reads the fields in the same order writeToParcel writes them: package, event code, timestamp,
   * duration.
   */
  public Behavior(Parcel p) {
    this.packageName = p.readString();
    this.eventCode = p.readInt();
    this.timestamp = p.readLong();
    this.duration = p.readLong();
  }

  // Store user's behaviors
  public static void record(int eventCode, String packageName) {
    Behavior b = new Behavior();
    b.eventCode = eventCode;
    b.packageName = packageName;
    Calendar calendar = Calendar.getInstance();
    // Seconds since the epoch, the same unit uploadBehaviors uses for its cutoff.
    b.timestamp = calendar.getTimeInMillis() / 1000L;
    b.duration = 0L;
    GameDatabase.saveBehavior(b);
  }

  public static void uploadBehaviors(Context c) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    Date toDay = new Date();
    String dateString = format.format(toDay);
    Long currentTime = System.currentTimeMillis() / 1000L;
    List<Behavior> list = GameDatabase.loadBehaviors(currentTime);
    // With no stored events, nothing is written or sent.
    if(list.size() > 0) {
      // The path is the app files directory plus beh_ and today's date as eight digits, so a
      // second upload on the same day overwrites the file.
      String fileName = c.getApplicationContext().getFilesDir() + "/beh_" + dateString.replaceAll("-", "");
      BufferedOutputStream out = null;
      try {
        out = new BufferedOutputStream(new FileOutputStream(fileName));
        out.write("[".getBytes());
        Behavior prev = null;
        // Adjacent records are merged: (a,1,100,0), (a,1,105,0), (a,2,110,0), (b,1,120,0) become
        // [{"package":"a","1":"100-0,105-0","2":"110-0"},{"package":"b","1":"120-0"}]; records
        // that match but are not adjacent in the loaded list start new groups.
        for (int i = 0; i < list.size(); i++) {
          Behavior temp = list.get(i);
          StringBuilder builder = new StringBuilder();
          if (prev == null) {
            // new behavior data
            builder.append(new StringBuilder("{\"package\":\"").append(temp.packageName).append("\",")
                .append(new StringBuilder("\"").append(temp.eventCode).append("\":\"")
                    .append(new StringBuilder().append(temp.timestamp).append("-").append(temp.duration))));
          } else if (!prev.packageName.equals(temp.packageName)) {
            // new behavior data
            builder.append("\"},");
            // A package change closes the open value string and object before opening the next
            // object.
            builder.append(new StringBuilder("{\"package\":\"").append(temp.packageName).append("\",")
                .append(new StringBuilder("\"").append(temp.eventCode).append("\":\"")
                    .append(new StringBuilder().append(temp.timestamp).append("-").append(temp.duration))));
          } else if (prev.eventCode != temp.eventCode) {
            // new behavior op
            builder.append("\",");
            // Same package with a new event code closes the previous value string and opens a new
            // key.
            builder.append(new StringBuilder("\"").append(temp.eventCode).append("\":\"")
                .append(new StringBuilder().append(temp.timestamp).append("-").append(temp.duration)));
          } else {
            // Same package and event appends another timestamp-duration pair to the open value
            // string.
            builder.append(",");
            builder.append(new StringBuilder().append(temp.timestamp).append("-").append(temp.duration));
          }
          out.write(builder.toString().getBytes());
          prev = temp;
        }
        // Closes the last value string, object and array; the first record always opened one,
        // because the list is non-empty here.
        out.write("\"}]".getBytes());
        out.flush();
        out.close();
      } catch (Exception e) {
        e.printStackTrace();
        // A write failure skips compression and upload.
        return;
      } finally {
        try {
          if (out != null) {
            out.close();
          }
        } catch (Exception e) {
          //ignore
        }
      }
      // gzip replaces the file with fileName.gz, which is the path put in the request.
      try {
        //compress logs to upload
        ShellRootManager.runBusybox("gzip " + fileName);
        RequestParams params = new RequestParams();
        params.put("sns-behaviordata", fileName + ".gz");
        // The callback gets the same currentTime that was passed to loadBehaviors.
        CacheCleanupCallback responseHandler = 
            new CacheCleanupCallback(currentTime, c);
        ApiClient.send(c, ApiEndpoint.BEHAVIOR, params, responseHandler);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flag) {
    dest.writeString(packageName);
    dest.writeInt(eventCode);
    dest.writeLong(timestamp);
    dest.writeLong(duration);
  }

  public static final Creator CREATOR = new Creator() {
    public Behavior createFromParcel(Parcel source) {
      return new Behavior(source);
    }
    public Behavior[] newArray(int size) {
      return new Behavior[size];
    }
  };
}
