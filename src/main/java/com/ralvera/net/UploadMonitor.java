/*
 * Background thread, kept as a single instance, that polls the share-video endpoint about stored
 * records and turns each reported video status into a success or failure callback. wakeUp marks
 * the monitor active, resets its timers and wakes the thread. run loops forever. When a poll is
 * due, it posts a form holding the common params and a JSON list of records. Then, under the lock,
 * it decides whether to wait for the next wakeUp. active, lastPollTime, lastActivityTime,
 * pollIntervalMs and failCount are shared between the two threads.
 */
package com.ralvera.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralvera.Application;
import com.ralvera.model.Game;
import com.ralvera.model.GameRecord;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GameDatabase;

public final class UploadMonitor extends Thread {
    private static UploadMonitor instance;
    private boolean active;
    private long lastPollTime = -1L;
    private long lastActivityTime = -1L;
    private ConcurrentHashMap monitorParams;
    private int pollIntervalMs = 120000;
    private int failCount;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private UploadMonitor() {
        RequestParams params = new RequestParams();
        ApiClient.withCommonParams(ApiEndpoint.SHAREVIDEO, params);
        this.monitorParams = params.paramMap;
    }

    /**
     * The first call creates the instance and starts its thread. Later calls return the same
     * running thread.
     */
    public static UploadMonitor getInstance() {
        if (instance == null) {
            instance = new UploadMonitor();
            instance.start();
        }

        return instance;
    }

    @SuppressWarnings("rawtypes")
	private static String toVideosJson(List records) {
        StringBuffer json = new StringBuffer();
        json.append("[");
        int size = records.size();

        for(int index = 0; index < size; index++) {
            GameRecord record = (GameRecord)records.get(index);
            StringBuffer item = new StringBuffer();
            item.append("{");
            appendJsonField(item, "id", String.valueOf(record.endTime), false);
            appendJsonField(item, "score", String.valueOf(record.fileSize), false);
            appendJsonField(item, "package", record.author, false);
            appendJsonField(item, "title", record.description, false);
            appendJsonField(item, "keyword", record.pictureUrl, true);
            json.append(item.append("}").toString());
            if (index < size - 1) {
                json.append(",");
            }
        }

        json.append("]");
        return json.toString();
    }

    /**
     * JSONObject.quote escapes quotes and control characters in the value, and a null value is
     * sent as the quoted text "null". The key is wrapped in quotes but not escaped.
     */
    private static void appendJsonField(StringBuffer buffer, String key, String value, boolean last) {
        buffer.append("\"" + key + "\":");
        buffer.append(JSONObject.quote(String.valueOf(value)));
        if (!last) {
            buffer.append(",");
        }

    }

    private void handleMonitorResponse(JSONObject response) {
        // A missing videos array makes optJSONArray return null. The length call then throws to
        // run, which counts it as a failed poll.
        JSONArray videos = response.optJSONArray("videos");
        int waited = 0;

        for(int index = 0; index < videos.length(); index++) {
            try {
                JSONObject video = videos.getJSONObject(index);
                if (video != null) {
                    long videoId = video.optLong("video_id");
                    int status = video.optInt("status");
                    GameRecord record = GameDatabase.getRecord(videoId);
                    if (record != null) {
                        String title = record.title;
                        String author = record.author;
                        String description = record.description;
                        Context context = Application.getContext();
                        Game game = new Game(author);
                        game.setLabel(description);
                        HttpResponseHandler callback = new VideoUploadCallback(this, context, game);
                        // Status 1 reports success and status 2 goes to onVideoFailed. Other values
                        // only cost the wait below.
                        switch(status) {
                        case 1:
                            callback.onUploaded(video);
                            break;
                        case 2:
                            callback.onVideoFailed(videoId);
                            break;
                        default:
                            break;
                        }

                        // Each matched record costs a 30000 ms pause, whatever its status. Three
                        // matches add 90000 ms.
                        waited += 30000;
                        Thread.sleep(30000L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Moving the activity time forward by the time spent sleeping keeps that time from
        // counting as idleness in run's wait check.
        this.lastActivityTime += waited;
    }

    /**
     * The query starts with "type=monitor&", then adds each URL-encoded common param followed by
     * "&", and ends with the videos JSON.
     */
    private String buildMonitorQuery() {
        StringBuffer query = new StringBuffer();
        query.append("type");
        query.append("=");
        query.append("monitor");
        query.append("&");
        if (this.monitorParams != null) {
            Iterator iterator = this.monitorParams.keySet().iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                String value = URLEncoder.encode((String)this.monitorParams.get(key));
                query.append(key);
                query.append("=");
                query.append(value);
                query.append("&");
            }
        }

        String videos = URLEncoder.encode(toVideosJson(GameDatabase.loadRecords()));
        query.append("videos").append("=").append(videos);
        return query.toString();
    }

    public final void wakeUp() {
        synchronized(this) {
            this.active = true;
            this.lastPollTime = System.currentTimeMillis();
            this.lastActivityTime = System.currentTimeMillis();
            // One second per stored item, with a floor of 15000 ms. For example, 40 items give
            // 40000 ms.
            int interval = GameDatabase.countItems() * 1000;
            if (interval < 15000) {
                interval = 15000;
            }

            this.pollIntervalMs = interval;
            // Wakes run if it is blocked in wait(), after the fields it reads have been set under
            // the same lock.
            this.notify();
        }
    }

    @Override
    public final void run() {
        while(true) {
            try {
                int interval = GameDatabase.countItems() * 1000;
                if (interval < 15000) {
                    interval = 15000;
                }

                this.pollIntervalMs = interval;
                // The poll delay is a fifth of the interval, kept between 5000 and 120000 ms. An
                // interval of 15000 gives 3000, raised to 5000; an interval of 40000 gives 8000.
                int pollDelay = this.pollIntervalMs / 5;
                if (pollDelay < 5000) {
                    pollDelay = 5000;
                } else if (pollDelay > 120000) {
                    pollDelay = 120000;
                }

                // No poll is due after a reset, because lastPollTime stays -1 until wakeUp sets
                // it. wakeUp also sets it to now, so the first poll comes one delay after waking.
                boolean pollDue = this.lastPollTime > -1L && (System.currentTimeMillis() - this.lastPollTime) >= pollDelay;

                if (pollDue) {
                    try {
                        String endpoint = ApiClient.getEndpoint(ApiEndpoint.SHAREVIDEO);
                        HttpURLConnection connection = (HttpURLConnection)((new URL(ApiClient.resolveUrl(endpoint))).openConnection());
                        connection.setReadTimeout(120000);
                        connection.setConnectTimeout(120000);
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        String query = this.buildMonitorQuery();
                        connection.setRequestProperty("Content-length", String.valueOf(query.getBytes().length));
                        OutputStream out = connection.getOutputStream();
                        out.write(query.getBytes());
                        out.close();
                        if (connection.getResponseCode() == 200) {
                            InputStream in = connection.getInputStream();
                            byte[] body = AppUtils.readAllBytes(in);
                            in.close();
                            if (body != null) {
                                String text = new String(body);
                                this.handleMonitorResponse(new JSONObject(text));
                            }

                            // The failure count resets only on a 200 reply. Other codes neither
                            // reset it nor add to it.
                            this.failCount = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ++this.failCount;
                    }

                    // Updated after success or failure alike, so the next poll is always one delay
                    // later.
                    this.lastPollTime = System.currentTimeMillis();
                }

                // The decision and the wait hold the lock together, so a wakeUp can't come
                // between them and be lost.
                synchronized(this) {
                    boolean idleTooLong = this.lastActivityTime > -1L && (System.currentTimeMillis() - this.lastActivityTime) > this.pollIntervalMs;
                    // The thread keeps polling only while it is active, not idle longer than
                    // pollIntervalMs, has at most 3 failures and has stored records. Otherwise it
                    // resets its state and waits. Four polls that throw in a row make it wait.
                    boolean shouldWait = !(this.active && !idleTooLong && this.failCount <= 3 && GameDatabase.countRecords() > 0);

                    if (shouldWait) {
                        Log.i("UploadListener", "--------------wait");
                        this.active = false;
                        this.lastPollTime = -1L;
                        this.lastActivityTime = -1L;
                        this.failCount = 0;
                        this.wait();
                    }
                }

                // Paces each pass by 3000 ms, so pollDue is checked about every 3 seconds.
                sleep(3000L);
            } catch (Exception ignore) {
                // keep the monitor thread alive
            }
        }
    }
}
