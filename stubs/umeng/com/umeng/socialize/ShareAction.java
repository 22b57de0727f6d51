/*
 * Stand-in for the Umeng share SDK (a share board for WeChat, Weibo, SMS, e-mail; no registry serves it):
 * a share being built. It keeps what is shared (text, title, target URL, image, platforms); open() shows
 * the share board, a list of the platforms, and remembers itself as the last opened action (getLast()),
 * where a test can read what was shared. Picking a platform shares to it (nothing leaves this machine)
 * and reports onResult to the listeners; closing the board reports nothing.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

    private static ShareAction last;

    /** The share board opened last, or null. */
    public static ShareAction getLast() {
        return last;
    }

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private final List<UMShareListener> listeners = new ArrayList<>();
    private final List<SHARE_MEDIA> sharedTo = new ArrayList<>();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... list) {
        listeners.clear();
        listeners.addAll(Arrays.asList(list));
        return this;
    }

    public void open() {
        last = this;
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = label(displayList[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(displayList[which]);
                    }
                })
                .show();
    }

    private void share(SHARE_MEDIA platform) {
        sharedTo.add(platform);
        for (UMShareListener listener : listeners) {
            listener.onResult(platform);
        }
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN: return "微信";
            case WEIXIN_CIRCLE: return "微信朋友圈";
            case SINA: return "新浪微博";
            case SMS: return "短信";
            default: return "邮件";
        }
    }

    public SHARE_MEDIA[] getDisplayList() {
        return displayList;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getMedia() {
        return media;
    }

    /** The platforms picked on the board so far. */
    public List<SHARE_MEDIA> getSharedTo() {
        return sharedTo;
    }
}
