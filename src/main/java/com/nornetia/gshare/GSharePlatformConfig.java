/*
 * Holds a static registry of share-platform settings keyed by GSharePlatformType, filled once in a
 * static block. WEIXIN_PLATFORM and WEIXIN_CIRCLE_PLATFORM use one subclass, QQ_PLATFORM and
 * QZONE_PLATFORM another, and SINA_WB_PLATFORM a third. The setters write an app ID or key into
 * the stored objects, covering both entries of a pair. getPlatform hands out those same shared
 * objects.
 */
package com.nornetia.gshare;

import java.util.HashMap;
import java.util.Map;

public class GSharePlatformConfig
{
    /**
     * Base entry holding the platform type and two display names; none of them has a setter, so
     * they stay as built in the static block.
     */
    public static class GSharePlatform
    {
        private final GSharePlatformType m_platformType;

        private String m_strPlatformName = null;
        private String m_strRelatedAppName = null;
        public GSharePlatform( GSharePlatformType type, String strPlatformName, String strRelatedAppName )
        {
            m_platformType = type;
            m_strPlatformName = strPlatformName;
            m_strRelatedAppName = strRelatedAppName;
        }

        public GSharePlatformType getPlatformType()
        {
            return m_platformType;
        }

        public String getPlatformName()
        {
            return m_strPlatformName;
        }

        public String getRelatedAppName()
        {
            return m_strRelatedAppName;
        }
    }

    /**
     * The app ID stays null until setWeixin is called.
     */
    public static class GShareWeiXinPlatform extends GSharePlatform
    {
        private String m_strAppID = null;

        public GShareWeiXinPlatform( GSharePlatformType type, String strPlatformName, String strRelatedAppName )
        {
            super( type, strPlatformName, strRelatedAppName );
        }

        public void setAppID( String strAppID )
        {
            m_strAppID = strAppID;
        }

        public String getAppID()
        {
            return m_strAppID;
        }
    }

    /**
     * The app ID stays null until setQQ is called.
     */
    public static class GShareQQPlatform extends GSharePlatform
    {
        private String m_strAppID = null;

        public GShareQQPlatform( GSharePlatformType type, String strPlatformName, String strRelatedAppName )
        {
            super( type, strPlatformName, strRelatedAppName );
        }

        public void setAppID( String strAppID )
        {
            m_strAppID = strAppID;
        }

        public String getAppID()
        {
            return m_strAppID;
        }

    }

    /**
     * The app key stays null until setSinaWB is called.
     */
    public static class GShareSinaWBPlatform extends GSharePlatform
    {
        private String m_strAppKey = null;

        public GShareSinaWBPlatform( GSharePlatformType type, String strPlatformName, String strRelatedAppName )
        {
            super( type, strPlatformName, strRelatedAppName );
        }

        public void setAppKey( String strAppKey )
        {
            m_strAppKey = strAppKey;
        }

        public String getAppKey()
        {
            return m_strAppKey;
        }
    }

    /**
     * SDK_CHOOSE_PLATFORM never gets an entry, so lookups for it yield null.
     */
    private static Map<GSharePlatformType, GSharePlatform> sm_mapShareConfigs = new HashMap<GSharePlatformType, GSharePlatform>();//分享信息配置
    /**
     * The setters below cast to the subclass stored here; putting a different class under one of
     * these keys would make that cast throw ClassCastException.
     */
    static
    {
        sm_mapShareConfigs.put( GSharePlatformType.WEIXIN_PLATFORM, new GShareWeiXinPlatform( GSharePlatformType.WEIXIN_PLATFORM, "微信好友", "微信" ) );
        sm_mapShareConfigs.put( GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, new GShareWeiXinPlatform( GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, "微信朋友圈", "微信" ) );
        sm_mapShareConfigs.put( GSharePlatformType.QQ_PLATFORM, new GShareQQPlatform( GSharePlatformType.QQ_PLATFORM, "QQ好友", "腾讯QQ" ) );
        sm_mapShareConfigs.put( GSharePlatformType.QZONE_PLATFORM, new GShareQQPlatform( GSharePlatformType.QZONE_PLATFORM, "QQ空间", "QQ空间" ) );
        sm_mapShareConfigs.put( GSharePlatformType.SINA_WB_PLATFORM, new GShareSinaWBPlatform( GSharePlatformType.SINA_WB_PLATFORM, "新浪微博", "新浪微博" ) );
    }

    /**
     * Both WEIXIN entries receive the same ID.
     */
    public static void setWeixin( String strAppID )
    {
        GShareWeiXinPlatform weiXinPlatform = (GShareWeiXinPlatform)( sm_mapShareConfigs.get( GSharePlatformType.WEIXIN_PLATFORM ) );
        weiXinPlatform.setAppID( strAppID );

        GShareWeiXinPlatform weiXinCirclePlatform = (GShareWeiXinPlatform) sm_mapShareConfigs.get( GSharePlatformType.WEIXIN_CIRCLE_PLATFORM );
        weiXinCirclePlatform.setAppID( strAppID );
    }

    /**
     * Both QQ and QZONE entries receive the same ID.
     */
    public static void setQQ( String strAppID )
    {
        GShareQQPlatform qqPlatform = (GShareQQPlatform) sm_mapShareConfigs.get( GSharePlatformType.QQ_PLATFORM );
        qqPlatform.setAppID( strAppID );

        GShareQQPlatform qzonePlatform = (GShareQQPlatform) sm_mapShareConfigs.get( GSharePlatformType.QZONE_PLATFORM );
        qzonePlatform.setAppID( strAppID );
    }

    public static void setSinaWB( String strAppKey )
    {
        GShareSinaWBPlatform sinaWB = (GShareSinaWBPlatform) sm_mapShareConfigs.get( GSharePlatformType.SINA_WB_PLATFORM );
        sinaWB.setAppKey(strAppKey);
    }

    /**
     * Returns the shared stored object, so changes made through it are seen by every caller;
     * returns null for SDK_CHOOSE_PLATFORM or a null key.
     */
    public static GSharePlatform getPlatform( GSharePlatformType platformType )
    {
        return sm_mapShareConfigs.get( platformType );
    }
}
