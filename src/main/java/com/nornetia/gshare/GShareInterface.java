/*
 * Routes share requests either to per-platform vendor SDK engines or to the system share engine,
 * and falls back to the system path when a platform's app ID is unset or its SDK class cannot be
 * found. getInstance must run first with a non-null Context: it stores the static m_context that
 * engine setup, media translation and the system engine all use, and it fills the default dialog
 * lists. Platform app IDs come from the setter methods or from a cloud JSON config that
 * initChannelShareEnv applies on a worker thread. Dialog entries follow the m_platformOptions bit
 * mask, and activity results fan out to cached engines and the record engine.
 */
package com.nornetia.gshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.onevcat.uniwebview.R;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.listener.GShareRecordListener;
import com.nornetia.gshare.qq.GShareQQEngine;
import com.nornetia.gshare.record.GRecordEngine;
import com.nornetia.gshare.share_dialog.GShareDialog;
import com.nornetia.gshare.share_media.GShareBaseMedia;
import com.nornetia.gshare.share_media.GShareSystemPrimalImageMedia;
import com.nornetia.gshare.share_media.GShareSystemPrimalVideoMedia;
import com.nornetia.gshare.share_media.GShareTextMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKImageMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKMusicMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKVideoMedia;
import com.nornetia.gshare.share_media.GShareWebMedia;
import com.nornetia.gshare.sina.GShareSinaWBEngine;
import com.nornetia.gshare.system_primal.GShareSystemPrimalEngine;
import com.nornetia.gshare.util.GShareBaseUtility;
import com.nornetia.gshare.util.GShareBitmapUtils;
import com.nornetia.gshare.weixin.GShareWXCallback;
import com.nornetia.gshare.weixin.GShareWXEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GShareInterface {

	
	private static final String GSHARE_SDK_VERSION = "1.4.1.1";
	
	/**
	 * Holds the single instance. Its only effect is that the constructor, and the context capture
	 * inside it, runs at most once.
	 */
	private static GShareInterface sm_shareInterface = null;
	/**
	 * Set only by the constructor, and only when its argument is non-null. If the first
	 * getInstance call passes null, this stays null, because later calls reuse the existing
	 * instance and do not run the constructor again.
	 */
	private static Context m_context = null;

	/**
	 * Lazily filled by getShareEngine with one engine per platform type. WEIXIN_PLATFORM and
	 * WEIXIN_CIRCLE_PLATFORM each get their own GShareWXEngine, and QQ and QZONE each get their
	 * own GShareQQEngine. onActivityResult walks this map, so an engine receives results only
	 * after a share has created it.
	 */
	private static final Map<GSharePlatformType, GShareBaseEngine> m_mapShareEngine = new HashMap<GSharePlatformType, GShareBaseEngine>();

	// we need to hold the share callback in this global reference
	// in order to handle the share result for some third party platforms
	private static GShareWXCallback m_wxCallback = null;

	/**
	 * Written true by setPlatformAppID on the worker thread. It stays false when the download
	 * fails or no channel entry matches, so a later initChannelShareEnv call downloads and parses
	 * the config again.
	 */
	private static boolean m_bIsChannelShareEnvInitSucceed = false;
	/**
	 * Index of channel entries by package name, filled by parseChannelsCloudConfig. Only the first
	 * entry seen for a package is kept, and entries stay here across repeated parses.
	 */
	private static Map<String, GShareChannelInfos> m_mapChannelsShareInfosWithPackage_name = new HashMap<String, GShareChannelInfos>();
	
	/**
	 * Each option is a distinct bit, so options combine with |; for example 0x1 | 0x4 = 0x5
	 * selects WEIXIN_PLATFORM and QQ_PLATFORM.
	 */
	public static int WEIXIN_PLATFORM_SUPPORT_OPTION = 0x1;
	public static int WEIXIN_CIRCLE_PLATFORM_SUPPORT_OPTION = 0x2;
	public static int QQ_PLATFORM_SUPPORT_OPTION = 0x4;
	public static int QZONE_PLATFORM_SUPPORT_OPTION = 0x8;
	public static int SINA_WB_PLATFORM_SUPPORT_OPTION = 0x10;
	
	/**
	 * The default mask is 0x1F, which enables all five platforms until setPlatformSupportOptions
	 * replaces it.
	 */
	private static int m_platformOptions = WEIXIN_PLATFORM_SUPPORT_OPTION | WEIXIN_CIRCLE_PLATFORM_SUPPORT_OPTION | QQ_PLATFORM_SUPPORT_OPTION | QZONE_PLATFORM_SUPPORT_OPTION | SINA_WB_PLATFORM_SUPPORT_OPTION;
	
	/**
	 * These three lists run in parallel: index i in each describes the same dialog entry. A dialog
	 * click position indexes m_GShareDialog_platformTypes, so the lists must keep the same length
	 * and order.
	 */
	private static List<String> m_GShareDialog_Texts = new ArrayList<String>();
	private static List<Integer> m_GShareDialog_Imgs = new ArrayList<Integer>();
	
	private static List<GSharePlatformType> m_GShareDialog_platformTypes = new ArrayList<GSharePlatformType>();
	
	// we will save the share component default config in this structure.
	private static class GShareChannelSharePlatformInfo 
	{
		// the channel share platform ID
		public int m_nPlatformID;
		// the channel share platform app ID
		// sample: QQ app id, wechat app id, sina weibo app id, etc.
		public String m_strAppID;
	}
	
	private static class GShareChannelInfos
	{
		// the APP channel id
		public String m_strChannelID;
		
		// the package name the channel infos can also be matched by
		public String m_strPackageName;
		
		// different channel will related different share platform info list
		public List<GShareChannelSharePlatformInfo> m_lstSharePlatformsInfos = new ArrayList<GShareChannelSharePlatformInfo>();
	}

	/**
	 * With a null context, nothing is stored. m_context stays null and the dialog lists stay empty
	 * until setPlatformSupportOptions fills them.
	 */
	private GShareInterface(Context context) 
	{
		GShareBaseUtility.doLogger("current share engine version name is:" + GSHARE_SDK_VERSION);
		
		if (context == null) 
		{
			GShareBaseUtility.doLogger("the context param is null.");
		} 
		else 
		{
			// Version and channel ID are handed to the data submit manager here, so every later
			// submission carries them.
			GShareDataSubmitMgr.getInstance().setSdkVersion(GSHARE_SDK_VERSION);
			GShareDataSubmitMgr.getInstance().setChannelID(GShareBaseUtility.getChannelID(context));
			
			m_context = context;
			
			// init some dialog config data
			String[] platform_Texts = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博"};
			// The drawables are listed in the same order as the labels above, so each label lines
			// up with its icon and with the platform type in the third array.
			Integer[] platform_Imgs = {R.drawable.btn_style_alert_dialog_button_pressed, R.drawable.btn_style_alert_dialog_cancel, R.drawable.btn_style_alert_dialog_button, R.drawable.btn_style_alert_dialog_button_normal, R.drawable.btn_style_alert_dialog_cancel_normal};
			GSharePlatformType[] platform_platformTypes = {GSharePlatformType.WEIXIN_PLATFORM, GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, GSharePlatformType.QQ_PLATFORM, GSharePlatformType.QZONE_PLATFORM, GSharePlatformType.SINA_WB_PLATFORM};
			// addAll appends to any contents the lists already hold; setPlatformSupportOptions is
			// the place that clears and rebuilds them.
			m_GShareDialog_Texts.addAll(Arrays.asList(platform_Texts));
			m_GShareDialog_Imgs.addAll(Arrays.asList(platform_Imgs));
			
			m_GShareDialog_platformTypes.addAll(Arrays.asList(platform_platformTypes));
		}
	}

	/**
	 * Lazy singleton. The context is only used on the very first call; later calls return the
	 * existing instance whatever they pass.
	 */
	public static GShareInterface getInstance(Context context) 
	{
		if (sm_shareInterface == null) {
			sm_shareInterface = new GShareInterface(context);
		}
		return sm_shareInterface;
	}

	// the intent share function
	public static void intentToShare(String strSceneName) 
	{
		// scene name
		if (strSceneName != null && !TextUtils.isEmpty(strSceneName)) 
		{
			// The scene name is recorded before the submission below, so that submission carries
			// it. A null or empty name keeps the previous scene name.
			setSceneName(strSceneName);
		}
		
		GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_INTENT_TO_SHARE_CODE);
	}

	// scene name
	public static void setSceneName(String strSceneName) {
		// Null or empty values are ignored, so the value previously set in the data submit manager
		// stays in effect.
		if (strSceneName != null && !TextUtils.isEmpty(strSceneName)) {
			GShareDataSubmitMgr.getInstance().setSceneName(strSceneName);
		}
	}

	// app version name
	public static void setAppVersion(String strAppVersion) {
		if (strAppVersion != null && !TextUtils.isEmpty(strAppVersion)) {
			GShareDataSubmitMgr.getInstance().setAppVersion(strAppVersion);
		}
	}

	// set user ID
	public static void setUserID(String strUserID) {
		if (strUserID != null && !TextUtils.isEmpty(strUserID)) {
			GShareDataSubmitMgr.getInstance().setUserID(strUserID);
		}
	}
	
	// initialize the data submit config, returns -1 for an empty config.
	public static int initSubmitDataConfig(String strSubmitDataConfig)
	{
		// Stays -1 for a null or empty config. Otherwise the method returns whatever count the
		// data submit manager reports.
		int nCount = -1;
		
		if (strSubmitDataConfig != null && !TextUtils.isEmpty(strSubmitDataConfig)) 
		{
			nCount = GShareDataSubmitMgr.getInstance().initSubmitDataConfig(strSubmitDataConfig);
		}
		
		return nCount;
	}
	
	// Add custom field to submit data code
	public static void AddCustomFieldToDataCode(String strDataCode, String strFieldName)
	{
		GShareDataSubmitMgr.getInstance().addCustomDataField(strDataCode, strFieldName);
	}
	
	// Set custom data value
	public static void setCustomDataValue(String strFieldName, String strFieldValue)
	{
		GShareDataSubmitMgr.getInstance().setCustomDataValue(strFieldName, strFieldValue);
	}
	

	/**
	 * Creates an engine on first request and caches it. Types without a case, such as
	 * SDK_CHOOSE_PLATFORM, leave no entry, so the method returns null. A null platformType passes
	 * the map lookup but throws NullPointerException at the enum switch.
	 */
	public static GShareBaseEngine getShareEngine(GSharePlatformType platformType) {
		
		if (m_mapShareEngine.get(platformType) == null) {
			switch (platformType) {
			case WEIXIN_PLATFORM:
				m_mapShareEngine.put(platformType, new GShareWXEngine());
				break;
			case WEIXIN_CIRCLE_PLATFORM:
				m_mapShareEngine.put(platformType, new GShareWXEngine());
				break;
			case QQ_PLATFORM:
				m_mapShareEngine.put(platformType, new GShareQQEngine());
				break;
			case QZONE_PLATFORM:
				m_mapShareEngine.put(platformType, new GShareQQEngine());
				break;
			case SINA_WB_PLATFORM:
				m_mapShareEngine.put(platformType, new GShareSinaWBEngine());
				break;
			default:
				break;
			}
			
		}

		return m_mapShareEngine.get(platformType);
	}

	// set wechat app info
	public static void setWXAppID(String strAppID) {

		///////////////////////////////////// - DEBUG BEGIN -
		
		if(m_context != null)
		{
			// This logging runs before the emptiness check, so null or empty IDs are logged too.
			// It is skipped entirely when m_context is null.
			GShareBaseUtility.doLogger("into setWXAppID API, current package name is:" + m_context.getPackageName() + ", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context) + ", WX app id is:" + strAppID);
		}
		
		///////////////////////////////////// - DEBUG END -
		
		if (strAppID != null && !TextUtils.isEmpty(strAppID)) {
			// A null or empty ID is not stored, so any ID already configured for the platform
			// stays in place.
			GSharePlatformConfig.setWeixin(strAppID);
		}
	}

	// set Tencent QQ app info
	public static void setQQAppID(String strAppID) {
		
		///////////////////////////////////// - DEBUG BEGIN -
		
		if(m_context != null)
		{
			GShareBaseUtility.doLogger("into setQQAppID API, current package name is:" + m_context.getPackageName() + ", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context) + ", Tencent QQ app id is:" + strAppID);
		}
		
		///////////////////////////////////// - DEBUG END -
		
		if (strAppID != null && !TextUtils.isEmpty(strAppID)) {
			GSharePlatformConfig.setQQ(strAppID);
		}
	}

	// set Sina WeiBo app info
	public static void setSinaWBAppKey(String strAppKey) {
		
		///////////////////////////////////// - DEBUG BEGIN -
		
		if(m_context != null)
		{
			GShareBaseUtility.doLogger("into setSinaWBAppKey API, current package name is:" + m_context.getPackageName() + ", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context) + ", Sina weibo app key is:" + strAppKey);
		}
		
		///////////////////////////////////// - DEBUG END -
		
		if (strAppKey != null && !TextUtils.isEmpty(strAppKey)) {
			GSharePlatformConfig.setSinaWB(strAppKey);
		}
	}

	// we can get the current app channel id,
	// and set the share platform app ids from the cloud config file.
	public static void initChannelShareEnv(final Context context,
			final String strCloudConfigUrl) {
		// The flag is checked on the caller's thread but set on the worker thread, so calls made
		// while a download is still running will start another download.
		if (m_bIsChannelShareEnvInitSucceed) {
			GShareBaseUtility
					.doLogger("the channel share env is already initialized succeed.");
		} else {
			// the config file is downloaded in a worker thread
			Thread initThread = new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					// download the share cloud config file from the URL
					String strChannelsShareInfos = GShareBaseUtility.downloadTxtFile(strCloudConfigUrl);

					if (strChannelsShareInfos == null || TextUtils.isEmpty(strChannelsShareInfos)) 
					{
						GShareBaseUtility
								.doLogger("init with cloud config file failed, because the file download failed.");
					} 
					else 
					{
						GShareBaseUtility
								.doLogger("the cloud config file info is:"
										+ strChannelsShareInfos);

						// parse the cloud file config to the data structure
						Map<String, GShareChannelInfos> mapChannelsShareInfos = parseChannelsCloudConfig(strChannelsShareInfos);

						// Matching by channel ID is tried first. The package-name index is used
						// only when the channel ID is null, empty, or missing from the freshly
						// parsed map.
						String strAppChannelID = GShareBaseUtility.getChannelID(context);
						if (strAppChannelID == null
								|| TextUtils.isEmpty(strAppChannelID)
								|| !mapChannelsShareInfos
										.containsKey(strAppChannelID)) {
							// fall back to matching by the package name
							String strPackageName = context.getPackageName();
							if (strPackageName == null
									|| TextUtils.isEmpty(strPackageName)
									|| !m_mapChannelsShareInfosWithPackage_name
											.containsKey(strPackageName)) {
								GShareBaseUtility
										.doLogger("current channel is not exist in the share cloud config file.");
							} else {
								GShareChannelInfos curChannelShareInfos = m_mapChannelsShareInfosWithPackage_name
										.get(strPackageName);
								setPlatformAppID(curChannelShareInfos);
								GShareBaseUtility
								.doLogger("current channel is not exist in the share cloud config file. set platform app ID With package name");
							}
						} else {
							GShareChannelInfos curChannelShareInfos = mapChannelsShareInfos
									.get(strAppChannelID);
							setPlatformAppID(curChannelShareInfos);
						}
					}
				}
				
				// Marks initialization as succeeded before applying any IDs. Then each listed
				// platform is applied by ID: 0 goes to setWXAppID, 1 to setQQAppID, 2 to
				// setSinaWBAppKey, and other IDs are skipped. A missing app_id arrives as null and
				// the setters ignore it.
				private void setPlatformAppID(GShareChannelInfos curChannelShareInfos)
				{
					m_bIsChannelShareEnvInitSucceed = true;
					for (GShareChannelSharePlatformInfo platformInfo : curChannelShareInfos.m_lstSharePlatformsInfos) {
						// 遍历渠道配置的所有分享平台
						switch (platformInfo.m_nPlatformID) {
						case 0:
							GShareBaseUtility
									.doLogger("current channel wechat app id is:"
											+ platformInfo.m_strAppID);
							setWXAppID(platformInfo.m_strAppID);
							break;
						case 1:
							GShareBaseUtility
									.doLogger("current channel qq app id is:"
											+ platformInfo.m_strAppID);
							setQQAppID(platformInfo.m_strAppID);
							break;
						case 2:
							GShareBaseUtility
									.doLogger("current channel sina weibo app id is:"
											+ platformInfo.m_strAppID);
							setSinaWBAppKey(platformInfo.m_strAppID);
							break;
						default:
							break;
						}
					}
				}
			});
			initThread.start();
		}
	}

	/**
	 * Expects
	 * {"channels_gshare_infos":[{"channel_id":..,"package_name":..,"gshare_infos":[{"platform_id":int,"app_id":str}]}]}.
	 * The returned map is keyed by channel_id. A missing platform_id leaves the default 0, which
	 * setPlatformAppID treats as the WEIXIN app ID. On JSONException the stack trace is printed
	 * and the entries built so far are returned.
	 */
	private static Map<String, GShareChannelInfos> parseChannelsCloudConfig(
			String strChannelsShareInfos) {
		Map<String, GShareChannelInfos> mapChannelsShareInfos = new HashMap<String, GShareChannelInfos>();

		try {
			// initialize the root data
			JSONObject jsonChannelsShareInfos = new JSONObject(
					strChannelsShareInfos);

			// key: channels_gshare_infos
			if (!jsonChannelsShareInfos.isNull("channels_gshare_infos")) {
				Object objShareInfos = jsonChannelsShareInfos
						.get("channels_gshare_infos");
				// A channels_gshare_infos value that is not an array is ignored, and the result is
				// an empty map.
				if (objShareInfos instanceof JSONArray) {
					JSONArray jsonArrayShareInfos = (JSONArray) objShareInfos;

					for (int i = 0; i < jsonArrayShareInfos.length(); i++) {
						// create a channel share info
						GShareChannelInfos channelShareInfos = new GShareChannelInfos();
						JSONObject jsonChannelShareInfos = jsonArrayShareInfos
								.getJSONObject(i);

						// key: channel_id
						if (!jsonChannelShareInfos.isNull("channel_id")) {
							channelShareInfos.m_strChannelID = jsonChannelShareInfos
									.getString("channel_id");
						}
						
						// key: package_name
						if (!jsonChannelShareInfos.isNull("package_name")) {
							channelShareInfos.m_strPackageName = jsonChannelShareInfos
									.getString("package_name");
						}

						// key: gshare_infos
						if (!jsonChannelShareInfos.isNull("gshare_infos")) {
							Object objPlatformsInfo = jsonChannelShareInfos
									.get("gshare_infos");
							if (objPlatformsInfo instanceof JSONArray) {
								JSONArray jsonArrayPlatformsInfo = (JSONArray) objPlatformsInfo;
								for (int j = 0; j < jsonArrayPlatformsInfo
										.length(); j++) {
									// create the GSharePlatformInfo
									JSONObject jsonPlatformInfo = jsonArrayPlatformsInfo
											.getJSONObject(j);
									GShareChannelSharePlatformInfo channelPlatformInfo = new GShareChannelSharePlatformInfo();

									// key: platform_id
									if (!jsonPlatformInfo
											.isNull("platform_id")) {
										channelPlatformInfo.m_nPlatformID = jsonPlatformInfo
												.getInt("platform_id");
									}

									// key: app_id
									if (!jsonPlatformInfo.isNull("app_id")) {
										channelPlatformInfo.m_strAppID = jsonPlatformInfo
												.getString("app_id");
									}

									// add the GShareChannelSharePlatformInfo
									channelShareInfos.m_lstSharePlatformsInfos.
											add(channelPlatformInfo);
								}
							}
						}

						// An entry without channel_id is stored under a null key. A repeated
						// channel_id replaces the earlier entry.
						mapChannelsShareInfos.put(
								channelShareInfos.m_strChannelID,
								channelShareInfos);
						
						// we can also cache the package name infos
						if(!m_mapChannelsShareInfosWithPackage_name.containsKey(channelShareInfos.m_strPackageName))
						{
							m_mapChannelsShareInfosWithPackage_name.put(channelShareInfos.m_strPackageName, channelShareInfos);
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mapChannelsShareInfos;
	}

	// 检测某个平台是否可以使用对应的第三方SDK去分享,需满足:
	// 1.当前分享平台的对应内容已配置完整。
	// 2.该平台对应的核心类已在本地导入。
	private static boolean isSupportedShareWithVendorSDK(GSharePlatformType platformType) 
	{
		boolean bIsCoreClassExist = false;
		GSharePlatformConfig.GSharePlatform sharePlatform = GSharePlatformConfig
				.getPlatform(platformType);
		if (sharePlatform != null) {
			String strCoreClass = "";
			switch (platformType) {
			case WEIXIN_PLATFORM:
			case WEIXIN_CIRCLE_PLATFORM:
				String strWXAppID = ((GSharePlatformConfig.GShareWeiXinPlatform) sharePlatform)
						.getAppID();
				if (strWXAppID == null || TextUtils.isEmpty(strWXAppID)) {
					GShareBaseUtility.doLogger("the wechat app id is does not set.");
				} 
				else 
				{
					strCoreClass = "com.tencent.mm.opensdk.openapi.IWXAPI";
					bIsCoreClassExist = GShareBaseUtility
							.isClassExist(strCoreClass);						
					GShareBaseUtility.doLogger("the " + strCoreClass + " exist status is:" + bIsCoreClassExist);
				}
				break;
			// QQ_PLATFORM falls through to QZONE_PLATFORM, so both check the same QQ app ID and
			// core class.
			case QQ_PLATFORM:
				
			case QZONE_PLATFORM:
				
				String strQQAppID = ((GSharePlatformConfig.GShareQQPlatform) sharePlatform)
						.getAppID();
				if (strQQAppID == null || TextUtils.isEmpty(strQQAppID)) 
				{
					GShareBaseUtility
							.doLogger("the qq app id is does not set.");
				} 
				else 
				{
					strCoreClass = "com.tencent.tauth.Tencent";
					bIsCoreClassExist = GShareBaseUtility
							.isClassExist(strCoreClass);						
					GShareBaseUtility.doLogger("the " + strCoreClass + " exist status is:" + bIsCoreClassExist);
				}
				break;
			case SINA_WB_PLATFORM:
				
				String strSinaAppKey = ((GSharePlatformConfig.GShareSinaWBPlatform) sharePlatform).getAppKey();
				if (strSinaAppKey == null || TextUtils.isEmpty(strSinaAppKey)) 
				{
					GShareBaseUtility
							.doLogger("the sina weibo app id is does not set.");
				} 
				else
				{
					strCoreClass = "com.sina.weibo.sdk.share.WbShareHandler";
					bIsCoreClassExist = GShareBaseUtility
							.isClassExist(strCoreClass);					
					GShareBaseUtility.doLogger("the " + strCoreClass + " exist status is:" + bIsCoreClassExist);
				}
				break;
			default:
				break;
			}
		}

		return bIsCoreClassExist;
	}

	// use third party SDK to share
	public static void doShareWithVendorSDK(final Activity activity, GSharePlatformType platformType, final GShareBaseMedia shareMedia, final GShareListener shareListener) 
	{
		// let the user choose the platform in a dialog
		if(platformType == GSharePlatformType.SDK_CHOOSE_PLATFORM)
		{
			// init and show the dialog
			GShareDialog dialog = new GShareDialog(activity, m_GShareDialog_Texts, m_GShareDialog_Imgs);
			
			 // A click re-enters this method with the chosen platform type. The position is valid
			 // only while the platform type list stays aligned with the text list the dialog was
			 // built from.
			 GShareDialog.OnClickListener onClickListener = new GShareDialog.OnClickListener() 
		        {
		      
		        	@Override
		        	public void OnClick(View v, int position) 
		        	{
		        		GSharePlatformType platformType = m_GShareDialog_platformTypes.get(position);
		        		doShareWithVendorSDK(activity, platformType, shareMedia, shareListener);
		        	}
		        };
			
			dialog.setOnClickListener(onClickListener);
			dialog.show();
		}
		else
		{
			// With null media, only the listener is told; no data submission starts.
			if (shareMedia == null) 
			{
				GShareBaseUtility.doLogger("share error, because the share media is null.");
				if(shareListener != null)
				{
					shareListener.onError(platformType, "分享出错,因传入的Media为空.");
				}
			} 
			else if (!isSupportedShareWithVendorSDK(platformType)) 
			{
				GShareBaseUtility
						.doLogger("current app does not support sdk share, we will use the system primal share instead.");
	
				// change the shareMedia to system primal
				GShareBaseMedia primalBaseMedia = translateMediaFromSDKToPrimal(shareMedia);
	
				doShareWithSystemPrimal(activity, platformType, primalBaseMedia, shareListener);
			} 
			else 
			{
				// set the share type when share.
				GShareDataSubmitMgr.getInstance().setShareType(platformType);
				// declare the intent to share
				GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_STARTUP_SHARE_CODE);
	
				// A null engine, for a type with no case, means nothing is shared and the listener
				// is never called.
				GShareBaseEngine shareEngine = getShareEngine(platformType);
				if (shareEngine != null) 
				{
					// onCreate runs before every share using the current platform config, so app
					// IDs set after an earlier share take effect on the next one.
					shareEngine.onCreate(m_context, GSharePlatformConfig.getPlatform(platformType));
					shareEngine.share(activity, shareMedia, shareListener);
				}
			}	
		}
	}
	
	
	/*---------------------------------
	 | 进行在分享前依据分享类型的不同
	------------------------------------
	 | 1. 分享类型为GShareWebMedia, 需要将其转为GShareSystemPrimalImageMedia.
	 | 2. 分享类型为GShareTextMedia, 直接使用，不需转换。
	 | 3. 分享类型为GShareVendorSDKImageMedia, 需要将其转为GShareSystemPrimalImageMedia.
	 | 4. 分享类型为GShareVendorSDKMusicMedia, 需要将其转为GShareSystemPrimalImageMedia.
	 | 5. 分享类型为GShareVendorSDKVideoMedia, 需要将其转为GShareSystemPrimalImageMedia.
	 */
	private static GShareBaseMedia translateMediaFromSDKToPrimal(
			GShareBaseMedia shareMedia) {

		// Stays null for any media subclass not handled below.
		GShareBaseMedia primalMedia = null;

		if (null != shareMedia) {
			// builder the temp image path to save the thumb
			String strImgPath = "";
			try 
			{
				// If the external files directory is unavailable, the exception is logged and the
				// path stays empty.
				strImgPath = m_context.getExternalFilesDir(null).toString() + "/gshare_primal_img_tmp.png";
			}
			catch (Exception e) 
			{			
				GShareBaseUtility.doLogger("get external files dir failed. Exception message is : " + e.getMessage());
			}
			
			
			// Every translation uses the same file name. The old file is deleted first, so each
			// share writes its own image and does not reuse the previous one.
			File file = new File(strImgPath);
			if (file.exists()) {
				file.delete();
			}

			if (shareMedia instanceof GShareWebMedia) {
				// 1.
				primalMedia = new GShareSystemPrimalImageMedia();

				Bitmap thumb = shareMedia.getThumb();
				GShareBitmapUtils.saveBitmapFile(thumb, strImgPath);
				// set the description
				primalMedia.setDescription(shareMedia.getDescription());
				// add the media path
				((GShareSystemPrimalImageMedia) primalMedia)
						.addMediaPath(strImgPath);
			} else if (shareMedia instanceof GShareTextMedia) {
				// 2.
				primalMedia = shareMedia;
			} else if (shareMedia instanceof GShareVendorSDKImageMedia) {
				// 3.
				primalMedia = new GShareSystemPrimalImageMedia();
				// Image media saves its full image, while the music and video cases below save
				// only their thumbnails.
				Bitmap img = ((GShareVendorSDKImageMedia) shareMedia).getImage();
				GShareBitmapUtils.saveBitmapFile(img, strImgPath);
				// set the description
				primalMedia.setDescription(shareMedia.getDescription());
				// add the media path
				((GShareSystemPrimalImageMedia) primalMedia).addMediaPath(strImgPath);
			} else if (shareMedia instanceof GShareVendorSDKMusicMedia) {
				// 4
				primalMedia = new GShareSystemPrimalImageMedia();
				Bitmap thumb = shareMedia.getThumb();
				GShareBitmapUtils.saveBitmapFile(thumb, strImgPath);
				// set the description
				primalMedia.setDescription(shareMedia.getDescription());
				// add the media path
				((GShareSystemPrimalImageMedia) primalMedia)
						.addMediaPath(strImgPath);
			} else if (shareMedia instanceof GShareVendorSDKVideoMedia) {
				// 5.
				primalMedia = new GShareSystemPrimalImageMedia();
				Bitmap thumb = shareMedia.getThumb();
				GShareBitmapUtils.saveBitmapFile(thumb, strImgPath);
				// set the description
				primalMedia.setDescription(shareMedia.getDescription());
				// add the media path
				((GShareSystemPrimalImageMedia) primalMedia)
						.addMediaPath(strImgPath);
			}
		}

		return primalMedia;
	}

	// use system share UI to share
	public static void doShareWithSystemPrimal(final Activity activity, GSharePlatformType platformType, final GShareBaseMedia shareMedia, final GShareListener shareListener) 
	{
		// let the user choose the platform in a dialog
		if(platformType == GSharePlatformType.SDK_CHOOSE_PLATFORM)
		{
			// init and show the dialog
			GShareDialog dialog = new GShareDialog(activity, m_GShareDialog_Texts, m_GShareDialog_Imgs);
			
			 // Same dialog flow as the vendor path, but the chosen platform re-enters the system
			 // share method.
			 GShareDialog.OnClickListener onClickListener = new GShareDialog.OnClickListener() 
		        {
		      
		        	@Override
		        	public void OnClick(View v, int position) 
		        	{
		        		GSharePlatformType platformType = m_GShareDialog_platformTypes.get(position);
		        		doShareWithSystemPrimal(activity, platformType, shareMedia, shareListener);
		        	}
		        };
			
			dialog.setOnClickListener(onClickListener);
			dialog.show();
		}
		else
		{
			// When the listener is null, a null media share returns silently, without a log entry
			// or a callback.
			if (shareMedia == null) 
			{
				if(shareListener != null)
				{
					GShareBaseUtility.doLogger("share error, because the share media is null.");
					shareListener.onError(platformType, "分享出错,因传入的Media为空.");
				}
			} 
			else 
			{
				// set the share type when share.
				GShareDataSubmitMgr.getInstance().setShareType(platformType);
				// declare the intent to share
				GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_STARTUP_SHARE_CODE);
				
				// The system engine comes from the static m_context, so it depends on getInstance
				// having received a real context.
				GShareSystemPrimalEngine shareEngine = GShareSystemPrimalEngine
						.getInstance(m_context);
				if (shareEngine != null) 
				{
					shareEngine.share(activity, platformType, shareMedia,
							shareListener);
				}
			}
		}
	}

	/**
	 * Each time the entry activity is created, a fresh callback replaces the previous one.
	 */
	public static void onCreateWXEntryActivity(Activity wxEntryActivity) {
		m_wxCallback = new GShareWXCallback();
		m_wxCallback.onCreate(wxEntryActivity);
	}

	/**
	 * Creates the callback lazily when onNewIntent arrives before onCreateWXEntryActivity has run.
	 */
	public static void onNewIntentWXEntryActivity(Activity wxEntryActivity) {
		if (m_wxCallback == null) {
			m_wxCallback = new GShareWXCallback();
		}
		m_wxCallback.onNewIntent(wxEntryActivity);
	}

	/**
	 * Results go to every engine cached so far. Platforms never used in a share have no engine
	 * here and receive nothing. The record engine always receives the result, after the engines.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Iterator<Entry<GSharePlatformType, GShareBaseEngine>> iter = m_mapShareEngine.entrySet().iterator();
		while( iter.hasNext() == true )
		{
			Entry<GSharePlatformType, GShareBaseEngine> entry = iter.next();
			entry.getValue().onActivityResult(requestCode, resultCode, data);
		}
		
		GRecordEngine.onActivityResult(requestCode, resultCode, data);
	}
			
		
	// set which platforms are offered in the share dialogs
	public static void setPlatformSupportOptions(int platformOptions)
	{
		// Rebuilds all three lists from the mask in a fixed platform order, whatever order the
		// bits were combined in. For example, 0x12 yields WEIXIN_CIRCLE then SINA_WB, and a mask
		// of 0 leaves the share dialogs empty.
		m_platformOptions = platformOptions;
		m_GShareDialog_Texts.clear();
		m_GShareDialog_Imgs.clear();
		m_GShareDialog_platformTypes.clear();
		
		if((WEIXIN_PLATFORM_SUPPORT_OPTION & platformOptions) != 0)
		{
			m_GShareDialog_Texts.add("微信好友");
			m_GShareDialog_Imgs.add(R.drawable.btn_style_alert_dialog_button_pressed);
			m_GShareDialog_platformTypes.add(GSharePlatformType.WEIXIN_PLATFORM);
		}
		
		if((WEIXIN_CIRCLE_PLATFORM_SUPPORT_OPTION & platformOptions) != 0)
		{
			m_GShareDialog_Texts.add("微信朋友圈");
			m_GShareDialog_Imgs.add(R.drawable.btn_style_alert_dialog_cancel);
			m_GShareDialog_platformTypes.add(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM);
		}
		
		if((QQ_PLATFORM_SUPPORT_OPTION & platformOptions) != 0)
		{
			m_GShareDialog_Texts.add("QQ好友");
			m_GShareDialog_Imgs.add(R.drawable.btn_style_alert_dialog_button);
			m_GShareDialog_platformTypes.add(GSharePlatformType.QQ_PLATFORM);
		}
		
		if((QZONE_PLATFORM_SUPPORT_OPTION & platformOptions) != 0)
		{
			m_GShareDialog_Texts.add("QQ空间");
			m_GShareDialog_Imgs.add(R.drawable.btn_style_alert_dialog_button_normal);
			m_GShareDialog_platformTypes.add(GSharePlatformType.QZONE_PLATFORM);
		}
		
		if((SINA_WB_PLATFORM_SUPPORT_OPTION & platformOptions) != 0)
		{
			m_GShareDialog_Texts.add("新浪微博");
			m_GShareDialog_Imgs.add(R.drawable.btn_style_alert_dialog_cancel_normal);
			m_GShareDialog_platformTypes.add(GSharePlatformType.SINA_WB_PLATFORM);
		}
		
	}
	
	
	///////////////////////////////////////// 录屏引擎 API ////////////////////////////////////////////////////////
	public static void startRecord(GShareRecordListener listener)
	{
		GRecordEngine.startRecord(listener);
	}
	
	/**
	 * Recording is stopped before the file path is read and the platform dialog is shown.
	 */
	public static void stopRecordAndShare(final Activity activity, final GShareListener shareListener)
	{
		// stop record
		GRecordEngine.stopRecord();
		
		// share the recorded file
		final String strRecordSavePath = getRecordFilePath();
		doRecordShare(activity, shareListener, strRecordSavePath);
	}

	
	public static void stopRecord()
	{
		GRecordEngine.stopRecord();
	}
	
	
	public static int getRecordStatus()
	{
		return GRecordEngine.getRecordStatus();
	}
	
	
	public static void initRecordService(Activity activity)
	{
		GRecordEngine.initRecordService(activity);
	}
	
	
	public static String getRecordFilePath()
	{
		return GRecordEngine.getRecordFilePath();
	}
	
	
	
	/**
	 * Builds its own dialog lists, so the global ones are not touched. Only the WEIXIN and QQ
	 * friend bits count here. For example, a mask of 0x1C offers QQ only, and a mask with neither
	 * bit set shows an empty dialog.
	 */
	private static void doRecordShare(final Activity activity, final GShareListener listener, final String strVideoPath)
	{
		// init the dialog data
		List<String> dialogTexts = new ArrayList<String>();
		List<Integer> dialogImgs = new ArrayList<Integer>();
		final List<GSharePlatformType> platformTypes = new ArrayList<GSharePlatformType>();
		
		if((m_platformOptions & WEIXIN_PLATFORM_SUPPORT_OPTION) != 0)
		{
			dialogTexts.add("微信好友");
			dialogImgs.add(R.drawable.btn_style_alert_dialog_button_pressed);
			
			platformTypes.add(GSharePlatformType.WEIXIN_PLATFORM);
		}
		
		if((m_platformOptions & QQ_PLATFORM_SUPPORT_OPTION) != 0)
		{
			dialogTexts.add("QQ好友");
			dialogImgs.add(R.drawable.btn_style_alert_dialog_button);
			
			platformTypes.add(GSharePlatformType.QQ_PLATFORM);
		}
		
		// init and show the dialog
		GShareDialog dialog = new GShareDialog(activity, dialogTexts, dialogImgs);
		
		 GShareDialog.OnClickListener onClickListener = new GShareDialog.OnClickListener() 
	        {
	      
	        	@Override
	        	public void OnClick(View v, int position) 
	        	{
	        		// do share
		    		GShareSystemPrimalVideoMedia shareMedia = new GShareSystemPrimalVideoMedia();
		    		shareMedia.setDescription("视频分享.");
		    		shareMedia.addMediaPath(strVideoPath);
		    		
		    		GSharePlatformType platformType = platformTypes.get(position);
		    		
		    		// Recordings always go through the system share path, never through a vendor
		    		// SDK engine.
		    		doShareWithSystemPrimal(activity, platformType, shareMedia, listener);
		    		
	        	}
	        };
		
		dialog.setOnClickListener(onClickListener);
		dialog.show();
	}
	
	
}
