/*
 * Shows a bottom-anchored share dialog and posts configured text and an image to WeChat friends or
 * WeChat Moments through the Umeng social SDK. The constructor stores the share data and obtains
 * the SDK service, and showShareMenu must run before any click because it creates dlg and wires
 * the three buttons to onClick. onClick either calls doShare with 1 or 2 or dismisses the dialog.
 * Setters can change content, image and callback URL between shares, since doShare reads those
 * fields each time it runs. onActivityResult passes an Activity result on to the SDK's SSO handler
 * registered for that request code, if there is one.
 */
package com.app.choumei.edog.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class ShareMenuShowUtil implements OnClickListener {
    private AlertDialog dlg;
    TextView share_cancleTv;
    private RelativeLayout share_wxchatRl, share_wx_circleRl;
    Context mContext;
    String shareContent;
    /**
     * When non-empty, this URL is the one handed to the SDK when registering either WeChat
     * platform; otherwise shareImgUrl is used in its place.
     */
    String shareImgCallBackUrl = "";

    String shareImgUrl;

    /**
     * Values 1 and 2 both stretch the dialog window to the parent's width; any other value leaves
     * the window at its default size.
     */
    int parentLayoutParamType = 0;

    boolean ifShowAlbum;

    UMSocialService mController;

    String title;

    String description;

    String posterSaveImgPath;

    public void setCallBackUrl(String callBackUrl) {
        shareImgCallBackUrl = callBackUrl;
    }

    public void setSaveImgPath(String path) {
        posterSaveImgPath = path;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareImgUrl(String imgUrl) {
        shareImgUrl = imgUrl;
    }

    public ShareMenuShowUtil(Context mContext, String albumTitle,
                             String albumDesc, String shareContent, String shareImgUrl,
                             boolean ifShowAlbum, int parentLayoutParamType, String shareImgCallBackUrl) {
        this.mContext = mContext;
        this.title = albumTitle;
        this.description = albumDesc;
        this.shareContent = shareContent;
        this.shareImgUrl = shareImgUrl;
        this.ifShowAlbum = ifShowAlbum;
        this.parentLayoutParamType = parentLayoutParamType;
        this.shareImgCallBackUrl = shareImgCallBackUrl;

        // This sets a static flag, so SDK logging stays on for the whole process, not just this
        // instance.
        com.umeng.common.Log.LOG = true;
        // The same descriptor string is expected to return the SDK's shared service, so share
        // content set here is held by that service.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share",
                RequestType.SOCIAL);
    }

    public void showShareMenu() {
        // A new dialog is built on every call, so calling showShareMenu twice stacks two dialogs
        // and dlg keeps only the latest.
        dlg = new AlertDialog.Builder(mContext).create();
        dlg.setCanceledOnTouchOutside(true);
        // show() must come before setContentView, because AlertDialog installs its own layout when
        // first shown and would replace content set earlier.
        dlg.show();
        Window window = dlg.getWindow();

        // 设置要显示的view
        window.setContentView(R.layout.share_menu);
        // 给window添加动画
        window.setWindowAnimations(R.style.share_menu_style);
        // 设置参照于哪边
        window.setGravity(Gravity.BOTTOM);
        // Both branches set the same size; the distinction between 1 and 2 has no visible effect
        // on the layout.
        if (parentLayoutParamType == 1) {
            window.setLayout(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
        } else if (parentLayoutParamType == 2) {
            window.setLayout(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }

        // The views come from the window's own content, so the layout must contain these three ids
        // or the casts and listener calls fail.
        share_wxchatRl = (RelativeLayout) window
                .findViewById(R.id.share_wxchatRl);
        share_wx_circleRl = (RelativeLayout) window
                .findViewById(R.id.share_wx_circleRl);
        share_cancleTv = (TextView) window.findViewById(R.id.share_cancleTv);
        share_wxchatRl.setOnClickListener(this);
        share_wx_circleRl.setOnClickListener(this);
        share_cancleTv.setOnClickListener(this);
    }

    /**
     * what 1, 2 and 3 show failure, done and cancel toasts; any other value is ignored. The
     * handler binds to the Looper of the thread constructing this object.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {// 失败
                    Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 2: {// 完成
                    Toast.makeText(mContext, "完成", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 3: {// 取消
                    Toast.makeText(mContext, "取消", Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both share options leave the dialog open; only the cancel view dismisses it.
        switch (v.getId()) {
            case R.id.share_wxchatRl:
                doShare(1);
                break;
            case R.id.share_wx_circleRl:
                doShare(2);
                break;
            case R.id.share_cancleTv:
                // dlg is set by showShareMenu, which must have run for this click to arrive.
                dlg.dismiss();
                break;

            default:
                break;
        }
    }

    private void doShare(int index) {
        // The same app id registers both the friends and Moments platforms below.
        String appId = "YOUR_WECHAT_APP_ID";
        switch (index) {
            case 1:// 微信好友
                // 设置微信好友分享内容
                mController.setShareContent(shareContent);
                // 设置分享图片
                mController.setShareImage(new UMImage(mContext, shareImgUrl));
                UMWXHandler wxHandler;
                // TextUtils.isEmpty treats null and "" alike, so a null callback URL also falls
                // back to the image URL.
                if (!TextUtils.isEmpty(shareImgCallBackUrl)) {
                    wxHandler = mController.getConfig().supportWXPlatform(
                            mContext, appId, shareImgCallBackUrl);
                } else
                    wxHandler = mController.getConfig().supportWXPlatform(
                            mContext, appId, shareImgUrl);
                wxHandler.setWXTitle("这是标题");// 设置微信好友分享标题
                // Adding the handler registers the platform with the SDK; it is done on every
                // share, not once.
                wxHandler.addToSocialSDK();// 将微信好友的平台添加进SDK
                // 根据以上配置进行分享
                mController.postShare(mContext, SHARE_MEDIA.WEIXIN,
                        new MySnsPostListener(mContext));
                break;

            case 2:// 微信朋友圈
                // 设置微信朋友圈分享内容
                mController.setShareContent(shareContent);
                // 设置微信朋友圈分享图片
                mController.setShareImage(new UMImage(mContext, shareImgUrl));
                // Same sequence as the friends case, but registered as the Moments platform and
                // posted to WEIXIN_CIRCLE.
                UMWXHandler circleHandler;
                if (!TextUtils.isEmpty(shareImgCallBackUrl)) {
                    circleHandler = mController.getConfig().supportWXCirclePlatform(
                            mContext, appId, shareImgCallBackUrl);
                } else
                    circleHandler = mController.getConfig().supportWXCirclePlatform(
                            mContext, appId, shareImgUrl);
                circleHandler.setCircleTitle("这是标题");// 设置微信朋友圈分享标题
                // Marks this handler as the Moments target rather than a friend chat.
                circleHandler.setToCircle(true);
                circleHandler.addToSocialSDK();// 将微信朋友圈的平台添加进SDK
                // 根据以上配置进行分享
                mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE,
                        new MySnsPostListener(mContext));
                break;

            default:
                break;
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        // Request codes with no SSO handler registered are ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
