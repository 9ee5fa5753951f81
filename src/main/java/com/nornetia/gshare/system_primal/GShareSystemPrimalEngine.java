/*
 * Shares text or local media files by launching a fixed activity of the target app with an
 * ACTION_SEND or ACTION_SEND_MULTIPLE intent, without using any vendor SDK. getInstance lazily
 * creates one shared engine that keeps the context from its first call. share runs a chain of
 * checks in order: platform config and a known component, then the installed app, then media
 * supported by that platform. Each failed check reports through the listener and
 * GShareDataSubmitMgr. Only after all checks pass does it build the intent, target the component
 * and start it. Images are decoded and inserted into the MediaStore to obtain a content URI, while
 * video and music are passed as file URIs.
 */
package com.nornetia.gshare.system_primal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.nornetia.gshare.GShareDataSubmitMgr;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.GSharePlatformType;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareBaseMedia;
import com.nornetia.gshare.share_media.GShareSystemPrimalImageMedia;
import com.nornetia.gshare.share_media.GShareSystemPrimalMedia;
import com.nornetia.gshare.share_media.GShareSystemPrimalMusicMedia;
import com.nornetia.gshare.share_media.GShareSystemPrimalVideoMedia;
import com.nornetia.gshare.share_media.GShareTextMedia;
import com.nornetia.gshare.util.GShareBaseUtility;
import com.nornetia.gshare.util.GShareLogUtils;
import com.nornetia.gshare.util.GShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过系统原生方式分享引擎管理类
 */
public class GShareSystemPrimalEngine 
{
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static GShareSystemPrimalEngine sm_systemPrimalEngine   = null;

    /**
     * Context from the first getInstance call; it is used for the install check, MediaStore
     * inserts and startActivity.
     */
    private       Context                   m_context               = null;
    
    /**
     * Lazily filled cache from platform type to target component; only the five types handled in
     * getPlatformComponentName are ever stored.
     */
    private final Map<GSharePlatformType, ComponentName> m_mapComponentName = new HashMap<GSharePlatformType, ComponentName>();

    private GShareSystemPrimalEngine(Context context)
    {
    	m_context = context;
    }

    /**
     * The first caller's context wins: a later call with a different context still returns the
     * engine holding the original one.
     */
    public static GShareSystemPrimalEngine getInstance(Context context)
    {
        if(sm_systemPrimalEngine == null)
        {
        	sm_systemPrimalEngine = new GShareSystemPrimalEngine(context);
        }
        return sm_systemPrimalEngine;
    }
    
    /**
     * A cache hit returns at once; on a miss the switch builds and caches the component. Any other
     * type returns null on every call without being cached, and share treats that null as an
     * unsupported platform.
     */
    private ComponentName getPlatformComponentName(GSharePlatformType platformType)
    {
    	ComponentName componentName = m_mapComponentName.get(platformType);
    	if(componentName == null)
    	{
    	    switch(platformType)
    	    {
    	        case WEIXIN_PLATFORM:
    	        {
    	        	componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    	        	m_mapComponentName.put(platformType, componentName);
    	        }
    	        	break;
    	        case WEIXIN_CIRCLE_PLATFORM:
    	        {
    	        	componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                	m_mapComponentName.put(platformType, componentName);
    	        }
    	        	break;
    	        case QQ_PLATFORM:
    	        {
    	        	componentName = new ComponentName("com.tencent.mobileqq",
    				     "com.tencent.mobileqq.activity.JumpActivity");
                	m_mapComponentName.put(platformType, componentName);
    	        }
    	        	break;
    	        case QZONE_PLATFORM:
    	        {
    	        	componentName = new ComponentName("com.qzone",
    				     "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                	m_mapComponentName.put(platformType, componentName);
    	        }
    	        	break;
                case SINA_WB_PLATFORM:
                {
                	componentName = new ComponentName("com.sina.weibo",
                                                       "com.sina.weibo.composerinde.ComposerDispatchActivity");
                	m_mapComponentName.put(platformType, componentName);
                }
                    break;
                default:
                    break;
    	    }
    	}
    	
    	return componentName;
    }
    
    /**
     * Returns true only when the media's class is in the list for that platform type; every other
     * platform type yields false.
     */
    private boolean isPlatformSupportTheMedia(GSharePlatformType platformType, GShareBaseMedia shareMedia)
    {
    	boolean bRet = false;
    	switch(platformType)
	    {
	        case WEIXIN_PLATFORM:
	        {
	        	if(shareMedia instanceof GShareTextMedia || shareMedia instanceof GShareSystemPrimalImageMedia
	        			|| shareMedia instanceof GShareSystemPrimalVideoMedia)
	        	{//微信支持GShareTextMedia、GShareSystemPrimalImageMedia、GShareSystemPrimalVideoMedia
	        		bRet = true;
	        	}
	        }	
	        	break;
	        case WEIXIN_CIRCLE_PLATFORM:
	        {
	        	if(shareMedia instanceof GShareSystemPrimalImageMedia)
	        	{//微信朋友圈仅支持GShareSystemPrimalImageMedia
	        		bRet = true;
	        	}
	        }
	        	break;
	        case QQ_PLATFORM:
	        {
	        	if(shareMedia instanceof GShareTextMedia || shareMedia instanceof GShareSystemPrimalVideoMedia
	        			|| shareMedia instanceof GShareSystemPrimalImageMedia
	        			|| shareMedia instanceof GShareSystemPrimalMusicMedia)
	        	{//QQ好友支持GShareTextMedia、GShareSystemPrimalVideoMedia、GShareSystemPrimalImageMedia、GShareSystemPrimalMusicMedia
	        		bRet = true;
	        	}
	        }
	        	break;
	        case QZONE_PLATFORM:
	        {
	        	if(shareMedia instanceof GShareTextMedia || shareMedia instanceof GShareSystemPrimalImageMedia)
	        	{//QQ空间支持GShareTextMedia和GShareSystemPrimalImageMedia
	        		bRet = true;
	        	}
	        }
	        	break;
	        case SINA_WB_PLATFORM:
	        {
	        	if(shareMedia instanceof GShareTextMedia || shareMedia instanceof GShareSystemPrimalImageMedia)
	        	{//新浪微博支持GShareTextMedia和GShareSystemPrimalImageMedia
	        		bRet = true;
	        	}
            }
	        	break;
	        default:
	        	break;
	    }
    	
    	return bRet;
    }

    /**
     * Reports a share that fails on an image that cannot be decoded or stored in the MediaStore.
     */
    private void onImageNotSaved(GSharePlatformType platformType, String strImagePath, GShareListener shareListener)
    {
    	// The failing path is put in the message so the listener and the submitted data show which
    	// file broke the share.
    	String strErrMsg = "通过系统分享失败，图片无法保存：" + strImagePath;
    	GShareLogUtils.e(strErrMsg);
    	if(shareListener != null)
    		shareListener.onError(platformType, strErrMsg);

    	GShareBaseUtility.doLogger(strErrMsg);
    	//数据提交
    	GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
    	GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
    }

    public void share(Activity activity, GSharePlatformType platformType, GShareBaseMedia shareMedia, GShareListener shareListener)
    {
    	String strErrMsg = "";
    	// A null context or null media returns silently: no listener callback and no data
    	// submission.
    	if(m_context == null || shareMedia == null)
    	{
    		return;
    	}
    	
    	GSharePlatformConfig.GSharePlatform platform =  GSharePlatformConfig.getPlatform(platformType);
    	ComponentName componentName = getPlatformComponentName(platformType);
    	// Both a platform config and a known component are required; either one missing fails the
    	// share as an unsupported platform.
    	if(platform == null || componentName == null)
    	{
    		strErrMsg = "暂不支持当前选择的分享平台。平台类型：" + platformType;
			GShareLogUtils.e(strErrMsg);
    		if(shareListener != null)
    			shareListener.onError(platformType, strErrMsg);

			GShareBaseUtility.doLogger(strErrMsg);
			//数据提交
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
    		return;
    	}
        
        // 判断该客户端是否已安装
        if(!GShareUtils.isInstalled(m_context, componentName))
        {
        	strErrMsg = platform.getRelatedAppName() + "未安装。";
        	GShareLogUtils.e(strErrMsg);
        	if(shareListener != null)
        		shareListener.onError(platformType, strErrMsg);
        	
			GShareBaseUtility.doLogger(strErrMsg);
			//数据提交
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
        	return;
        }

        // This check runs after the install check, so an unsupported media type on an uninstalled
        // app is reported as "not installed".
        if(!isPlatformSupportTheMedia(platformType, shareMedia))
        {//平台是否支持当前媒体类型的系统原生API分享
        	strErrMsg = platform.getPlatformName() + "不支持分享" + shareMedia.getMediaName();
        	GShareLogUtils.e(strErrMsg);
        	if(shareListener != null)
        		shareListener.onError(platformType, strErrMsg);
        	
			GShareBaseUtility.doLogger(strErrMsg);
			//数据提交
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
        	return;
        }

        // The text branch sets only the type and EXTRA_TEXT; all other media set their action,
        // stream extras and type in the branch below.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if(shareMedia instanceof GShareTextMedia)
        {//文本媒体分享
        	intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, ((GShareTextMedia)shareMedia).getText());
        }
        else
        {
        	// The cast relies on every non-text type accepted by isPlatformSupportTheMedia being a
        	// GShareSystemPrimalMedia.
        	GShareSystemPrimalMedia systemPrimalMedia = (GShareSystemPrimalMedia)shareMedia;
        	List<String> listMediaPaths = systemPrimalMedia.getMediaPaths();
            // An empty path list notifies the listener but submits no data, unlike the other
            // failures.
            if(listMediaPaths.isEmpty())
            {
            	if(shareListener != null)
            		shareListener.onError(platformType, "未传入媒体资源。");
            	GShareBaseUtility.doLogger("通过系统分享失败，未传入所需分享媒体的路径。");
            	return;
            }

            if(1 == listMediaPaths.size())
            {
            	File file = new File(listMediaPaths.get(0));
            	if(file != null && file.exists() && file.isFile())
            	{
            		Uri uri = null;
                	if(shareMedia instanceof GShareSystemPrimalVideoMedia || shareMedia instanceof GShareSystemPrimalMusicMedia)
                	{//视频、音频通过URI
                		uri =  Uri.fromFile(file);
                	}
                	else
                	{//图片通过Bitmap
                		Bitmap bmp = BitmapFactory.decodeFile(listMediaPaths.get(0));
                		String strImageUri = MediaStore.Images.Media.insertImage(m_context.getContentResolver(), bmp, null, null);
                		// An image that cannot be decoded or stored fails the share.
                		if(strImageUri == null)
                		{
                			onImageNotSaved(platformType, listMediaPaths.get(0), shareListener);
                			return;
                		}
                		uri = Uri.parse(strImageUri);
                	}
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
            	}

            	intent.setAction(Intent.ACTION_SEND);
            }
            else
            {
            	// Paths that are not existing files are skipped; for example, three paths with one
            	// missing produce two URIs. One image that fails to be stored aborts the whole
            	// share, and images inserted before it stay in the MediaStore.
            	intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> mediaUris = new ArrayList<Uri>();
                for(String strMediaPath : listMediaPaths)
                {
                	File file = new File(strMediaPath);
	            	if(file != null && file.exists() && file.isFile())
	            	{
	            		Uri uri = null;
	                	if(shareMedia instanceof GShareSystemPrimalVideoMedia || shareMedia instanceof GShareSystemPrimalMusicMedia)
	                	{
	                		uri =  Uri.fromFile(file);
	                	}
	                	else
	                	{
	                		Bitmap bmp = BitmapFactory.decodeFile(strMediaPath);
	                		String strImageUri = MediaStore.Images.Media.insertImage(m_context.getContentResolver(), bmp, null, null);
	                		if(strImageUri == null)
	                		{
	                			onImageNotSaved(platformType, strMediaPath, shareListener);
	                			return;
	                		}
	                		uri = Uri.parse(strImageUri);
	                	}
                		mediaUris.add(uri);
	            	}
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mediaUris);
            }

            // The MIME type comes from the media object and applies to both the single and the
            // multiple stream cases.
            intent.setType(systemPrimalMedia.getMediaType());//指定匹配的Activity能够分享多张图片、音乐、视频
            // The description goes into EXTRA_TEXT for four platforms, but under the
            // "Kdescription" key for WEIXIN_CIRCLE_PLATFORM.
            switch(platformType)
		    {
		        case WEIXIN_PLATFORM:
		        case QQ_PLATFORM:
		        case QZONE_PLATFORM:
		        case SINA_WB_PLATFORM:
		        {
		        	intent.putExtra(Intent.EXTRA_TEXT, systemPrimalMedia.getDescription());
		        }	
		        	break;
		        case WEIXIN_CIRCLE_PLATFORM:
		        {
		        	intent.putExtra("Kdescription", systemPrimalMedia.getDescription());
		        }
		        	break;
		        default:
		        	break;
		    }
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that
        // may not be an Activity, which m_context can be.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An explicit component skips the system chooser and opens that app's activity directly.
        intent.setComponent(componentName);
        try 
        {
			// Success is reported as soon as startActivity returns, before the user finishes or
			// cancels in the target app.
			m_context.startActivity(intent);
			
			if(shareListener != null)
				shareListener.onComplete(platformType);
			
			GShareBaseUtility.doLogger("通过系统分享成功。");
			//数据提交
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_SUCCEED_CODE);
		} 
        catch (Exception e)
        {
			// Any exception from the launch, for example a target activity that cannot be found or
			// started, becomes a failure that includes the exception message.
			strErrMsg = "通过系统分享失败，启动对应的APP失败，平台类型：" + platformType + "，错误信息为：" + e.getMessage();
        	GShareBaseUtility.doLogger(strErrMsg);
        	
        	if(shareListener != null)
        		shareListener.onError(platformType, strErrMsg);

			//数据提交
			GShareDataSubmitMgr.getInstance().setMsg(strErrMsg);
			GShareDataSubmitMgr.getInstance().startupDataSubmit(GShareDataSubmitMgr.DATA_SUBMIT_SHARE_FAILED_CODE);
		}
    }
}
