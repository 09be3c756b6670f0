/*
 * Handles one video's result for the monitor. On success it stores the share links, shows the
 * success toast, and may open the recording dialog. On failure it purges records and shows the
 * failure toast. The callbacks run on the monitor thread, so each toast is posted through the
 * monitor's main-thread handler.
 */
package com.ralvera.net;

import android.content.Context;

import com.ralvera.model.Game;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShareManager;
import unnamed.GameDatabase;
import unnamed.VideoRecordingDialog;

final class VideoUploadCallback
   extends HttpResponseHandler {
   final UploadMonitor owner;
   final Context context;
   final Game game;

   VideoUploadCallback(UploadMonitor owner, Context context, Game game) {
      super();
      this.owner = owner;
      this.context = context;
      this.game = game;
   }

   @Override
   public final void onVideoFailed(long videoId) {
      GameDatabase.purgeOlderThan(videoId);
      this.owner.mainHandler.post(new UploadFailToast(this));
   }

   @Override
   public final void onError(Throwable error) {
      // A general error shows the failure toast without purging anything.
      this.owner.mainHandler.post(new UploadFailToast(this));
   }

   @Override
   public final void onUploaded(JSONObject response) {
      try {
         // getString throws if snapshot, swfplayer or flv is missing. The catch then purges by
         // video_id and shows the fail toast instead. sns_template may be missing.
         String snapshot = response.getString("snapshot");
         String swfPlayer = response.getString("swfplayer");
         String flv = response.getString("flv");
         JSONObject snsTemplate = response.optJSONObject("sns_template");
         this.owner.mainHandler.post(new UploadSuccessToast(this));
         // With no sns_template, String.valueOf stores the text "null".
         GameDatabase.insertEvent(response.optInt("video_id"), String.valueOf(snsTemplate), swfPlayer, snapshot, flv);
         ShareManager shareManager = ShareManager.getInstance();
         // The recording dialog opens only when at least one of the four ShareManager flags is
         // set.
         if (shareManager.isReady || shareManager.isVisible || shareManager.isLoading || shareManager.isPending) {
        	 VideoRecordingDialog.startUpload(this.context, snapshot, swfPlayer, this.game, ShareManager.getInstance().title, flv, snsTemplate);
         }
      } catch (JSONException e) {
         e.printStackTrace();
         GameDatabase.purgeOlderThan(response.optInt("video_id"));
         this.owner.mainHandler.post(new UploadFailToast(this));
      }

   }
}
