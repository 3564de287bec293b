/*
 * Finds the text colours the system uses for notification titles and content. It builds a dummy
 * notification with known placeholder title and text, renders or inflates its content layout, and
 * reads the colour of the matching TextViews. The title colour is cached in a static field, with
 * INVALID_COLOR meaning not yet known. The content colour is stored as a side effect of the same
 * walk. sAppCompat remembers whether the inflate-based compat path had to be used, and later
 * lookups go straight to that path. isSimilarColor lets callers compare colours, for example a
 * notification colour against a reference.
 */
package com.dallevex.niko.livingroom.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;

import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationColorUtil {

    private static final String TAG = "NotificationColorUtil";
    private static final String NOTIFICATION_TITLE = "NiMo_Title";
    private static final String NOTIFICATION_TEXT = "NiMo_Text";
    /**
     * Sentinel for an unknown colour. Because a real colour value of 0 equals this sentinel, such
     * a result is never cached and is recomputed on each call.
     */
    public static final int INVALID_COLOR = 0;
    private static int notificationTitleColor;
    /**
     * Filled only as a side effect of a title lookup, so it stays 0 until
     * getNotificationTitleColor has run.
     */
    public static int notificationContentColor;
    private static boolean sAppCompat;

    private static String mChannelId;
    private static String mChannelName;


    /**
     * The channel id and name are loaded lazily because both internal paths create the
     * notification channel with them. Any exception is swallowed, and the cached value, possibly
     * INVALID_COLOR, is returned.
     */
    public static int getNotificationTitleColor(Context context) {
        try {
            if (CommonUtil.isEmpty(mChannelId)) {
                mChannelId = NiMoApplication.getContext().getResources().getString(R.string.notification_channel_id);
            }

            if (CommonUtil.isEmpty(mChannelName)) {
                mChannelName = NiMoApplication.getContext().getResources().getString(R.string.notification_channel_name);
            }

            if (notificationTitleColor == INVALID_COLOR) {
                // An AppCompatActivity context, or an earlier fallback, goes straight to the
                // inflate-based path.
                if (context instanceof AppCompatActivity || sAppCompat) {
                    notificationTitleColor = getNotificationTitleColorCompat(context);
                } else {
                    notificationTitleColor = getNotificationTitleColorInternal(context);
                }
            }
        } catch (Exception e) {
        }
        return notificationTitleColor;
    }

    private static int getNotificationTitleColorInternal(Context context) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(NiMoApplication.getContext(),
                mChannelId);

        NotificationManager notificationManager = (NotificationManager) NiMoApplication
                .getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(mChannelId, mChannelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }

        builder.setContentTitle(NOTIFICATION_TITLE);
        builder.setContentText(NOTIFICATION_TEXT);

        Notification mNotification = builder.build();
        try {

            // Applies the notification's RemoteViews into a throwaway FrameLayout parent, so the
            // views carry the styling the platform actually uses.
            ViewGroup notificationCompatView = (ViewGroup) mNotification.contentView.
                    apply(context, new FrameLayout(context));

            TextView titleView = notificationCompatView.findViewById(android.R.id.title);
            // When no view has the platform title id, the title is found by its placeholder text
            // instead.
            if (titleView == null) {
                iteratorView(notificationCompatView, new Filter() {
                    @Override
                    public void filter(View view) {
                        if (view instanceof TextView) {
                            TextView textView = (TextView) view;
                            if (NOTIFICATION_TITLE.equals(textView.getText().toString())) {
                                notificationTitleColor = textView.getCurrentTextColor();
                            }
                        }
                    }
                });
            } else {
                notificationTitleColor = titleView.getCurrentTextColor();
            }

            // If neither lookup produced a colour, this falls back to the compat path, which also
            // sets sAppCompat. A found colour clears the flag.
            if (notificationTitleColor == INVALID_COLOR) {
                notificationTitleColor = getNotificationTitleColorCompat(context);
            } else {
                sAppCompat = false;
            }

            iteratorView(notificationCompatView, new Filter() {
                @Override
                public void filter(View view) {
                    if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        if (NOTIFICATION_TEXT.equals(textView.getText().toString())) {
                            notificationContentColor = textView.getCurrentTextColor();
                        }
                    }
                }
            });

        } catch (Exception e) {
            LogManager.d(TAG, e.getMessage());
            // Any failure while rendering also falls back to the compat path.
            return getNotificationTitleColorCompat(context);
        }

        return notificationTitleColor;
    }

    private static int getNotificationTitleColorCompat(Context context) {
        try {
            sAppCompat = true;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(NiMoApplication.getContext(),
                    mChannelId);


            NotificationManager notificationManager = (NotificationManager) NiMoApplication
                    .getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(mChannelId, mChannelName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(mChannel);
            }

            Notification notificationCompat = builder.build();
            builder.setContentTitle(NOTIFICATION_TITLE);
            builder.setContentText(NOTIFICATION_TEXT);


            // Inflates only the layout id of the content view, so the placeholder texts are not
            // applied. For that reason the title is found by id or by largest text size rather
            // than by its text.
            int layoutId = notificationCompat.contentView.getLayoutId();
            ViewGroup notificationCompatView = (ViewGroup) LayoutInflater.from(context).inflate(
                    layoutId, null);

            TextView titleView = notificationCompatView.findViewById(android.R.id.title);
            iteratorView(notificationCompatView, new Filter() {
                @Override
                public void filter(View view) {
                    if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        if (NOTIFICATION_TEXT.equals(textView.getText().toString())) {
                            notificationContentColor = textView.getCurrentTextColor();
                        }
                    }
                }
            });
            // Without a title id, the TextView with the largest text is taken as the title.
            if (titleView == null) {
                return getTitleColorIteratorCompat(notificationCompatView);
            }
            return titleView.getCurrentTextColor();

        } catch (Exception e) {
            LogManager.d(TAG, e.getMessage());
        }
        return INVALID_COLOR;
    }


    private interface Filter {
        void filter(View view);
    }

    /**
     * Walks the tree depth first and visits the root before its children. Every view, not only
     * TextViews, is passed to the filter.
     */
    private static void iteratorView(View view, Filter filter) {
        if (view == null || filter == null) {
            return;
        }
        filter.filter(view);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                iteratorView(viewGroup.getChildAt(i), filter);
            }
        }
    }

    private static int getTitleColorIteratorCompat(View v) {
        if (v == null) {
            return INVALID_COLOR;
        }
        List<TextView> views = getAllTextViews(v);

        int maxIndex = findMaxTextSizeIndex(views);
        if (maxIndex != Integer.MIN_VALUE) {
            return views.get(maxIndex).getCurrentTextColor();
        }
        return INVALID_COLOR;
    }

    /**
     * Uses a strict comparison, so ties keep the first index. Example: sizes [14, 16, 16] give
     * index 1. An empty list returns Integer.MIN_VALUE, which the caller checks for.
     */
    private static int findMaxTextSizeIndex(List<TextView> views) {
        int index, maxIndex = Integer.MIN_VALUE;
        float maxTextSize = Integer.MIN_VALUE;
        index = 0;
        for (TextView view : views) {
            if (maxTextSize < view.getTextSize()) {
                maxTextSize = view.getTextSize();
                maxIndex = index;
            }
            index++;
        }
        return maxIndex;
    }

    private static List<TextView> getAllTextViews(View view) {
        final List<TextView> textViews = new ArrayList<>();
        iteratorView(view, new Filter() {
            @Override
            public void filter(View v) {
                if (v instanceof TextView) {
                    textViews.add((TextView) v);
                }
            }
        });
        return textViews;
    }

    public static boolean isSimilarColor(int colorRef, int color) {
        int radiusThreshold = 180;
        // Forcing full alpha on both colours makes transparency ignored, so only the RGB channels
        // count.
        colorRef = colorRef | 0xff000000;
        color = color | 0xff000000;
        int r = Color.red(colorRef) - Color.red(color);
        int g = Color.green(colorRef) - Color.green(color);
        int b = Color.blue(colorRef) - Color.blue(color);
        // Euclidean RGB distance. Example: black against (100,100,100) gives √30000 ≈ 173.2, which
        // is below 180 and so similar. Black against white gives ≈ 441.7, which is not similar.
        double distance = Math.sqrt(r * r + g * g + b * b);
        return distance < radiusThreshold;
    }
}
