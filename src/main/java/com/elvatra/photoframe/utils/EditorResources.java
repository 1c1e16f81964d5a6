package com.elvatra.photoframe.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.activityes.main;

/**
 * Shared folders, drawable lists and navigation helpers used by the editor screens.
 */
public class EditorResources {

    /**
     * The app's image folder, the one DownloadActivity lists. A static field cannot read a string
     * resource, so "Photo Frame" is the literal value of @string/app_name; keep the two the same.
     */
    public static String photoDirectory = Environment.getExternalStorageDirectory() + "/" + "Photo Frame";

    /** The same folder as photoDirectory. */
    public static String folderPath = photoDirectory;

    /** The same folder ending with a separator, so a file name can be appended to it. */
    public static String imageDir = photoDirectory + "/";

    /** Frame thumbnails; imageIds[i] shows frames[i]. */
    public static final int[] imageIds = new int[]{
            R.drawable.frame_thumb_1, R.drawable.frame_thumb_2,
            R.drawable.frame_thumb_3, R.drawable.frame_thumb_4};

    /** Frames laid over the photo, in the same order as imageIds. */
    public static final int[] frames = new int[]{
            R.drawable.frame_1, R.drawable.frame_2,
            R.drawable.frame_3, R.drawable.frame_4};

    /** PhotoEditActivity's tab icons: Tools, Sticker, Text, Glare, Signature. */
    public static final int[] tabIcons = new int[]{
            R.drawable.tab_tools, R.drawable.tab_sticker, R.drawable.tab_text,
            R.drawable.tab_glare, R.drawable.tab_signature};

    /** ToolActivity's tab icons: Brightness, Contrast, Saturation. */
    public static final int[] toolIcons = new int[]{
            R.drawable.tool_brightness, R.drawable.tool_contrast, R.drawable.tool_saturation};

    /** The emoji sticker group. */
    public static final int[] emojiStickers = new int[]{
            R.drawable.sticker_emoji_1, R.drawable.sticker_emoji_2,
            R.drawable.sticker_emoji_3, R.drawable.sticker_emoji_4};

    /** The Janmashtami sticker group. */
    public static final int[] janmashtamiStickers = new int[]{
            R.drawable.sticker_janmashtami_1, R.drawable.sticker_janmashtami_2,
            R.drawable.sticker_janmashtami_3, R.drawable.sticker_janmashtami_4};

    /** Glare overlays for GlareActivity. */
    public static final int[] glareOptions = new int[]{
            R.drawable.glare_1, R.drawable.glare_2, R.drawable.glare_3, R.drawable.glare_4};

    /** Goes back as the Back key does, so the screen's own dialog asks first. */
    public static void navigateBack(Activity activity) {
        activity.onBackPressed();
    }

    /** Opens the home screen, clearing the screens above it. */
    public static void goHome(Activity activity) {
        Intent intent = new Intent(activity, main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
