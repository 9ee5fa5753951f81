/*
 * Shares web pages, images and music to QQ, and web pages to QZone, through the Tencent SDK.
 * onCreate stores the context and casts the config to a QQ platform, then builds the Tencent
 * instance from its app ID, so it must run before share. share checks the app ID, the Tencent
 * instance, the QQ install and the storage directory, then saves the media's bitmap to one fixed
 * PNG path and fills a Bundle by media type. It ends in shareToQzone or shareToQQ, and each failed
 * check instead reports to the listener and GShareDataSubmitMgr and returns. The one IUiListener
 * built in the constructor reports cancel, complete and error in the same listener-then-submit
 * way.
 */
package com.nornetia.gshare.qq;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nornetia.gshare.GShareBaseEngine;
import com.nornetia.gshare.GShareDataSubmitMgr;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.GSharePlatformType;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareBaseMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKImageMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKMusicMedia;
import com.nornetia.gshare.share_media.GShareWebMedia;
import com.nornetia.gshare.util.GShareBaseUtility;
import com.nornetia.gshare.util.GShareBitmapUtils;
import com.nornetia.gshare.util.GShareLogUtils;
import com.nornetia.gshare.util.GShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class GShareQQEngine extends GShareBaseEngine {
	private Context m_context = null;
	private GSharePlatformConfig.GShareQQPlatform m_platform = null;
	private GShareListener m_shareListener = null;
	
	private Activity m_shareActivity = null;
	private Tencent m_tencent = null;
	private IUiListener m_uiListener;
	
	public GShareQQEngine() {
		// Built once for the engine's lifetime and passed to every SDK share call; it reads
		// m_shareListener and m_platform when a callback fires, so results go to the listener of
		// the latest share call.
		m_uiListener = new IUiListener() {
			public void onCancel() {
				GShareBaseUtility.doLogger("tencent qq share canceled");
				if (m_shareListener != null) {
					// Assumes onCreate has already set m_platform.
					m_shareListener.onCancel(m_platform.getPlatformType());
				}
				GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_CANCELED_CODE);
			}

			public void onComplete(Object response) {
				GShareBaseUtility.doLogger("tencent qq share complete.");
                if (m_shareListener != null) {
                	m_shareListener.onComplete(m_platform.getPlatformType());
                }
                GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_SUCCEED_CODE);
			}

			public void onError(UiError error) {
				String strErrMsg = "errcode=" + error.errorCode + " errmsg="
						+ error.errorMessage + " errdetail=" + error.errorDetail;
				
				GShareLogUtils.e(strErrMsg);
				GShareBaseUtility.doLogger("tencent qq share error, error msg is: " + strErrMsg);
                
                if (m_shareListener != null) {
                	m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
                }
                
                // The message is set before the failure submission starts, the same order every
                // failure path in share follows.
                GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
				GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
			}
		};
	}

	@Override
	public void onCreate(Context context, GSharePlatformConfig.GSharePlatform platform) {
		m_context = context;
		// A config of another subtype throws ClassCastException; null passes the cast and leaves
		// m_tencent null.
		m_platform = (GSharePlatformConfig.GShareQQPlatform) platform;
		
		/** 初始化engine中的tencent*/
		if (m_platform != null) {
			// share checks m_tencent for null before using it.
			m_tencent = Tencent.createInstance(m_platform.getAppID(), m_context);
		}
	}
	
	@Override
	public void share(Activity activity, GShareBaseMedia shareMedia, GShareListener shareListener) {
		// Kept in fields because m_uiListener reads the listener later, after the call returns.
		m_shareActivity = activity;
		m_shareListener = shareListener;
		
		// Only a null app ID stops the share here.
		if (m_platform.getAppID() == null) {
			String strErrMsg = "QQ平台暂未设置其APPID相关信息，导致分享失败。";
			GShareLogUtils.e(strErrMsg);
			if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
            }
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
			return;
		}
		
		// Only logs; the signature MD5 and app ID are written for diagnosis.
		if (m_context != null) {
			GShareBaseUtility.doLogger("into tencent qq share engine share API, current package name is:" + m_context.getPackageName()
					+ ", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context) + ", Tencent QQ app id is:"
					+ m_platform.getAppID());
		}
		if (m_tencent == null) {
			String strErrMsg = "创建Tencent实例失败，当前应用可能未在腾讯QQ接入平台审核通过。";
			GShareLogUtils.e(strErrMsg);
			if (m_shareListener != null) {
				m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
			}
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
			return;
		}
		ComponentName cn = new ComponentName("com.tencent.mobileqq", "");
		// Only the QQ package name is checked; when this reports false, the share stops before any
		// file is touched.
		boolean bInstall = GShareUtils.isInstalled(m_context, cn);
		if (false == bInstall) {
			String strErrMsg = "腾讯QQ未安装。";
			GShareLogUtils.e(strErrMsg);
			// Uses the parameter directly, which is the same object just stored in
			// m_shareListener.
			if (shareListener != null) {
                shareListener.onError(m_platform.getPlatformType(), strErrMsg);
            }
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
			return;
		}
		// getExternalFilesDir returns null when shared storage is unavailable, so toString() then
		// throws, and the share fails: no image can be saved for it.
		String strImgPath = "";
		try {
			strImgPath = m_context.getExternalFilesDir(null).toString() + "/gshare_qq_img_tmp.png";
		} catch (Exception e) {
			GShareBaseUtility.doLogger("get external files dir failed. Exception message is : " + e.getMessage());
			String strErrMsg = "获取图片保存目录失败，导致分享失败。";
			if (m_shareListener != null) {
				m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
			}
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
			return;
		}
		
		GShareBaseUtility.doLogger("QQ share, save image path is:" + strImgPath);
		// Every share reuses one file name, so an image left by an earlier share is removed before
		// this one writes its own.
		File file = new File(strImgPath);
		if (file.exists()) {
			file.delete();
		}
		
		Bundle params = new Bundle();
		// The QZone branch accepts only web media; the QQ branch also accepts image and music
		// media.
		if (m_platform.getPlatformType() == GSharePlatformType.QZONE_PLATFORM) {
			if (shareMedia instanceof GShareWebMedia) {
				GShareWebMedia shareWebMedia = (GShareWebMedia)shareMedia;
				
				/** 保存缩略图至项目SD卡目录下，用作分享的本地图片*/
				GShareBitmapUtils.saveBitmapFile(shareWebMedia.getThumb(), strImgPath);
				
				/** 设置分享类型为网页分享*/
				params.putInt("req_type", 1);
				/** 设置网页分享标题*/
				params.putString("title", shareWebMedia.getTitle());
				/** 设置网页分享描述*/
				params.putString("summary", shareWebMedia.getDescription());
				/** 设置网页链接*/
				params.putString("targetUrl", shareWebMedia.getWebPageUrl());
				/** 设置网页分享再分享时显示的缩略图*/
				ArrayList<String> arraPath = new ArrayList<String>();
				// The QZone path goes in a one-element list under "imageUrl", such as a list
				// holding only strImgPath, whereas QQ web shares put the same path as a single
				// string under "imageLocalUrl".
				arraPath.add(strImgPath);
				params.putStringArrayList("imageUrl", arraPath);
				
				// The outcome comes back through m_uiListener, not through a return value.
				m_tencent.shareToQzone(m_shareActivity, params, m_uiListener);
			} else {
				String strErrMsg = "不支持的媒体类型。";
				if (m_shareListener != null) {
					m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
				}
				GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
				GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
				return;
			}
		} else {
			if (shareMedia instanceof GShareWebMedia) {
				GShareWebMedia shareWebMedia = (GShareWebMedia)shareMedia;
				
				/** 保存缩略图至项目SD卡目录下，用作分享的本地图片*/
				GShareBitmapUtils.saveBitmapFile(shareWebMedia.getThumb(), strImgPath);
				
				/** 设置分享类型为网页分享*/
				params.putInt("req_type", 1);
				/** 设置网页分享标题*/
				params.putString("title", shareWebMedia.getTitle());
				/** 设置网页分享描述*/
				params.putString("summary", shareWebMedia.getDescription());
				/** 设置网页链接*/
				params.putString("targetUrl", shareWebMedia.getWebPageUrl());
				/** 设置网页分享再分享时显示的缩略图*/
				params.putString("imageLocalUrl", strImgPath);
			} else if (shareMedia instanceof GShareVendorSDKImageMedia) {
				// Unlike web and music shares, which save a thumbnail, this saves the full image
				// as the file to share.
				GShareVendorSDKImageMedia shareImageMedia = (GShareVendorSDKImageMedia)shareMedia;
				
				/** 保存图片至项目SD卡目录下，用作分享的本地图片*/
				GShareBitmapUtils.saveBitmapFile(shareImageMedia.getImage(), strImgPath);
				
				/** 设置分享类型为图片分享*/
				params.putInt("req_type", 5);
				/** 设置图片分享采用本地图片类型*/
				params.putString("imageLocalUrl", strImgPath);
			} else if (shareMedia instanceof GShareVendorSDKMusicMedia) {
				GShareVendorSDKMusicMedia shareMusicMedia = (GShareVendorSDKMusicMedia)shareMedia;
				
				/** 保存缩略图至项目SD卡目录下，用作分享的本地图片*/
				GShareBitmapUtils.saveBitmapFile(shareMusicMedia.getThumb(), strImgPath);
				
				/** 设置分享类型为音乐分享，音乐URL指向音乐的播放链接*/
				params.putInt("req_type", 2);
				params.putString("title", shareMusicMedia.getTitle());
				params.putString("summary", shareMusicMedia.getDescription());
				// The music URL is used twice, as the link target and as "audio_url".
				params.putString("targetUrl", shareMusicMedia.getMusicUrl());
				params.putString("imageLocalUrl", strImgPath);
				params.putString("audio_url", shareMusicMedia.getMusicUrl());
			} else {
				String strErrMsg = "不支持的媒体类型。";
				if (m_shareListener != null) {
					m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
				}
				GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
				GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
				return;
			}
			// Only the web, image and music cases get here, because any other media type returned
			// above.
			m_tencent.shareToQQ(m_shareActivity, params, m_uiListener);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		/** QQ分享与QQ空间分享的请求码*/
		if (10103 == requestCode || 10104 == requestCode) {
			GShareBaseUtility.doLogger("tencent qq share engine result, the requestCode is:" + String.valueOf(requestCode)
					+ ", the resultCode is:" + String.valueOf(resultCode));
			// The SDK is given the result first; the extras read below are only logged, and
			// nothing here calls the share listener.
			Tencent.onActivityResultData(requestCode, resultCode, intent, null);
			if (intent != null) {
				String strAction = intent.getStringExtra("key_action");
				if (strAction != null && !TextUtils.isEmpty(strAction)) {
					GShareBaseUtility.doLogger("tencent qq result, the action type is:" + strAction);
				}
				String strResult = intent.getStringExtra("result");
				if (strResult != null && !TextUtils.isEmpty(strResult)) {
					GShareBaseUtility.doLogger("tencent qq result, the result is:" + strResult);
				}
			}
		}
	}
}
