/*
 * Wraps Android UI events, random numbers, HTTP calls, asset reads and raw video metadata as
 * RxJava 1 Observables and Completables, so callers can chain them instead of handling callbacks
 * and threads themselves. The I/O helpers do their blocking work inside fromCallable or using and
 * move it to the io scheduler, so nothing runs until subscription and each subscription repeats
 * the work. The string-URL network variants first parse through Utils.string2URL, so a malformed
 * address reaches the subscriber as an error rather than a thrown exception. The MediaPlayer
 * helpers build a raw-resource Uri from a file name and read one metadata field per subscription.
 */
package com.ad.crosspromo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import rx.Completable;
import rx.Observable;
import rx.schedulers.Schedulers;

public class RxUtils
{
    /**
     * Each subscription installs its own click listener, which replaces any listener already on
     * the view, so only the latest subscriber gets events; the stream never completes.
     */
    public static Observable<Void> viewClickAsObservable(Activity activity, int id)
    {
        return Observable.create(s -> activity.findViewById(id).setOnClickListener(v -> {
            s.onNext(null);
        }));
    }

    public static Observable<Void> viewTouchAsObservable(Activity activity, int id)
    {
        // Returning true consumes every touch event, so down, move and up each emit one item and
        // the view's default touch handling is skipped.
        return Observable.create(s -> activity.findViewById(id).setOnTouchListener((v, event) -> {

            s.onNext(null);
            return true;
        }));
    }

    public static Observable<Integer> randomIntObservable(int max)
    {
        // The Random is created once when this method is called, so every subscriber to the
        // returned stream shares it. Each subscriber gets up to Integer.MAX_VALUE values in 0 to
        // max minus one, for example 0, 1 or 2 for max 3, and a max of zero or less fails with
        // IllegalArgumentException on the first value.
        return Observable.just(new Random())
                .subscribeOn(Schedulers.computation())
                .concatMap(rand -> Observable.range(0, Integer.MAX_VALUE)
                        .map(v -> rand.nextInt(max))
                );
    }

    static class Network {

        static class Utils
        {
            private Utils()
            {
            }

            static Observable<URL> string2URL(String src)
            {
                return Observable.fromCallable(() -> new URL(src));
            }
        }

        public static Completable download(String downloadUrl, File fileOutput)
        {
            // The callable's return value only satisfies fromCallable, and the Completable
            // discards it; any exception, including an HTTP error status surfacing from
            // getInputStream, becomes onError.
            return Completable.fromCallable(() -> {

                URL url = new URL(downloadUrl);
                HttpURLConnection conection = (HttpURLConnection) url.openConnection();
                conection.connect();

                try (InputStream inputStream = conection.getInputStream();
                     OutputStream outputStream = new FileOutputStream(fileOutput))
                {
                    byte data[] = new byte[4096];
                    int count;

                    // read may fill only part of the buffer, so only count bytes are written each
                    // pass, for example 1000 bytes of a short last chunk.
                    while ((count = inputStream.read(data)) != - 1)
                    {
                        outputStream.write(data, 0, count);
                    }
                }
                catch (IOException e)
                {
                    // a cut download must not stand in the cache as the whole file
                    fileOutput.delete();
                    throw e;
                }
                finally
                {
                    conection.disconnect();
                }

                return 1;

            }).subscribeOn(Schedulers.io());
        }

        // Fire-and-forget request; completion and errors are ignored.
        public static void get(String url)
        {
            GET(url).subscribe(() -> {
            }, throwable -> {
            });
        }

        /**
         * The response code is read only to force the request to run, and the Completable
         * completes without it, so a 404 completes as normally as a 200.
         */
        public static Completable GET(URL url)
        {
            return Completable
                    .fromCallable(() -> {

                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        // Waits up to 15 seconds to connect and 10 seconds for each read before
                        // failing with a timeout.
                        urlConnection.setReadTimeout(10000);
                        urlConnection.setConnectTimeout(15000 );
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setDoInput(true);
                        urlConnection.connect();

                        try
                        {
                            return urlConnection.getResponseCode();
                        }
                        finally
                        {
                            urlConnection.disconnect();
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }
        /**
         * A bad URL string fails in string2URL, and flatMapCompletable then passes that error
         * straight to the subscriber without opening a connection.
         */
        public static Completable GET(String urlString)
        {
            return Utils.string2URL(urlString)
                    .flatMapCompletable(url -> GET(url))
                    .toCompletable();
        }

        /**
         * Sends requestBody as UTF-8 JSON and emits the response body as one string; an HTTP error
         * status makes getInputStream throw, which arrives as onError.
         */
        public static Observable<String> POST(URL url, String requestBody)
        {
            return Observable
                    .fromCallable(() -> {

                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setDoOutput(true);
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.setRequestProperty("Accept", "application/json");
                        urlConnection.setRequestMethod("POST");
                        urlConnection.connect();

                        try (OutputStream os = urlConnection.getOutputStream();
                             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8")))
                        {
                            // Closing the writer at the end of this block flushes the body and
                            // closes the request stream, which must happen before the response is
                            // read.
                            writer.write(requestBody);
                        }

                        try (BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream()),
                                "UTF-8")))
                        {
                            StringBuilder response = new StringBuilder();
                            String inputLine;
                            while ((inputLine = br.readLine()) != null)
                            {
                                // readLine strips line terminators, so a multi-line response is
                                // joined without any line breaks.
                                response.append(inputLine);
                            }

                            return response.toString();
                        }
                        finally
                        {
                            urlConnection.disconnect();
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }
        
        public static Observable<String> POST(String urlString, String requestBody)
        {
            return Utils.string2URL(urlString)
                    .flatMap(url -> POST(url, requestBody));
        }
    }

    static class Bitmap {
        static Observable<Float> getRatio(android.graphics.Bitmap bitmap) {
            // Width over height, for example 1920 by 1080 gives about 1.78; a zero height yields
            // Infinity or NaN rather than an error.
            return Observable.fromCallable(() -> (float)bitmap.getWidth()/(float)bitmap.getHeight());
        }
    }

    static class Assets {
       public static Observable<android.graphics.Bitmap> getBitmap(Activity activity, String videoFile) {
           return  Observable.fromCallable(() -> {
               // try-with-resources closes the asset stream after decoding; decodeStream returns
               // null for data it cannot decode.
               try (InputStream in = AssetsUtils.getFileInputStream(activity, videoFile)) {
                   return BitmapFactory.decodeStream(in);
               }
           }).subscribeOn(Schedulers.io());
       }

       public static Observable<String> getFileContent(Activity activity, String url) {
            return Observable.fromCallable(() -> {
               return AssetsUtils.getAllFileData(activity, url);
            }).subscribeOn(Schedulers.io());
       }
    }

    static class MediaPlayer  {
        static Observable<String> extractMetaData(Activity activity, String videoFileName, int field) {
            return getRawURI(activity, videoFileName).concatMap(uri -> {
                // using creates a fresh retriever for each subscription and releases it when the
                // stream ends, so calls never share one.
                return Observable.using(MediaMetadataRetriever::new, created -> Observable.just(created)
                        .doOnNext(retriever -> retriever.setDataSource(activity, uri))
                        .map(retriever -> retriever.extractMetadata(field)),
                        retriever -> { try { retriever.release(); } catch (IOException ignore) {} });
            }).subscribeOn(Schedulers.io());
        }

        static Observable<Float> getRatio(Activity activity, String videoFileName) {
            // zip subscribes to width and height separately, so the video is opened twice; 1280 by
            // 720 gives about 1.78.
            return Observable.zip(getWidth(activity, videoFileName),
                    getHeight(activity, videoFileName),
                    (w, h) -> (float)w / (float)h);
        }
        
        static Observable<Integer> getDuration(Activity activity, String videoFileName) {
            // The duration field is in milliseconds; a missing field gives null, which parseInt
            // rejects with NumberFormatException.
            return extractMetaData(activity, videoFileName, MediaMetadataRetriever.METADATA_KEY_DURATION)
                    .map(Integer::parseInt);
        }
        
        static Observable<Integer> getWidth(Activity activity, String videoFileName) {
            return extractMetaData(activity, videoFileName, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    .map(Integer::parseInt);
        }

        static Observable<Integer> getHeight(Activity activity, String videoFileName) {
            return extractMetaData(activity, videoFileName, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    .map(Integer::parseInt);
        }

        static Observable<Uri> getRawURI(Activity activity, String videoFileName) {
            return Observable.just(videoFileName)
                    .map(vf -> vf.replace(".mp4", ""))
                    .map(vf -> "android.resource://" + activity.getPackageName() + "/raw/" + vf)
                    .map(Uri::parse);
        }

        static Observable<Boolean> videoExist(Activity activity, String videoFileName) {
            return Observable.just(videoFileName)
                    .map(vf -> vf.replace(".mp4", ""))
                    .map(vf -> activity.getResources().getIdentifier(videoFileName.replace(".mp4", ""), "raw", activity.getPackageName()))
                    .map(id ->  id  != 0);
        }
    }

    static class Debug {
        private static final String TAG = "Rx";

        static void logThread (Object message){
            // Prefixes the current thread's name, for example "[main] message", to show which
            // scheduler a step runs on.
            Logger.w(TAG, "[" + Thread.currentThread().getName() + "] " + message);
        }

        static void logThread (){
            Logger.w(TAG, "[" + Thread.currentThread().getName() + "]");
        }
    }

}
