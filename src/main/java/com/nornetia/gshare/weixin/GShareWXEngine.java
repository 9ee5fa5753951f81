/*
 * Shares media to WeChat through the open SDK and reports each outcome to a GShareListener and to
 * GShareDataSubmitMgr. onCreate must run before isInstall or share, because it builds m_wxApi from
 * the platform's app ID. share turns the media into a WXMediaMessage, tags it with a timestamped
 * transaction kept in m_lastTransaction, and sends it. The asynchronous reply comes back through
 * the callback classes to getWXEventHandler. That handler matches the transaction and calls
 * onShareCallback, which maps the error code to complete, cancel or error.
 */
package com.nornetia.gshare.weixin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nornetia.gshare.GShareBaseEngine;
import com.nornetia.gshare.GShareDataSubmitMgr;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.GSharePlatformType;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareBaseMedia;
import com.nornetia.gshare.share_media.GShareTextMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKImageMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKMusicMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKVideoMedia;
import com.nornetia.gshare.share_media.GShareWebMedia;
import com.nornetia.gshare.util.GShareBaseUtility;
import com.nornetia.gshare.util.GShareBitmapUtils;
import com.nornetia.gshare.util.GShareLogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class GShareWXEngine extends GShareBaseEngine {

	/**
	 * Byte limits passed to compressBitmap: 512 * 1024 = 524288 for image data and 32 * 1024 =
	 * 32768 for thumbnails.
	 */
	private static final int	sm_nMaxLenImageSupported	= 512 * 1024;
	private static final int	sm_nMaxLenThumbSupported	= 32 * 1024;

	private Context				m_context;
	private GSharePlatformConfig.GShareWeiXinPlatform m_platform;
	private IWXAPI				 m_wxApi;
	private Activity			m_activtiy;
	private GShareListener		m_shareListener;
	/**
	 * Holds the transaction of the latest send. A newer share overwrites it, so a late response to
	 * an earlier share no longer matches and is ignored.
	 */
	private String				m_lastTransaction			= "";

	/**
	 * Acts only on responses whose transaction equals the last send (a null resp.transaction never
	 * matches), and only on send-message responses; other types are dropped.
	 */
	private IWXAPIEventHandler	m_wxAPIEventHandler			= new IWXAPIEventHandler() {

																@Override
																public void onResp(BaseResp resp) {
																	if (m_lastTransaction.equals(resp.transaction)) {
																		switch (resp.getType()) {
																		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
																			onShareCallback((SendMessageToWX.Resp) resp);
																			break;
																		}
																	}
																}

																// Requests are ignored; the callback classes still
																// forward them here.
																@Override
																public void onReq(BaseReq req) {

																}
															};

	@Override
	public void onCreate(Context context, GSharePlatformConfig.GSharePlatform platform) {
		m_context = context;
		m_platform = (GSharePlatformConfig.GShareWeiXinPlatform) platform;

		m_wxApi = WXAPIFactory.createWXAPI(m_context.getApplicationContext(), m_platform.getAppID());
		m_wxApi.registerApp(m_platform.getAppID());
	}

	@Override
	public boolean isInstall() {
		// Relies on m_wxApi from onCreate; before that, m_wxApi is null.
		return m_wxApi.isWXAppInstalled();
	}

	@Override
	public void share(Activity activity, GShareBaseMedia shareMedia, GShareListener shareListener) {
		m_activtiy = activity;
		// The listener is replaced on each share, so results go to the listener of the most recent
		// call.
		m_shareListener = shareListener;

		String strErrMsg;

		// Every failure path below calls the listener's onError if one is set, then stores the
		// message with setMsg before starting the failed-code submit.
		if (m_platform.getAppID() == null) {
			strErrMsg = "微信平台暂未设置其APPID相关信息，导致分享失败。";
			GShareLogUtils.e(strErrMsg);
			if (m_shareListener != null)
				m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
		} else {
			if (m_context != null) {
				GShareBaseUtility.doLogger("into weixin share engine share API, current package name is:"
						+ m_context.getPackageName() + ", app signature is: "
						+ GShareBaseUtility.getSignatureMD5(m_context) + ", weixin app id is:" + m_platform.getAppID());
			}

			if (!isInstall()) {
				strErrMsg = "微信APP未安装。";
				if (m_shareListener != null)
					m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
				GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
				GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
				GShareLogUtils.e(strErrMsg);
			} else if (m_wxApi == null) {
				strErrMsg = "创建IWXAPI实例失败，当前应用可能未在腾讯微信接入平台审核通过。";
				GShareLogUtils.e(strErrMsg);
				if (m_shareListener != null)
					m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
				GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
				GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
			} else {
				WXMediaMessage wxMediaMsg = new WXMediaMessage();
				String strMediaType = "";

				// Dispatches on the media's runtime class. The branches differ in which SDK object
				// they fill and whether a thumbnail is set.
				if (shareMedia instanceof GShareWebMedia) {
					GShareWebMedia shareWebMedia = (GShareWebMedia) shareMedia;
					strMediaType = "webpage";

					WXWebpageObject webpageObject = new WXWebpageObject();
					webpageObject.webpageUrl = shareWebMedia.getWebPageUrl();
					wxMediaMsg.mediaObject = webpageObject;
					wxMediaMsg.title = shareWebMedia.getTitle();
					wxMediaMsg.description = shareWebMedia.getDescription();
					wxMediaMsg.thumbData = GShareBitmapUtils.bitmap2Bytes(shareWebMedia.getThumb());
				} else if (shareMedia instanceof GShareTextMedia) {
					GShareTextMedia shareTextMedia = (GShareTextMedia) shareMedia;
					strMediaType = "text";

					WXTextObject textObject = new WXTextObject();
					textObject.text = shareTextMedia.getText();
					wxMediaMsg.mediaObject = textObject;
					// Text shares reuse the text as the description and carry no thumbnail.
					wxMediaMsg.description = shareTextMedia.getText();
				} else if (shareMedia instanceof GShareVendorSDKImageMedia) {
					GShareVendorSDKImageMedia shareImageMedia = (GShareVendorSDKImageMedia) shareMedia;
					strMediaType = "image";

					WXImageObject imageObject = new WXImageObject();
					// Passes the 524288-byte limit to compressBitmap for the full image data.
					imageObject.imageData = GShareBitmapUtils.compressBitmap(shareImageMedia.getImage(),
							sm_nMaxLenImageSupported);
					wxMediaMsg.mediaObject = imageObject;

					// Scales to exactly 200x200, so non-square images are stretched. Both bitmaps
					// are recycled once their bytes are taken, which leaves the caller's image
					// unusable after share.
					Bitmap bmpThumb = Bitmap.createScaledBitmap(shareImageMedia.getImage(), 200, 200, true);
					wxMediaMsg.thumbData = GShareBitmapUtils.bitmap2Bytes(bmpThumb);
					wxMediaMsg.title = shareImageMedia.getTitle();
					wxMediaMsg.description = shareImageMedia.getDescription();
					bmpThumb.recycle();
					shareImageMedia.getImage().recycle();
				} else if (shareMedia instanceof GShareVendorSDKMusicMedia) {
					GShareVendorSDKMusicMedia shareMusicMedia = (GShareVendorSDKMusicMedia) shareMedia;
					strMediaType = "music";

					WXMusicObject musicObject = new WXMusicObject();
					musicObject.musicUrl = shareMusicMedia.getMusicUrl();
					wxMediaMsg.mediaObject = musicObject;
					wxMediaMsg.title = shareMusicMedia.getTitle();
					wxMediaMsg.description = shareMusicMedia.getDescription();
					wxMediaMsg.thumbData = GShareBitmapUtils.bitmap2Bytes(shareMusicMedia.getThumb());
				} else if (shareMedia instanceof GShareVendorSDKVideoMedia) {
					GShareVendorSDKVideoMedia shareVideoMedia = (GShareVendorSDKVideoMedia) shareMedia;
					strMediaType = "video";

					WXVideoObject videoObject = new WXVideoObject();
					videoObject.videoUrl = shareVideoMedia.getVideoUrl();
					wxMediaMsg.mediaObject = videoObject;
					wxMediaMsg.title = shareVideoMedia.getTitle();
					wxMediaMsg.description = shareVideoMedia.getDescription();
					wxMediaMsg.thumbData = GShareBitmapUtils.bitmap2Bytes(shareVideoMedia.getThumb());
				} else {
					strErrMsg = "不支持的媒体类型";
					if (m_shareListener != null)
						m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
					GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
					GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
					return;
				}

				// Only thumbnails over the limit are recompressed; for example, 50000 bytes >
				// 32768, so compressBitmap(thumbData, 32768) runs, while 20000 bytes are kept as
				// they are.
				if ((wxMediaMsg.thumbData != null) && (wxMediaMsg.thumbData.length > sm_nMaxLenThumbSupported)) {
					wxMediaMsg.thumbData = GShareBitmapUtils.compressBitmap(wxMediaMsg.thumbData,
							sm_nMaxLenThumbSupported);
				}

				SendMessageToWX.Req wxSendReq = new SendMessageToWX.Req();
				wxSendReq.message = wxMediaMsg;
				// Media type plus current millis, e.g. "text" + 123 gives "text123". The value is
				// stored so the handler can match the response.
				wxSendReq.transaction = buildTransaction(strMediaType);
				m_lastTransaction = wxSendReq.transaction;

				// Chooses chat or timeline by platform type; any other type leaves the request's
				// default scene.
				if (m_platform.getPlatformType() == GSharePlatformType.WEIXIN_PLATFORM) {
					wxSendReq.scene = SendMessageToWX.Req.WXSceneSession;
				} else if (m_platform.getPlatformType() == GSharePlatformType.WEIXIN_CIRCLE_PLATFORM) {
					wxSendReq.scene = SendMessageToWX.Req.WXSceneTimeline;
				}

				// A false return reports failure at once. A true return only means the request was
				// handed over, and the outcome arrives later through onShareCallback.
				if (!m_wxApi.sendReq(wxSendReq)) {
					strErrMsg = "wxapi sendReq failed.";
					if (m_shareListener != null)
						m_shareListener.onError(m_platform.getPlatformType(), strErrMsg);
					GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
					GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
					GShareBaseUtility.doLogger(strErrMsg);
					GShareLogUtils.e(strErrMsg);
				}
			}
		}
	}

	/**
	 * ERR_OK reports complete and the success code, and ERR_USER_CANCEL reports cancel and the
	 * cancel code, both without setMsg. Any other code builds a message such as "weixin share
	 * error (5):msg", sends it to onError, stores it with setMsg and submits the failed code.
	 */
	protected void onShareCallback(SendMessageToWX.Resp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			GShareBaseUtility.doLogger("weixin share complete.");
			if (m_shareListener != null)
				m_shareListener.onComplete(m_platform.getPlatformType());
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_SUCCEED_CODE);
			break;

		case BaseResp.ErrCode.ERR_USER_CANCEL:
			GShareBaseUtility.doLogger("weixin share canceled.");
			if (m_shareListener != null)
				m_shareListener.onCancel(m_platform.getPlatformType());
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_CANCELED_CODE);
			break;

		default:
			CharSequence err = TextUtils.concat("weixin share error (", String.valueOf(resp.errCode), "):",
					resp.errStr);
			GShareBaseUtility.doLogger("weixin share error, " + err.toString());
			if (m_shareListener != null)
				m_shareListener.onError(m_platform.getPlatformType(), err.toString());
			GShareDataSubmitMgr.getInstance().setMsg(err.toString());
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
			break;
		}
	}

	/**
	 * A null type yields only the millis; the shown caller always passes a non-null type, starting
	 * from "".
	 */
	private String buildTransaction(String strMediaType) {
		return (strMediaType == null) ? String.valueOf(System.currentTimeMillis()) : strMediaType
				+ System.currentTimeMillis();
	}

	/**
	 * Null until onCreate has run.
	 */
	public IWXAPI getWXApi() {
		return m_wxApi;
	}

	/**
	 * Returns the same handler instance each time; the callback classes call it to deliver WeChat
	 * responses.
	 */
	public IWXAPIEventHandler getWXEventHandler() {
		return m_wxAPIEventHandler;
	}

}
