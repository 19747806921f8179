package com.welvilor.interactive.kotak.konclave.utility;

import org.json.JSONObject;

/**
 * App-wide flags and request codes. The push fields are written by the OneSignal handlers and read
 * by the screens that route a tapped push.
 */
public class Constant {

    // A tapped push is waiting to be routed.
    public static boolean NOTIFICATION = false;

    // Payload of the tapped push; an empty object until one is tapped.
    public static JSONObject jsonObject_Notification = new JSONObject();

    // Whether the app was in front when the last push arrived.
    public static boolean isAppInFocus = false;

    // Android id of the last chat push, 0 when none is shown.
    public static int notiID = 0;

    // Request codes fit in 16 bits, as support fragments require.
    public static final int REQUEST_CODE_FEED_POST = 101;
    public static final int REQUEST_CODE_ADD_DOC = 102;

    // Gallery mode: show the images passed in the "list_gallery" argument.
    public static final int SHOW_GALLERY_IMAGES = 1;
}
