/*
 * Shows four share targets in a ShareDialog; clicking one shares and closes the sheet. doShare
 * takes the title and link either from the title playing or from the app name and share URL. It
 * then sends them by the target's route: the Facebook platform, a Twitter web intent, or a WeChat
 * web-page message to a chat or to moments. Facebook's result reaches FBPlatform only when the
 * host activity passes its onActivityResult to this controller.
 */
package com.dalnorix.superme.phone.play.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnorix.superme.phone.BuildConfig;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.module.ThirdLogin;
import com.dalnorix.superme.phone.plantform.FBPlatform;
import com.dalnorix.superme.phone.plantform.Platform;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.pop.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;


/**
 * Shares the app, or the title playing, to WeChat (friend or moments), Facebook or Twitter: as a
 * bottom sheet over the screen or the player.
 */
public class ShareController {

    /**
     * Array order is display order, and OnShareClick indexes this array by the clicked position,
     * so the dialog must list these items in this order.
     */
    public final ShareContent[] contents = {
            new ShareContent(Platform.Builder.TYPE_WX_FRIEND, R.drawable.ic_share_wechat, R.string.share_wx_friend),
            new ShareContent(Platform.Builder.TYPE_WX_CIRCLE, R.drawable.ic_share_moments, R.string.share_wx_circle),
            new ShareContent(Platform.Builder.TYPE_FACEBOOK, R.drawable.ic_share_facebook, R.string.share_facebook),
            new ShareContent(Platform.Builder.TYPE_TWITTER, R.drawable.ic_share_twitter, R.string.share_twitter),
    };

    private final Activity activity;
    /**
     * Holds only the latest dialog, so dismissPop closes just that one.
     */
    private ShareDialog shareDialog;

    public ShareController(Activity activity) {
        this.activity = activity;
    }

    public void showShareInPlay(MediaParams mediaParams) {
        // A new dialog is built on each call and bound to this mediaParams; an earlier dialog is
        // not dismissed here.
        shareDialog = new ShareDialog(activity, contents);
        shareDialog.setOnShareClickListener(new OnShareClick(mediaParams));
        shareDialog.show();
    }

    /**
     * In landscape the same sheet of targets rises over the player.
     */
    public void showShareInLandMode(View root, MediaParams mediaParams) {
        showShareInPlay(mediaParams);
    }

    /**
     * Shares the title of mediaParams, or the app itself when it is null.
     */
    public void doShare(ShareContent content, MediaParams mediaParams) {
        String title = activity.getString(R.string.app_name);
        String url = BuildConfig.URL_SHARE;
        if (mediaParams != null) {
            // The runtime name is empty on a fresh Runtime until the player sets it, so the shared
            // title can be empty.
            title = mediaParams.getRuntime().getMediaName();
            // appendQueryParameter adds ?video_id=123 to a bare address, or &video_id=123 when the
            // share URL already has a query.
            url = Uri.parse(url).buildUpon().appendQueryParameter("video_id", mediaParams.getVideoId()).build().toString();
        }
        switch (content.type) {
            case Platform.Builder.TYPE_FACEBOOK:
                FBPlatform.getInstance().share(activity,
                        Platform.Builder.create(content.type, title).setDescription(title).setContentUrl(url));
                break;
            case Platform.Builder.TYPE_TWITTER:
                // Both values are query-encoded, so titles containing spaces or & arrive intact.
                Uri tweet = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                        .appendQueryParameter("text", title).appendQueryParameter("url", url).build();
                // Opens the tweet page in whatever app handles the link, so this route needs no
                // Twitter sign-in in this app.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, tweet));
                break;
            default:
                // Every type not matched above takes this branch, which covers both WeChat
                // targets; the API uses the same app id as the WeChat sign-in.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, ThirdLogin.APP_ID, true);
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = title;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A time-based transaction tag lets WeChat's response be matched to this request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = message;
                // The moments target uses the timeline scene; any other type goes to a chat.
                req.scene = content.type == Platform.Builder.TYPE_WX_CIRCLE
                        ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                break;
        }
    }

    public void dismiss() {
        dismissPop();
    }

    /** The share sheet is the only pop this controller shows. */
    public void dismissPop() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FBPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private class OnShareClick implements MultiItemTypeAdapter.OnItemClickListener {
        private final MediaParams mediaParams;

        OnShareClick(MediaParams mediaParams) {
            this.mediaParams = mediaParams;
        }

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The clicked position maps straight to contents, and the sheet closes once the share
            // has been handed off.
            doShare(contents[position], mediaParams);
            dismiss();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }

    /**
     * One share target: its icon, its name and its Platform.Builder type.
     */
    public static class ShareContent {
        public final int type;
        public final int imgResId;
        public final int strResId;

        public ShareContent(int type, int imgResId, int strResId) {
            this.type = type;
            this.imgResId = imgResId;
            this.strResId = strResId;
        }
    }
}
