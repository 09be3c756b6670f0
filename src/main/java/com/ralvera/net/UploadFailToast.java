/*
 * Runnable, posted to the main thread, that shows the long upload-failure toast; run never reads
 * the stored owner.
 */
package com.ralvera.net;

import android.widget.Toast;

import com.ralvera.Application;
import com.ralvera.R;

final class UploadFailToast
   implements Runnable {
   final VideoUploadCallback owner;

   UploadFailToast(VideoUploadCallback owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void run() {
      Toast.makeText(Application.getContext(), R.string.screenrecord_upload_fail, Toast.LENGTH_LONG).show();
   }
}
