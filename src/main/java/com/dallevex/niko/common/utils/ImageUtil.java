/*
 * Static bitmap helpers: loading room covers and privilege medals into views, drawing fans medals,
 * fetching images to share, and scaling, cropping, rotating, compressing and saving pictures.
 * Downloads go through downloadBitmap, which blocks. It is therefore called inside Rx callables on
 * the io scheduler, or on a thread the caller supplies. Share files go to a share folder in the
 * cache and come back as a FileProvider content uri plus a file uri. Shown picture sizes come from
 * fitSize, relative to the screen width.
 */
package com.dallevex.niko.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.Target;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoRoomCardBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.duowan.Show.LiveRoomRsp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.utils.DensityUtil;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** Bitmap work shared by the app: loading covers and medals, scaling, cropping, rotating and saving. */
public class ImageUtil {

    /**
     * Must match the authority of the FileProvider declared for the app; getUriForFile throws
     * IllegalArgumentException when no provider has this authority.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.dallevex.niko2.fileProvider";
    /**
     * Given in dp and converted to pixels for each context with DensityUtil.dip2px.
     */
    private static final int ROOM_COVER_CORNER_DP = 6;
    /** Medal names longer than this are cut. */
    private static final int FANS_MEDAL_MAX_NAME = 6;

    /**
     * getImageUriByDownload calls this on the main thread, and with two nulls when the download or
     * the write fails.
     */
    public interface OnUriReadyListener {
        /** contentUri can be shared with other apps; fileUri is the downloaded file itself. */
        void onUriReady(Uri contentUri, Uri fileUri);
    }

    /**
     * The application context, so the static helpers need no context from the caller.
     */
    private static Context context() {
        return CommonApplication.getContext();
    }

    // ---- Glide transformations ----

    public static Transformation<Bitmap> getCenterCrop() {
        return new CenterCrop(context());
    }

    /**
     * 6 dp in pixels, about 18 px at density 3.
     */
    public static Transformation<Bitmap> getLiveRoomItemRoundCornerTrans() {
        return new RoundCornerTransformation(context(), DensityUtil.dip2px(context(), ROOM_COVER_CORNER_DP));
    }

    /** Rounds the corners of a bitmap with the given radius in pixels. */
    public static class RoundCornerTransformation extends BitmapTransformation {
        private final int mRadius;

        public RoundCornerTransformation(Context context, int radiusPx) {
            super(context);
            mRadius = radiusPx;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The corners are rounded on the bitmap as it arrives, at its own size.
            return roundCorner(toTransform, mRadius);
        }

        @Override
        public String getId() {
            // Glide uses this id as the cache key of the result; it includes the radius so bitmaps
            // rounded with different radii are cached apart.
            return "RoundCornerTransformation" + mRadius;
        }
    }

    // ---- covers and medals ----

    public static void loadLiveRoomCoverCornerTars(LiveRoomRsp rsp, ImageView imageView) {
        if (rsp == null) {
            return;
        }
        // When the room has no screenshot, the anchor's avatar is shown in its place.
        loadRoomCover(TextUtils.isEmpty(rsp.sRoomScreenshots) ? rsp.sAnchorAvatarUrl : rsp.sRoomScreenshots, imageView);
    }

    public static void loadLiveRoomCoverCornerTars(NikoLiveRoomTarsBean bean, ImageView imageView) {
        if (bean != null) {
            // A null bean, or a bean with a null response, leaves the view as it is.
            loadLiveRoomCoverCornerTars(bean.mLiveRoomRsp, imageView);
        }
    }

    public static void loadLiveRoomCoverCorner(NikoRoomCardBean bean, ImageView imageView) {
        if (bean != null) {
            loadRoomCover(bean.mCoverUrl, imageView);
        }
    }

    private static void loadRoomCover(String url, ImageView imageView) {
        // Rounded by the same 6 dp as getLiveRoomItemRoundCornerTrans.
        ImageLoadManager.getInstance().with(imageView.getContext())
                .url(url)
                .scale(1)
                .rectRoundCorner(DensityUtil.dip2px(imageView.getContext(), ROOM_COVER_CORNER_DP))
                .into(imageView);
    }

    public static void loadPrivilegeMedal(String url, ImageView imageView) {
        // With no view there is nothing to load into.
        if (imageView == null) {
            return;
        }
        ImageLoadManager.getInstance().with(imageView.getContext()).url(url).dontAnimate().into(imageView);
    }

    /** The medal image of a privilege, for drawing into a text span. */
    public static Single<Bitmap> loadPrivilegeMedal(Context context, String url) {
        // downloadBitmap blocks, so it runs on the io scheduler; the bitmap is delivered on that
        // thread unless the caller observes elsewhere.
        return Single.fromCallable(() -> downloadBitmap(context, url)).subscribeOn(Schedulers.io());
    }

    /**
     * Draws a fans medal: the level on the left, the fans' group name on the right, on the
     * background image when there is one, else on a plain badge (grey when the medal isn't lit).
     */
    public static Single<Bitmap> loadFansMedal(String bgUrl, String name, boolean lighted, int level, float textSizeDp) {
        return Single.fromCallable(() -> {
            // The background is downloaded only when bgUrl is non-empty; otherwise drawFansMedal
            // paints a plain badge.
            Bitmap bg = TextUtils.isEmpty(bgUrl) ? null : downloadBitmap(context(), bgUrl);
            return drawFansMedal(bg, cutMedalName(name), lighted, level, textSizeDp);
        }).subscribeOn(Schedulers.io());
    }

    /** Like loadFansMedal, for a name being typed: also gives the name cut to what a medal holds. */
    public static Single<Pair<String, Bitmap>> loadFansMedalNoCache(String bgUrl, String name, boolean lighted, int level, float textSizeDp) {
        return Single.fromCallable(() -> {
            String cut = cutMedalName(name);
            Bitmap bg = TextUtils.isEmpty(bgUrl) ? null : downloadBitmap(context(), bgUrl);
            // The first item is the cut name when cutting changed it, else "": "Dragonflies" gives
            // ("Dragon", medal), "Cats" gives ("", medal). observeOn puts the result on the main
            // thread for the UI.
            return Pair.create(cut.equals(name) ? "" : cut, drawFansMedal(bg, cut, lighted, level, textSizeDp));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static String cutMedalName(String name) {
        if (name == null) {
            return "";
        }
        // A name longer than 6 characters keeps its first 6: "Dragonflies" becomes "Dragon".
        return name.length() > FANS_MEDAL_MAX_NAME ? name.substring(0, FANS_MEDAL_MAX_NAME) : name;
    }

    private static Bitmap drawFansMedal(Bitmap bg, String name, boolean lighted, int level, float textSizeDp) {
        float density = context().getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text is three quarters of textSizeDp in pixels: 12 dp at density 2 gives 18 px.
        paint.setTextSize(textSizeDp * density * 0.75f);
        paint.setColor(Color.WHITE);
        String levelText = String.valueOf(level);
        float pad = 4 * density;
        // The text height plus a pad above and below: with 18 px text and an 8 px pad (4 dp at
        // density 2), 34 px.
        float height = paint.getTextSize() + 2 * pad;
        // The level part is at least as wide as the medal is tall, so a short level sits in a
        // circle: a level "5" about 10 px wide gets 34 px, not 26.
        float levelWidth = Math.max(height, paint.measureText(levelText) + 2 * pad);
        // The name's width plus one pad before it and one after it.
        float width = levelWidth + paint.measureText(name) + 2 * pad;
        // Rounded up so the bitmap holds the fractional width and height.
        Bitmap out = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        RectF all = new RectF(0, 0, width, height);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (bg != null) {
            // The background image is stretched over the whole medal; a null source rect takes all
            // of bg.
            canvas.drawBitmap(bg, null, all, fill);
        } else {
            fill.setColor(lighted ? Color.rgb(0xFF, 0x6D, 0x3F) : Color.rgb(0x9E, 0x9E, 0x9E));
            // A corner radius of half the height makes the ends round.
            canvas.drawRoundRect(all, height / 2, height / 2, fill);
        }
        fill.setColor(lighted ? Color.rgb(0xD8, 0x43, 0x15) : Color.rgb(0x75, 0x75, 0x75));
        // The level part is painted over the left end in a darker shade.
        canvas.drawRoundRect(new RectF(0, 0, levelWidth, height), height / 2, height / 2, fill);
        // ascent is negative and descent positive, so subtracting half their sum puts the middle
        // of the glyphs at the middle of the medal.
        float baseline = height / 2 - (paint.descent() + paint.ascent()) / 2;
        // The level is centred in its part, and the name starts one pad after that part.
        canvas.drawText(levelText, (levelWidth - paint.measureText(levelText)) / 2, baseline, paint);
        canvas.drawText(name, levelWidth + pad, baseline, paint);
        return out;
    }

    /** Loads the bitmap of url on the calling (background) thread and hands it on, null when it fails. */
    public static void returnBitMap(String url, Consumer<Bitmap> consumer) {
        Bitmap bitmap = null;
        try {
            // A failed download leaves bitmap null instead of throwing, so the consumer is still
            // called.
            bitmap = downloadBitmap(context(), url);
        } catch (Exception ignored) {
            // the caller goes on without a picture
        }
        try {
            consumer.accept(bitmap);
        } catch (Exception e) {
            // Rx's Consumer.accept declares Exception, so a failure inside it is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    private static Bitmap downloadBitmap(Context context, String url) throws Exception {
        // Any url starting with "http" (https included) is fetched directly, and any other string
        // goes through Glide.
        if (url.startsWith("http")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s limits for connecting and for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    // decodeStream gives null for data that is not an image; throwing turns that
                    // into a failure, the same as a network error.
                    throw new IOException("not an image: " + url);
                }
                return bitmap;
            } finally {
                // The connection is closed after the stream, whether decoding worked or not.
                connection.disconnect();
            }
        }
        // Glide's get blocks until the bitmap is loaded; SIZE_ORIGINAL keeps the image at its
        // original size.
        return Glide.with(context).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
    }

    // ---- sharing ----

    /** Saves the bitmap to the cache and gives {content uri, file uri} of the file. */
    public static Observable<Uri[]> getImageUri(Bitmap bitmap) {
        return Observable.fromCallable(() -> {
            // The timestamp in the name gives each call its own file.
            File file = new File(shareDir(), "share_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return uris(file);
        });
    }

    /** Downloads the image of url into the cache and hands its uris to the listener on the main thread. */
    public static void getImageUriByDownload(String url, OnUriReadyListener listener) {
        // Runs on the io scheduler, and the listener is called on the main thread.
        Observable.fromCallable(() -> {
            Bitmap bitmap = downloadBitmap(context(), url);
            // Named from the url's hash, so sharing the same url again rewrites the same file.
            File file = new File(shareDir(), "share_" + Integer.toHexString(url.hashCode()) + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return uris(file);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(u -> listener.onUriReady(u[0], u[1]), e -> listener.onUriReady(null, null));
    }

    private static File shareDir() {
        File dir = new File(context().getCacheDir(), "share");
        // The folder is created on first use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static Uri[] uris(File file) {
        // The content uri (for other apps) comes first and the file uri second, in the order
        // onUriReady takes them.
        return new Uri[]{FileProvider.getUriForFile(context(), FILE_PROVIDER_AUTHORITY, file), Uri.fromFile(file)};
    }

    // ---- bitmaps ----

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        // Each side stays at least 1 px because createScaledBitmap rejects a size of 0: 100 x 3 at
        // scale 0.1 gives 10 x 1, not 10 x 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap cropCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The circle's diameter is the shorter side: a 300 x 200 bitmap is first cut to its middle
        // 200 x 200.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = centerCropBitmap(bitmap, size, size);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Outside the circle the new bitmap stays transparent.
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    public static Bitmap roundCorner(Bitmap bitmap, float radius) {
        // The bitmap is painted through a shader only inside the rounded rectangle, so the corners
        // of the new bitmap stay transparent.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    /** Scales the bitmap to cover width x height and cuts off what lies outside, centred. */
    public static Bitmap centerCropBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            // With nothing to crop, the same bitmap is returned.
            return bitmap;
        }
        // The larger of the two ratios makes the picture cover both sides: 400 x 200 into 100 x
        // 100 scales by 0.5, to 200 x 100.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The shift centres the overflow: in the example x moves by (100 - 200) / 2 = -50, so the
        // middle 100 columns are kept.
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** A grid cell: the bitmap cut to a square of the given side. */
    public static Bitmap calcSquareBitmap(Bitmap bitmap, int side) {
        return centerCropBitmap(bitmap, side, side);
    }

    /** A single picture of a post, cut to the size calculateSize gives it. */
    public static Bitmap calculateBitmap(Bitmap bitmap) {
        Pair<Integer, Integer> size = calculateSize(bitmap.getWidth(), bitmap.getHeight());
        return centerCropBitmap(bitmap, size.first, size.second);
    }

    /** Shown size of a single picture of a post: its long side is 60% of the screen width. */
    public static Pair<Integer, Integer> calculateSize(int width, int height) {
        return fitSize(width, height, 0.6f);
    }

    /** Shown size of a picture in the nearby list: its long side is 45% of the screen width. */
    public static Pair<Integer, Integer> calculateNearbySize(int width, int height) {
        return fitSize(width, height, 0.45f);
    }

    private static Pair<Integer, Integer> fitSize(int width, int height, float longSideOfScreen) {
        int screen = DensityUtil.getDisplayWidth(context());
        // On a 1080 px screen with 0.6, the long side is 648 px and no side goes below 324.
        int longSide = (int) (screen * longSideOfScreen);
        int minSide = longSide / 2;
        if (width <= 0 || height <= 0) {
            // Unknown sizes give a square with the long side.
            return Pair.create(longSide, longSide);
        }
        if (width >= height) {
            // Landscape or square: a 4000 x 1000 picture would come out 648 x 162, which is raised
            // to the 324 floor, giving 648 x 324.
            return Pair.create(longSide, Math.max(minSide, longSide * height / width));
        }
        // Portrait is the mirror case, with the height taking the long side.
        return Pair.create(Math.max(minSide, longSide * width / height), longSide);
    }

    public static Pair<Integer, Integer> decodeBitmapBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: no pixels are decoded and decodeFile returns null, but outWidth
        // and outHeight are filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that can't be decoded leaves both sizes at -1, so null is returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return Pair.create(options.outWidth, options.outHeight);
    }

    /** The rotation that the photo's EXIF data asks for, in degrees. */
    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped and undefined orientations fall through to 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file whose EXIF can't be read counts as upright.
            return 0;
        }
    }

    /** Rotates the picture in the file by degree and writes it back. */
    public static void rotateBitmapByDegree(String path, int degree) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A file that can't be decoded, or a rotation of 0, leaves the file untouched.
        if (bitmap == null || degree == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Bitmap.compress writes no EXIF, so the rewritten file no longer asks for a rotation, and
        // a second correctImage leaves it as it is.
        save(rotated, path, Bitmap.CompressFormat.JPEG, 100);
    }

    /** Turns a camera photo upright in place, as its EXIF data says. */
    public static void correctImage(Context context, String path) {
        rotateBitmapByDegree(path, getBitmapDegree(path));
    }

    /**
     * Re-encodes the picture in path at width x height, lowering the quality from quality until the
     * file is at most maxSizeKb.
     */
    public static void compress(String path, Bitmap.CompressFormat format, int maxSizeKb, int quality, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        // The size is set once; only the quality changes in the loop below.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int q = quality;
        save(scaled, path, format, q);
        // The quality drops in steps of 10 while the file is too big and the quality is above 10:
        // from 90 the writes go 90, 80, and so on down to 10, and stop there even if the file is
        // still too big. The limit is computed in long.
        while (new File(path).length() > maxSizeKb * 1024L && q > 10) {
            q -= 10;
            save(scaled, path, format, q);
        }
    }

    /** Writes src to dst as JPEG of the given quality, shrunk to fit maxWidth x maxHeight. */
    public static void dealImageBitmap(String src, String dst, int quality, int maxWidth, int maxHeight) {
        Pair<Integer, Integer> bounds = decodeBitmapBounds(src);
        if (bounds == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // inSampleSize doubles while halving once more would still leave a side at or above the
        // limit: 4000 x 3000 against a 1000 x 1000 limit stops at 4, decoding about 1000 x 750.
        while (bounds.first / (options.inSampleSize * 2) >= maxWidth || bounds.second / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return;
        }
        // Sampling only halves, so an exact scale fits the result within the limits; for the 1000
        // x 750 case it is 1 and no scaling happens.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = scaleBitmap(bitmap, scale);
        }
        // Decoding ignores EXIF, so the rotation is applied to the pixels before they are saved.
        int degree = getBitmapDegree(src);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        save(bitmap, dst, Bitmap.CompressFormat.JPEG, quality);
    }

    private static void save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            // The IOException becomes unchecked, so callers such as compress need no throws
            // clause.
            throw new RuntimeException("can't write " + path, e);
        }
    }
}
