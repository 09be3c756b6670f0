/*
 * Uploads a file in 512 KB chunks over HttpURLConnection and can resume after a failure. upload()
 * runs up to three rounds. From the second round on, it asks the server how many bytes it already
 * holds, then reads chunks from that offset and hands each one to sendChunk. sendChunk POSTs the
 * chunk with a byte-range header, posts progress to the Handler, and takes the server's offset as
 * the new position. retryCount is one budget shared by both methods. When the rounds end, onError
 * gets the last exception if the upload is unfinished, and message 2000 is always sent.
 */
package com.ralvera.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GameDatabase;

public final class ResumableUploader {
   private Handler handler;
   private HttpResponseHandler httpResultHandler;
   private ApiEndpoint type;
   private ConcurrentHashMap headers;
   private String uploadUrl;
   private String filePath;
   private boolean finished;
   private int totalSize;
   private int uploadedOffset;
   /**
    * Grows on each failed chunk attempt and on each round that ends unfinished; both loops stop on
    * it, so one budget covers the whole upload.
    */
   private int retryCount;
   private final int defaultTimeout = 10 * 60 * 1000;
   private final int chunkSize = 512 * 1024;
   private final int maxRetries = 5;
   private final int maxSendAttempts = 2;
   private final int maxRounds = 3;
   private final int progressMessageWhat = 1000;
   private final int chunkPauseMs = 100;
   private int timeoutMs;
   /**
    * Starts as a plain Throwable so that onError never receives null, even when no exception was
    * recorded.
    */
   private Throwable lastError = new Throwable();

   public ResumableUploader(
      String filePath,
      HttpResponseHandler resultHandler,
      Handler handler,
      ConcurrentHashMap headers,
      int timeout,
      ApiEndpoint type
   ) {
      super();
      this.timeoutMs = this.defaultTimeout;
      this.httpResultHandler = resultHandler;
      this.handler = handler;
      this.headers = headers;
      this.filePath = filePath;
      this.type = type;
      this.uploadUrl = ApiClient.resolveUrl(ApiClient.getEndpoint(type));
      // Whatever is passed, the result is 600000 ms. For example, 1800 becomes 1740 and is then
      // raised to the 600000 default, and every value below the default is raised the same way.
      timeout = timeout >= 1800 ? 1740 : timeout;
      this.timeoutMs = timeout;
      if (this.timeoutMs < this.defaultTimeout) {
         this.timeoutMs = this.defaultTimeout;
      }
   }

   // Sends one chunk; returns true once the server has acknowledged it, false after the attempts ran out.
   private boolean sendChunk(byte[] chunk) {
      if (chunk != null && chunk.length != 0) {
         int attemptsLeft = this.maxSendAttempts;

         HttpURLConnection connection;
         // At most two attempts per chunk, and fewer if the shared retryCount reaches 5 first. A
         // successful attempt returns from inside the try, so it does not raise retryCount.
         for (connection = null; attemptsLeft > 0 && this.retryCount < this.maxRetries; this.retryCount++) {
            try {
               connection = openConnection(this.uploadUrl, this.timeoutMs, this.headers);
               connection.setRequestMethod("POST");
               connection.setRequestProperty("Content-type", "application/octet-stream");
               connection.setRequestProperty("Content-length", String.valueOf(chunk.length));
               StringBuilder range = new StringBuilder("bytes ");
               // For offset 0, a 524288-byte chunk and a total of 1200000, the header reads "bytes
               // 0-524288/1200000". The end is offset plus length.
               connection.setRequestProperty("X-Content-Range", range.append(String.valueOf(this.uploadedOffset)).append("-").append(String.valueOf(this.uploadedOffset + chunk.length)).append("/").append(String.valueOf(this.totalSize)).toString());
               connection.setRequestProperty("X-Action", "uploadfile");
               OutputStream out = connection.getOutputStream();
               out.write(chunk, 0, chunk.length);
               out.close();
               // Progress is reported once the body is written but before the response is read, so
               // a chunk that is later retried has already been reported as completed.
               long completed = this.uploadedOffset + chunk.length;
               if (this.handler != null) {
                  Message message = Message.obtain();
                  message.what = this.progressMessageWhat;
                  Bundle data = new Bundle();
                  data.putLong("completed", completed);
                  data.putLong("total", this.totalSize);
                  message.setData(data);
                  this.handler.sendMessage(message);
               }

               // Non-2xx codes, a missing upload object and a mismatched offset all fall through
               // to the pause and the next attempt.
               int responseCode = connection.getResponseCode();
               if (responseCode >= 200 && responseCode < 300) {
                  InputStream in = connection.getInputStream();
                  byte[] body = AppUtils.readAllBytes(in);
                  in.close();
                  if (body != null) {
                     String text = new String(body);
                     JSONObject response = new JSONObject(text);
                     JSONObject upload = response.optJSONObject("upload");
                     if (upload != null) {
                        int errorCode = upload.optInt("errorcode", 1);
                        int status = upload.optInt("status", 0);
                        int offset = upload.optInt("offset", 0);
                        int originEnd = upload.optInt("origin_end", 0);
                        // A chunk is acknowledged only with errorcode 0 and an offset equal to a
                        // positive origin_end. Anything else falls through to a retry of the same
                        // chunk at the same offset.
                        if (errorCode == 0 && originEnd > 0 && offset == originEnd) {
                           // The server's offset replaces the local one, so the next read starts
                           // where the server says.
                           this.uploadedOffset = offset;
                           // Status 1 marks the whole file as stored. The MD5 header and the reply
                           // id go to the database. Every endpoint except SHAREIMG wakes the
                           // monitor instead of calling onUploaded.
                           if (status == 1) {
                              GameDatabase.updateTimestamp((String)this.headers.get("X-FileName-MD5"), response.optInt("id", 0));
                              if (ApiEndpoint.SHAREIMG != this.type) {
                                 UploadMonitor.getInstance().wakeUp();
                                 this.finished = true;
                              } else {
                                 if (this.httpResultHandler != null) {
                                    this.httpResultHandler.onUploaded(response);
                                 }

                                 this.finished = true;
                              }
                           }

                           // Returns true for every acknowledged chunk, whether or not status
                           // marked the file complete.
                           return true;
                        }
                     }
                  }
               }
            } catch (Exception e) {
               this.lastError = e;
               e.printStackTrace();
            } finally {
               if (connection != null) {
                  connection.disconnect();
                  connection = null;
               }
            }

            try {
               // The pause shortens as attempts run out: 200 ms after the first failure and 100 ms
               // after the second.
               Thread.sleep(attemptsLeft * 100);
            } catch (Exception e) {
               this.lastError = e;
               e.printStackTrace();
            }

            attemptsLeft--;
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * The same timeout serves for both connecting and reading. Headers come from the shared map
    * when it is not null.
    */
   private static HttpURLConnection openConnection(String url, int timeout, ConcurrentHashMap requestHeaders) throws IOException {
      HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
      connection.setReadTimeout(timeout);
      connection.setConnectTimeout(timeout);
      connection.setDoOutput(true);
      connection.setDoInput(true);
      if (requestHeaders != null) {
         Iterator iterator = requestHeaders.keySet().iterator();

         while(iterator.hasNext()) {
            String key = (String)iterator.next();
            connection.setRequestProperty(key, (String)requestHeaders.get(key));
         }
      }

      return connection;
   }

   public final void upload() {
      RandomAccessFile file = null;
      // The retryCount guard can stop the rounds early once chunk failures have used up the
      // budget.
      for (int round = 0; round < this.maxRounds && this.retryCount <= this.maxRetries; round++) {
         try {
            File source = new File(this.filePath);
            FileInputStream sizeStream = new FileInputStream(source);
            // available() on a file stream gives the bytes left to read, which here is the whole
            // file size.
            long size = sizeStream.available();
            sizeStream.close();
            this.totalSize = (int)size;
            // The first round uses the offset already in uploadedOffset, which is 0 for a new
            // object, without asking the server.
            if (round > 0) {
               // Ask the server how much of the file it already holds
               HttpURLConnection connection = openConnection(this.uploadUrl, this.timeoutMs, this.headers);
               connection.setRequestMethod("GET");
               connection.setRequestProperty("X-Action", "queryuploadedsize");
               int offset = 0;
               // A non-200 reply, or a body without an upload object, leaves the offset at 0, so
               // the next chunks start from the beginning.
               if (connection.getResponseCode() == 200) {
                  InputStream in = connection.getInputStream();
                  byte[] body = AppUtils.readAllBytes(in);
                  in.close();
                  if (body != null) {
                     String text = new String(body);
                     JSONObject response = new JSONObject(text);
                     JSONObject upload = response.optJSONObject("upload");
                     int errorCode;
                     int status;
                     if (upload != null) {
                        errorCode = upload.optInt("errorcode", 1);
                        status = upload.optInt("status", 0);
                        offset = upload.optInt("offset", 0);
                     } else {
                        status = 0;
                        errorCode = 1;
                        offset = 0;
                     }

                     // onUploaded is called here only when the server reports success and holds at
                     // least the full size; no chunk is sent in that case.
                     if (errorCode == 0 && status == 1 && this.totalSize > 0 && offset >= this.totalSize && this.httpResultHandler != null) {
                        this.httpResultHandler.onUploaded(response);
                     }
                  }
               }

               connection.disconnect();
               this.uploadedOffset = offset;
               // Completion here checks only the offset against the size, so an offset at or past
               // the total ends the upload without another send.
               if (this.totalSize > 0 && this.uploadedOffset >= this.totalSize) {
                  this.finished = true;
                  break;
               }
            }

            file = new RandomAccessFile(source, "r");
            // position only counts the iterations. The bytes read and their size always come from
            // uploadedOffset as last set by the server. With a total of 1200000, the chunks are
            // 524288, 524288 and 151424 bytes.
            for (int position = this.uploadedOffset; position < this.totalSize; position += this.chunkSize) {
               byte[] chunk;
               if (this.uploadedOffset + this.chunkSize < this.totalSize) {
                  chunk = new byte[this.chunkSize];
               } else {
                  chunk = new byte[this.totalSize - this.uploadedOffset];
               }

               file.seek(this.uploadedOffset);
               file.read(chunk);
               // A chunk that is never acknowledged ends this round; the next round resumes from
               // the server's reported size.
               if (!this.sendChunk(chunk)) {
                  break;
               }

               Thread.sleep(this.chunkPauseMs);
            }
         } catch (Exception e) {
            this.lastError = e;
            e.printStackTrace();
         } finally {
            if (file != null) {
               try {
                  file.close();
                  file = null;
               } catch (Exception e) {
                  this.lastError = e;
               }
            }
         }

         if (this.finished) {
            break;
         }

         try {
            // The pause between rounds shrinks as the budget is used. With retryCount at 2, it
            // sleeps 3000 ms and then raises the count to 3. retryCount is at most 5 here, so the
            // sleep is never negative.
            Thread.sleep((this.maxRetries - this.retryCount) * 1000);
         } catch (Exception e) {
            this.lastError = e;
            e.printStackTrace();
         }

         this.retryCount++;
      }

      // onError fires only when no round reached status 1 or a complete offset.
      if (!this.finished && this.httpResultHandler != null) {
         httpResultHandler.onError(this.lastError);
      }

      if (this.handler != null) {
         Message message = Message.obtain();
         message.what = 2000;
         this.handler.sendMessage(message);
      }

   }
}
