/*
 * Runnable, posted to the main thread, that shows the long upload-success toast; run never reads
 * the stored owner.
 */
package com.ralvera.net;

import android.widget.Toast;

import com.ralvera.Application;
import com.ralvera.R;

final class UploadSuccessToast
   implements Runnable {
   final VideoUploadCallback owner;

   UploadSuccessToast(VideoUploadCallback owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void run() {
      Toast.makeText(Application.getContext(), R.string.screenrecord_upload_success, Toast.LENGTH_LONG).show();
   }
}
