/*
 * Shares media to Weibo through its SDK. onCreate stores the context and platform config and
 * installs the SDK with an AuthInfo built from the app key, the static redirect URL and the scope.
 * share depends on that state. It builds a WbShareHandler for the calling activity, checks the app
 * key and whether the Weibo app is installed, maps one of four media types into a
 * WeiboMultiMessage and hands it to the handler. The result arrives later through
 * onActivityResult, which reads an error code from the result bundle and dispatches to the
 * success, cancel or fail callback. Each callback notifies the stored listener and submits a
 * result code through GShareDataSubmitMgr.
 */
package com.nornetia.gshare.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nornetia.gshare.GShareBaseEngine;
import com.nornetia.gshare.GShareDataSubmitMgr;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareBaseMedia;
import com.nornetia.gshare.share_media.GShareTextMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKImageMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKVideoMedia;
import com.nornetia.gshare.share_media.GShareWebMedia;
import com.nornetia.gshare.util.GShareBaseUtility;
import com.nornetia.gshare.util.GShareLogUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

/**
 * 新浪微博分享引擎
 */

public class GShareSinaWBEngine extends GShareBaseEngine
{
	//应用的重定向url
	private static String sm_strRedirctUrl = "https://api.weibo.com/oauth2/default.html";

	//应用申请的Scope
	private final String SCOPE = null;

	/**
	 * Built in onCreate and registered globally with WbSdk.install before any share handler
	 * exists.
	 */
	private AuthInfo 	m_authInfo;
	private Context 	m_context;
	private Activity 	m_activity;
	private WbShareHandler	m_sinaWBShareHandler;
	private GSharePlatformConfig.GShareSinaWBPlatform 	m_platform;
	/**
	 * Listener of the most recent share call; the later result callbacks report to it, so a second
	 * share before the first result arrives redirects that first result to the new listener.
	 */
	private GShareListener 	m_shareListener;

	/**
	 * Static and read only when onCreate builds the AuthInfo, so it must be set before onCreate;
	 * engines already created keep their old URL.
	 */
	public static void setRedirctUrl(String strRedirctUrl)
	{
		sm_strRedirctUrl = strRedirctUrl;
	}

	@Override
	public void onCreate(Context context, GSharePlatformConfig.GSharePlatform platform)
	{
		m_context = context;
		m_platform = (GSharePlatformConfig.GShareSinaWBPlatform)platform;
		m_authInfo = new AuthInfo(m_context, m_platform.getAppKey(), sm_strRedirctUrl, SCOPE);
		WbSdk.install(m_context, m_authInfo);
	}

	/**
	 * 分享
	 */
	@Override
	public void share(Activity activity, GShareBaseMedia shareMedia, GShareListener shareListener)
	{
		m_activity = activity;
		m_shareListener = shareListener;
		
		// A handler is built for each share, bound to the activity this share starts from.
		if(m_platform != null)
		{
			m_sinaWBShareHandler = new WbShareHandler(m_activity);
			if(m_sinaWBShareHandler != null)
			{
				// The app is registered on the fresh handler before shareMessage is called on it
				// further down.
				m_sinaWBShareHandler.registerApp();
			}
		}
		String strErrMsg = "";
		// A missing app key reports the error to the listener and submits the failure code, then
		// returns before any message is built.
		if(m_platform.getAppKey() == null)
		{
			strErrMsg = "新浪微博平台暂未设置其APPID相关信息，导致分享失败。";
			GShareLogUtils.e(strErrMsg);

			if(m_shareListener != null)
				m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
			
			//数据提交
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);

			return;
		}
		
		if(m_context != null)
		{
			// Logs the package name, signature MD5 and app key together, the values that the SDK
			// matches against the app's registration.
			GShareBaseUtility.doLogger("into sina weibo share engine share API, current package name is:" + m_context.getPackageName() +
					", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context) + ", sina weibo app key is:" + m_platform.getAppKey());
		}

		//分享处理实例未创建
		if(m_sinaWBShareHandler == null)
		{
			strErrMsg = "创建IWeiboShareAPI实例失败，当前应用可能未在新浪微博接入平台审核通过。";
			GShareLogUtils.e(strErrMsg);

			if(m_shareListener != null)
				m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);

			//数据提交
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
		}
		
		//判断当前新浪微博是否已经安装
		if(!m_sinaWBShareHandler.isWbAppInstalled())
		{
			strErrMsg = "新浪微博APP未安装。";
			if(m_shareListener != null)
				m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);

			//数据提交
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);

			GShareLogUtils.e("sina weibo not install");
			return;
		}

		// Exactly one branch fills the message: web pages set mediaObject, text sets textObject,
		// images set imageObject, and video sets videoSourceObject plus a textObject.
		WeiboMultiMessage wbMultiMsg = new WeiboMultiMessage();
		if(shareMedia instanceof GShareWebMedia)
		{//分享Web页面对象
			GShareWebMedia shareWebMedia = (GShareWebMedia)shareMedia;

			WebpageObject mediaObject = new WebpageObject();
			// Each web share gets a new GUID as its identify value.
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = shareWebMedia.getTitle();
			mediaObject.description = shareWebMedia.getDescription();
			mediaObject.setThumbImage(shareWebMedia.getThumb());
			mediaObject.actionUrl = shareWebMedia.getWebPageUrl();
			wbMultiMsg.mediaObject = mediaObject;
		}
		else if(shareMedia instanceof GShareTextMedia)
		{//分享Text对象

			GShareTextMedia shareTextMedia = (GShareTextMedia)shareMedia;
			TextObject textObject = new TextObject();
			textObject.text = shareTextMedia.getText();
			wbMultiMsg.textObject = textObject;
		}
		else if(shareMedia instanceof GShareVendorSDKImageMedia)
		{//分享图片对象

			GShareVendorSDKImageMedia shareImageMedia = (GShareVendorSDKImageMedia)shareMedia;
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(shareImageMedia.getImage());
			wbMultiMsg.imageObject = imageObject;
		}
		else if(shareMedia instanceof GShareVendorSDKVideoMedia)
		{//分享视频媒体

			GShareVendorSDKVideoMedia shareVideoMedia = (GShareVendorSDKVideoMedia)shareMedia;
			// The video URL is treated as a local file path; a missing path or a directory fails
			// the share before anything is sent.
			File file = new File(shareVideoMedia.getVideoUrl());
			if(file == null || !file.exists() || !file.isFile())
			{
				strErrMsg = "媒体资源为空。";

				if(m_shareListener != null)
					m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);

				//数据提交
				GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
				GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
				return;
			}

			VideoSourceObject videoObject = new VideoSourceObject();
			Uri uri = Uri.fromFile(file);
			videoObject.videoPath = uri;
			wbMultiMsg.videoSourceObject = videoObject;
			TextObject textObject = new TextObject();
			// A null description becomes an empty string, so a video message always carries a text
			// object.
			if (shareVideoMedia.getDescription() != null)
			{
				textObject.text = shareVideoMedia.getDescription();
			}
			else
			{
				textObject.text = "";
			}
			wbMultiMsg.textObject = textObject;

		}
		else
		{
			strErrMsg = "不支持的媒体类型。";
			if(m_shareListener != null)
				m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);

			//数据提交
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
			return;
		}

		// The outcome is not returned here; it comes back through onActivityResult.
		m_sinaWBShareHandler.shareMessage(wbMultiMsg, false);//分享消息
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 1 with non-null data is examined; any other result is ignored without
		// notifying the listener.
		if(1 == requestCode && data != null)
		{
			Bundle bundle = data.getExtras();
			GShareBaseUtility.doLogger("into onActivityResult. requestCode = " + requestCode + ", resultCode = " + resultCode +",bundle = " + bundle);
			
            if(bundle != null)
            {
        		// A bundle without the error key yields -1, which hits the default branch, so no
        		// callback fires and nothing is submitted.
        		int nErrCode = bundle.getInt("_weibo_resp_errcode", -1);
        		switch (nErrCode) 
        		{
        		case 0:
        		{
        			onWbShareSuccess();
        		}
        		break;
        		case 1:
        		{
        			onWbShareCancel();
        		}
        			break;
        		case 2:
        		{
        			onWbShareFail(bundle);
        		}
        			break;
        		default:
        			break;
        		}
            }
		}
	}

	/**
	 * Submits the cancel code without setting a message, unlike the failure paths.
	 */
	public void onWbShareCancel()
	{
		GShareBaseUtility.doLogger("sina weibo share canceled.");
		
		if(m_shareListener != null)
			m_shareListener.onCancel(m_platform.getPlatformType());
		
		//数据提交
		GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_CANCELED_CODE);
	}

	public void onWbShareFail(Bundle bundle)
	{
		int nErrCode = bundle.getInt("_weibo_resp_errcode", -1);
		// Concatenation turns a missing error string into the text "null", for example "error code
		// is: 2 error msg is: null".
		String strErrMsg = "error code is: " + nErrCode + " error msg is: " + bundle.getString("_weibo_resp_errstr");
		GShareBaseUtility.doLogger("sina weibo share error, " + strErrMsg);
		
		if(m_shareListener != null)
			m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
		
		//数据提交
		GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
		GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);

	}

	/**
	 * Reports completion to the listener and submits the success code; no message text is set.
	 */
	public void onWbShareSuccess()
	{
		GShareBaseUtility.doLogger("sina weibo share complete.");

		if(m_shareListener != null)
			m_shareListener.onComplete(m_platform.getPlatformType());

		//数据提交
		GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_SUCCEED_CODE);
	}
}
