/*
 * Downloads cross-promotion ad records and their image and video files into the app cache, and
 * picks cached ads for display. syncCache seeds two BehaviorSubjects, synced for records fetched
 * in this run and cached for the record set restored from shared preferences. It then POSTs device
 * details to the URL from the crosspromo_parameters config, downloads each returned record's files
 * and appends the record to synced. Each change to synced is written back to preferences, and the
 * first change from which an ad can be built publishes a banner or video availability event. The
 * getters and checkExists read the static state that syncCache sets, so syncCache must run first.
 */
package com.ad.crosspromo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.ad.wrapper.Rx;
import com.ssd.ssdconfigsparser.BuildsParser;
import com.ssd.utils.HashHelper;
import com.ssd.utils.Logger;
import com.ssd.utils.info.DeviceInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

final class Trenshot {
    static final String BANNER_HASH = "banner_hash";
    private static final String TAG = "Rx Trenshot";
    private static final String BANNERS = "banners";
    private static final String CACHE = "cache";
    private static final String INTERSTITIAL = "interstitial";
    private static final String VIDEO = "video";
    private static final String REWARDED = "rewarded";
    private static final String PROMO = "promo";
    private static final String STANDARD = "standard";
    private static final String WEIGHT = "weight";
    /**
     * Emits the crosspromo_parameters object, or completes empty when the config lacks it; cache()
     * lets the request and getAdRecords share one evaluation.
     */
    private static Observable<JSONObject> promoParameters;
    /**
     * Directory where every downloaded file is written and looked up.
     */
    private static File cachePath;
    /**
     * Records whose files finished downloading in this run, grouped in the arrays interstitial,
     * banners and video; getAdArray prefers it over cached.
     */
    private static BehaviorSubject<JSONObject> synced;
    /**
     * Record set restored from shared preferences; used when synced has no records of a type.
     */
    private static BehaviorSubject<JSONObject> cached;

    static void syncCache(Activity activity, JSONObject json, boolean isStandard) {
        // The external cache dir is used when available, with the internal cache dir as the
        // fallback when getExternalCacheDir returns null.
        cachePath = activity.getExternalCacheDir() == null ? activity.getCacheDir() : activity.getExternalCacheDir();

        // Init
        Observable<JSONObject> initial = Observable.fromCallable(() -> new JSONObject()
                .put(INTERSTITIAL, new JSONArray())
                .put(BANNERS, new JSONArray())
                .put(VIDEO, new JSONArray()));
        // fromCallable runs synchronously here, so both subjects exist before any later step reads
        // them. Both start with the same object instance, so records appended to synced's seed are
        // also visible through cached until cached receives another value.
        initial.subscribe(empty -> {
            synced = BehaviorSubject.create(empty);
            cached = BehaviorSubject.create(empty);
        });

        // Promo parameters
        promoParameters = Observable.just(json.optJSONObject("crosspromo_parameters"))
                .filter(Trenshot::isNotNull)
                .cache();

        // Subscribe to changes
        Observable<JSONObject> newSynced = synced.skip(1);
        // skip(1) drops the seed value a BehaviorSubject replays on subscription, so only real
        // updates count as changes.
        Observable<JSONObject> newCached = cached.skip(1);
        // Each change becomes a label, Cache or Sync, used as the place suffix of the published
        // event; share() makes both subscriptions below use one merged stream.
        Observable<String> promoChange = Observable.merge(
                newCached.map(Trenshot::cacheLabel),
                newSynced.map(Trenshot::syncLabel))
                .share();

        // For each change a cached banner is sought; changes yielding none are dropped, and
        // take(1) publishes promo_banner_available only once, for example with payload Rx
        // Trenshot@Sync.
        promoChange.flatMap(place -> getBannerJson().map(j -> bannerPlace(place, j)))
                .take(1)
                .subscribe(Trenshot::publishBannerAvailable);
        // Same as above for video ads, publishing promo_video_available once.
        promoChange.flatMap(place -> getInterstitialJson().map(j -> place))
                .take(1)
                .subscribe(place -> Rx.publish(
                        "promo_video_available",
                        TAG + "@" + place));

        // Check for cached cross promo record
        Observable.fromCallable(() -> activity
                .getSharedPreferences(PROMO, Context.MODE_PRIVATE)
                .getString(CACHE, null))
                .subscribeOn(Schedulers.io())
                .filter(s -> s != null)
                .flatMap(s -> Observable.fromCallable(() -> Trenshot.parseCache(s)))
                .subscribe(cached::onNext);

        // Every update of synced saves its whole current value as a JSON string under key cache in
        // prefs file promo, which the restore step above reads on the next syncCache run.
        synced.skip(1)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .subscribe(syncedJson -> activity
                        .getSharedPreferences(PROMO, Context.MODE_PRIVATE)
                        .edit()
                        .putString(CACHE, synced.getValue().toString())
                        .apply());

        // Sync cross promo online
        Observable<JSONObject> response = Observable.zip(
                promoParameters.map(j -> j.optString("url")),
                Observable.fromCallable(() -> new JSONObject()
                        .put("app_id", BuildsParser.getInstance(activity).getInnerId())
                        .put("device_id", HashHelper.SHA1(DeviceInfo.getAndroidId(activity)))
                        .put("v", "2.1.2")
                        .put("os", Build.VERSION.RELEASE)
                        .put("type", 0)
                        .put("ad_size", isStandard ? 0 : 1))
                        .map(JSONObject::toString)
                        .subscribeOn(Schedulers.io()),
                Pair::create)
                .concatMap(p -> RxUtils.Network.POST(p.first, p.second)
                        // Retry every second, without limit
                        .retryWhen(errors -> errors
                                .zipWith(Observable.range(1, Integer.MAX_VALUE), (error, attempt) -> attempt)
                                .concatMap(attempt -> Observable.timer(1000L, TimeUnit.MILLISECONDS)
                                        .doOnNext(x -> Logger.w("Rx", "Retry: " + attempt)))))
                .concatMap(s -> Observable.fromCallable(() -> new JSONObject(s)));

        // The POST before this retries every second without limit, so this runs only once a
        // response parses. For each returned record its files are downloaded and it is stored;
        // toCompletable waits for all records, and an error ends the chain and goes to
        // Logger.send.
        response.concatMap(responseJson -> getAdRecords(responseJson).flatMap(Trenshot::parseRecord))
                .toCompletable()
                .subscribe(() -> {
                    // After all records are stored, cached's value becomes an empty object, so
                    // later getAdArray lookups find arrays only in synced, and promoChange sees
                    // one more Cache change.
                    cached.onNext(new JSONObject());
                }, Logger::send);
    }

    private static Boolean isNotNull(JSONObject json) {
        return json != null;
    }

    private static String cacheLabel(JSONObject d) {
        return "Cache";
    }

    private static String syncLabel(JSONObject d) {
        return "Sync";
    }

    private static String bannerPlace(String s, JSONObject d) {
        return s;
    }

    private static void publishBannerAvailable(String place) {
        Rx.publish(
                "promo_banner_available",
                TAG + "@" + place);
    }

    private static JSONObject parseCache(String s) throws Exception {
        return new JSONObject(s);
    }

    /**
     * Parsing runs on the computation scheduler and each file of the record is downloaded unless
     * already present. The record enters synced on the main thread only after all its files
     * complete, so a failed download leaves it unstored.
     */
    private static Observable<Object> parseRecord(Pair<String, JSONObject> record) {
        return parseAdRecord(record.first, record.second)
                .subscribeOn(Schedulers.computation())
                .flatMap(Trenshot::downloadRecord)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(() -> storeRecord(record));
    }

    /**
     * Only ad types named as keys in the promo parameters are read from the response. Standard
     * maps to the banners array and rewarded to the video array, so parameters with standard and
     * rewarded yield pairs tagged banners and video.
     */
    private static Observable<Pair<String, JSONObject>> getAdRecords(JSONObject response) {
        return promoParameters.concatMap(
                promo -> Observable.just(STANDARD, INTERSTITIAL, VIDEO, REWARDED)
                        .filter(promo::has)
                        .map(Trenshot::toBannersKey)
                        .map(Trenshot::toVideoKey)
                        .flatMap(adType -> Trenshot.adRecordsOf(response, adType)));
    }

    private static String toBannersKey(String superType) {
        return superType.equals(STANDARD) ? BANNERS : superType;
    }

    private static String toVideoKey(String superType) {
        return superType.equals(REWARDED) ? VIDEO : superType;
    }

    /**
     * Pairs each record of the named response array with that name, which storeRecord later uses
     * as the target array in synced.
     */
    private static Observable<Pair<String, JSONObject>> adRecordsOf(JSONObject response, String adType) {
        return Observable.just(response.optJSONArray(adType))
                .flatMap(Trenshot::recordsOf)
                .map(j -> Trenshot.pairOf(adType, j));
    }

    private static Observable<JSONObject> recordsOf(JSONArray array) {
        return Observable.range(0, array.length()).map(array::optJSONObject);
    }

    private static Pair<String, JSONObject> pairOf(String adType, JSONObject record) {
        return Pair.create(adType, record);
    }

    /**
     * Lists a record's files as (url, hash) pairs: first the image, keyed by icon_hash for video
     * records and banner_hash otherwise, then one pair per entry of an optional videos array,
     * built from video_url and video_hash.
     */
    private static Observable<Pair<String, String>> parseAdRecord(String adType, JSONObject record) {
        return Observable.just(Pair.create(
                record.optString("img"),
                adType.equals(VIDEO) ? record.optString("icon_hash") : record.optString(BANNER_HASH)))
                .concatWith(Observable.just(record.optJSONArray("videos"))
                        .filter(videos -> videos != null)
                        .flatMap(Trenshot::videoObservable)
                        .map(Trenshot::videoPair));
    }

    private static Observable<JSONObject> videoObservable(JSONArray videos) {
        return Observable.range(0, videos.length()).map(videos::optJSONObject);
    }

    private static Pair<String, String> videoPair(JSONObject video) {
        return Pair.create(video.optString("video_url"), video.optString("video_hash"));
    }

    /**
     * Picks a weight-random video ad whose files are all cached, or emits nothing.
     */
    static Observable<JSONObject> getInterstitialJson() {
        return getAdArray(VIDEO)
                .concatMap(Trenshot::randomVideoAd);
    }

    private static Observable<JSONObject> randomVideoAd(JSONArray videos) {
        return getRandomAd(videos, VIDEO);
    }

    /**
     * Picks a weight-random banner whose files are all cached, or emits nothing.
     */
    static Observable<JSONObject> getBannerJson() {
        return getAdArray(BANNERS)
                .concatMap(Trenshot::randomBannerAd);
    }

    private static Observable<JSONObject> randomBannerAd(JSONArray banners) {
        return getRandomAd(banners, BANNERS);
    }

    /**
     * Takes the array of the given type from synced if it is non-empty, otherwise from cached, and
     * emits nothing if neither has records. collectArray puts the same record objects into a new
     * JSONArray.
     */
    private static Observable<JSONArray> getAdArray(String type) {
        return Observable.just(synced.getValue(), cached.getValue())
                .map(json -> json.optJSONArray(type))
                .filter(Trenshot::isNonEmpty)
                .take(1)
                .flatMap(Trenshot::collectArray)
                .subscribeOn(Schedulers.computation());
    }

    private static Boolean isNonEmpty(JSONArray array) {
        return array != null && array.length() != 0;
    }

    private static Observable<JSONArray> collectArray(JSONArray array) {
        return Observable.range(0, array.length())
                .map(array::optJSONObject)
                .collect(JSONArray::new, JSONArray::put);
    }

    // Picks an ad at random by weight; it is emitted only if all its files are already cached
    private static Observable<JSONObject> getRandomAd(JSONArray records, String adType) {
        // The total weight scales Math.random into the range from 0 up to the total. The remainder
        // is held in a BehaviorSubject so pickAd can subtract from it while iterating. If any file
        // of the chosen record is missing, nothing is emitted and no other ad is tried.
        return Observable.range(0, records.length())
                .map(records::optJSONObject)
                .reduce(0, Trenshot::addWeight)
                .map(Trenshot::randomWeight)
                .map(BehaviorSubject::create)
                .concatMap(r -> pickAd(records, r))
                .flatMap(record -> parseAdRecord(adType, record)
                        .flatMapSingle(Trenshot::checkExists)
                        .all(Trenshot::existsOf)
                        .filter(Trenshot::passThrough)
                        .map(e -> Trenshot.keepJson(record, e)));
    }

    private static Integer addWeight(Integer total, JSONObject record) {
        return total + record.optInt(WEIGHT);
    }

    private static Double randomWeight(Integer total) {
        return total * Math.random();
    }

    /**
     * Emits records in order and subtracts each weight after it passes; it stops right after the
     * record that drives the remainder below zero, and last() returns that record. Example:
     * weights 3, 5, 2 with remainder 4.2 give 1.2 after the first and -3.8 after the second, so
     * the second is picked. If all weights are 0, the remainder never goes negative and the last
     * record is picked.
     */
    private static Observable<JSONObject> pickAd(JSONArray records, BehaviorSubject<Double> rand) {
        return Observable.range(0, records.length())
                .map(records::optJSONObject)
                .takeUntil(ad -> rand.getValue() < 0)
                .doOnNext(ad -> rand.onNext(rand.getValue() - ad.optInt(WEIGHT)))
                .last();
    }

    private static Boolean existsOf(Pair<File, Boolean> pair) {
        return pair.second;
    }

    private static Boolean passThrough(Boolean a) {
        return a;
    }

    private static JSONObject keepJson(JSONObject record, Boolean exists) {
        return record;
    }

    /**
     * Maps a (url, hash) pair to the cache file named by the hash plus the URL's extension, paired
     * with whether that file exists. For example, hash abc with a URL ending in a.mp4 gives
     * abc.mp4 in cachePath.
     */
    static Single<Pair<File, Boolean>> checkExists(Pair<String, String> pair) {
        return Single.just(MimeTypeMap.getFileExtensionFromUrl(pair.first))
                .map(extension -> Trenshot.fileNameOf(pair, extension))
                .map(Trenshot::fileIn)
                .map(Trenshot::pairWithExists);
    }

    private static String fileNameOf(Pair<String, String> hash, String extension) {
        return hash.second + "." + extension;
    }

    /**
     * getName drops any directory part of the name, so the file is placed directly under
     * cachePath.
     */
    private static File fileIn(String hash) {
        return new File(cachePath, new File(hash).getName());
    }

    private static Pair<File, Boolean> pairWithExists(File file) {
        return Pair.create(file, file.exists());
    }

    /**
     * Appends the record to the array named by its type in synced's current value, then re-emits
     * that same object so persistence and promoChange see the update. The array must already
     * exist; the seed holds only interstitial, banners and video.
     */
    private static void storeRecord(Pair<String, JSONObject> record) {
        synced.getValue().optJSONArray(record.first).put(record.second);
        synced.onNext(synced.getValue());
    }

    private static Observable<Object> downloadRecord(Pair<String, String> pair) {
        return downloadWithCacheCheck(pair).toObservable();
    }

    /**
     * Downloads the file only when it is not yet in the cache; an existing file completes at once
     * without a request.
     */
    private static Completable downloadWithCacheCheck(Pair<String, String> pair) {
        return checkExists(pair).toObservable()
                .filter(Trenshot::notExists)
                .flatMapCompletable(path -> Trenshot.downloadTo(pair, path))
                .toCompletable();
    }

    private static Boolean notExists(Pair<File, Boolean> pair) {
        return !pair.second;
    }

    /**
     * Fetches the URL in record.first into the file chosen by checkExists.
     */
    private static Completable downloadTo(Pair<String, String> record, Pair<File, Boolean> path) {
        return RxUtils.Network.download(record.first, path.first);
    }
}
