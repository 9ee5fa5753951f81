/*
 * Reports share-flow events through the native submitter, using one handler owned by a lazily
 * created singleton. Construction creates the handler, registers which operation fields each of
 * the six event codes reports, and starts a millisecond clock. Callers then set field values such
 * as channel, versions, user, scene, share type and failure message, and call startupDataSubmit
 * with an event code. That call stamps the time elapsed since construction into the event's
 * "extime" field and invokes the submitter. initSubmitDataConfig loads a config path and, when the
 * native call returns 0, submits the game-init event at once.
 */
package com.nornetia.gshare;

import android.text.TextUtils;

import com.belvatro.sdk.datasubmit.GDataSubmitInterface;

public class GShareDataSubmitMgr
{
    /**
     * The one instance handed out by getInstance; it is built on the first call.
     */
    private static GShareDataSubmitMgr sm_dataSubmitMgr = null;

    /**
     * Set only in the constructor, so every elapsed time is measured from construction, not from
     * the previous event.
     */
    private long m_lStartTick = 0;
    private long m_lEndTick = 0;

    /**
     * Matches the failure value the native create call is expected to return; every method below
     * becomes a no-op while the handler holds it.
     */
    private final static int INVALID_DATA_SUBMIT_HANDLER = -1;
    private int m_nDataSubmitHandler = INVALID_DATA_SUBMIT_HANDLER;

    /**
     * The operation type passed to InvokeSubmitter for every event this class submits.
     */
    private static int DATA_SUBMIT_SHARE_OPERATION_TYPE = 1;

    /**
     * Each code gets its own field list in initDataCodeFields, and callers pass one of these to
     * startupDataSubmit.
     */
    public final static String DATA_SUBMIT_SHARE_GAME_INIT_CODE 		= "20000001";// 游戏打开
    public final static String DATA_SUBMIT_INTENT_TO_SHARE_CODE			= "20000101";// 意向分享
    public final static String DATA_SUBMIT_STARTUP_SHARE_CODE			= "20000102";// 拉起分享
    public final static String DATA_SUBMIT_SHARE_SUCCEED_CODE			= "20000103";// 分享成功
    public final static String DATA_SUBMIT_SHARE_CANCELED_CODE			= "20990101";// 分享已取消
    public final static String DATA_SUBMIT_SHARE_FAILED_CODE			= "20990102";// 分享失败


    /**
     * Field names used both when registering fields per code and when setting their values.
     */
    private final static String DATA_SUBMIT_CHANNEL_ID_FIELD_NAME				= "channelid";
    private final static String DATA_SUBMIT_SDK_VERSION_FIELD_NAME				= "sdk_version";
    private final static String DATA_SUBMIT_GAME_VERSION_FIELD_NAME			= "gameversion";
    private final static String DATA_SUBMIT_USERID_FIELD_NAME					= "userid";
    private final static String DATA_SUBMIT_APP_EXTIME_FIELD_NAME				= "extime";
    private final static String DATA_SUBMIT_SCENE_NAME_FIELD_NAME				= "scenename";
    private final static String DATA_SUBMIT_SHARE_TYPE_FIELD_NAME				= "sharetype";
    private final static String DATA_SUBMIT_MSG_FIELD_NAME						= "msg";

    /**
     * Order matters: the handler must exist before fields are registered against it, and the clock
     * starts last so setup time is not counted in extime.
     */
    private GShareDataSubmitMgr()
    {
        m_nDataSubmitHandler = GDataSubmitInterface.CreateSubmitHandler();
        initDataCodeFields();
        startTick();
    }

    public static GShareDataSubmitMgr getInstance()
    {
        if( null == sm_dataSubmitMgr )
            sm_dataSubmitMgr = new GShareDataSubmitMgr();

        return sm_dataSubmitMgr;
    }

    /**
     * Registers field lists per code: game-init gets 4 (channel, SDK version, game version, user),
     * intent-to-share adds extime and scene for 6, startup/succeeded/canceled add share type for
     * 7, and failed adds msg for 8.
     */
    private void initDataCodeFields()
    {
        if( INVALID_DATA_SUBMIT_HANDLER != m_nDataSubmitHandler )
        {
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_GAME_INIT_CODE, DATA_SUBMIT_CHANNEL_ID_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_GAME_INIT_CODE, DATA_SUBMIT_SDK_VERSION_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_GAME_INIT_CODE, DATA_SUBMIT_GAME_VERSION_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_GAME_INIT_CODE, DATA_SUBMIT_USERID_FIELD_NAME );

            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_INTENT_TO_SHARE_CODE, DATA_SUBMIT_CHANNEL_ID_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_INTENT_TO_SHARE_CODE, DATA_SUBMIT_SDK_VERSION_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_INTENT_TO_SHARE_CODE, DATA_SUBMIT_GAME_VERSION_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_INTENT_TO_SHARE_CODE, DATA_SUBMIT_APP_EXTIME_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_INTENT_TO_SHARE_CODE, DATA_SUBMIT_SCENE_NAME_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_INTENT_TO_SHARE_CODE, DATA_SUBMIT_USERID_FIELD_NAME );

            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_STARTUP_SHARE_CODE, DATA_SUBMIT_CHANNEL_ID_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_STARTUP_SHARE_CODE, DATA_SUBMIT_SDK_VERSION_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_STARTUP_SHARE_CODE, DATA_SUBMIT_GAME_VERSION_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_STARTUP_SHARE_CODE, DATA_SUBMIT_APP_EXTIME_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_STARTUP_SHARE_CODE, DATA_SUBMIT_SHARE_TYPE_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_STARTUP_SHARE_CODE, DATA_SUBMIT_SCENE_NAME_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_STARTUP_SHARE_CODE, DATA_SUBMIT_USERID_FIELD_NAME );

            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_SUCCEED_CODE, DATA_SUBMIT_CHANNEL_ID_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_SUCCEED_CODE, DATA_SUBMIT_SDK_VERSION_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_SUCCEED_CODE, DATA_SUBMIT_GAME_VERSION_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_SUCCEED_CODE, DATA_SUBMIT_APP_EXTIME_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_SUCCEED_CODE, DATA_SUBMIT_SHARE_TYPE_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_SUCCEED_CODE, DATA_SUBMIT_SCENE_NAME_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_SUCCEED_CODE, DATA_SUBMIT_USERID_FIELD_NAME );

            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_CANCELED_CODE, DATA_SUBMIT_CHANNEL_ID_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_CANCELED_CODE, DATA_SUBMIT_SDK_VERSION_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_CANCELED_CODE, DATA_SUBMIT_GAME_VERSION_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_CANCELED_CODE, DATA_SUBMIT_APP_EXTIME_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_CANCELED_CODE, DATA_SUBMIT_SHARE_TYPE_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_CANCELED_CODE, DATA_SUBMIT_SCENE_NAME_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_CANCELED_CODE, DATA_SUBMIT_USERID_FIELD_NAME );


            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_FAILED_CODE, DATA_SUBMIT_CHANNEL_ID_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_FAILED_CODE, DATA_SUBMIT_SDK_VERSION_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_FAILED_CODE, DATA_SUBMIT_GAME_VERSION_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_FAILED_CODE, DATA_SUBMIT_APP_EXTIME_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_FAILED_CODE, DATA_SUBMIT_SHARE_TYPE_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_FAILED_CODE, DATA_SUBMIT_SCENE_NAME_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_FAILED_CODE, DATA_SUBMIT_MSG_FIELD_NAME );
            GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_FAILED_CODE, DATA_SUBMIT_USERID_FIELD_NAME );
        }
    }

    private void startTick()
    {
        m_lStartTick = System.currentTimeMillis();
    }

    /**
     * Returns now minus the start tick without resetting it; e.g. start 1,000,000 ms and a call at
     * 1,004,500 ms gives 4500, and later calls return larger values.
     */
    private long EndTick()
    {
        m_lEndTick = System.currentTimeMillis();

        return m_lEndTick - m_lStartTick;
    }

    /**
     * Sets a handler-wide value with no data code, unlike setMsg and extime, which are scoped to
     * one code.
     */
    protected void setCustomDataValue( String strFieldName, String strFieldValue )
    {
        if( INVALID_DATA_SUBMIT_HANDLER == m_nDataSubmitHandler )
            return;

        // Null or empty names and values are dropped, so this method can never be used to clear a
        // field.
        if( null == strFieldName || TextUtils.isEmpty( strFieldName ) )
            return;

        if( null == strFieldValue || TextUtils.isEmpty( strFieldValue ) )
            return;

        GDataSubmitInterface.SetOperationData( m_nDataSubmitHandler, strFieldName, strFieldValue );
    }

    /**
     * Adds one more field to a code's report list, the same way initDataCodeFields does.
     */
    protected void addCustomDataField( String strDataCode, String strFieldName )
    {
        if( INVALID_DATA_SUBMIT_HANDLER == m_nDataSubmitHandler )
            return;

        if( null == strDataCode || TextUtils.isEmpty( strDataCode ) )
            return;

        if( null == strFieldName || TextUtils.isEmpty( strFieldName ) )
            return;

        GDataSubmitInterface.AddOperationDataField( m_nDataSubmitHandler, strDataCode, strFieldName );
    }

    /**
     * Fills the shared "userid" value; all six codes list this field.
     */
    protected void setUserID( String strUserID )
    {
        if( INVALID_DATA_SUBMIT_HANDLER == m_nDataSubmitHandler )
            return;

        if( null == strUserID || TextUtils.isEmpty( strUserID ) )
            return;

        GDataSubmitInterface.SetOperationData( m_nDataSubmitHandler, DATA_SUBMIT_USERID_FIELD_NAME, strUserID );
    }

    protected void setSceneName( String strSceneName )
    {
        if( INVALID_DATA_SUBMIT_HANDLER == m_nDataSubmitHandler )
            return;

        if( null == strSceneName || TextUtils.isEmpty( strSceneName ) )
            return;

        GDataSubmitInterface.SetOperationData( m_nDataSubmitHandler, DATA_SUBMIT_SCENE_NAME_FIELD_NAME, strSceneName );
    }

    /**
     * The message is stored only for the share-failed code, the only code that registers "msg".
     */
    public void setMsg( String strMsg )
    {
        if( INVALID_DATA_SUBMIT_HANDLER == m_nDataSubmitHandler )
            return;

        if( null == strMsg || TextUtils.isEmpty( strMsg ) )
            return;

        GDataSubmitInterface.SetDataCodePrivateOperationData( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_FAILED_CODE, DATA_SUBMIT_MSG_FIELD_NAME, strMsg );
    }

    /**
     * Maps the platform to a numeric share type: WEIXIN 2, WEIXIN_CIRCLE 3, QQ 4, QZONE 5, and any
     * other value, including SINA_WB and SDK_CHOOSE, 1. A null platformType makes the switch throw
     * NullPointerException.
     */
    protected void setShareType( GSharePlatformType platformType )
    {
        int nShareType = 1;
        switch( platformType )
        {
            case WEIXIN_PLATFORM:
                nShareType = 2;
                break;
            case WEIXIN_CIRCLE_PLATFORM:
                nShareType = 3;
                break;
            case QQ_PLATFORM:
                nShareType = 4;
                break;
            case QZONE_PLATFORM:
                nShareType = 5;
                break;
            default:
                break;
        }

        // The mapped number is sent as text, e.g. QQ_PLATFORM becomes "4".
        if( INVALID_DATA_SUBMIT_HANDLER != m_nDataSubmitHandler )
            GDataSubmitInterface.SetOperationData( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_TYPE_FIELD_NAME, String.valueOf( nShareType ) );
    }

    protected void setAppVersion( String strAppVersion )
    {
        if( INVALID_DATA_SUBMIT_HANDLER == m_nDataSubmitHandler )
            return;

        if( null == strAppVersion || TextUtils.isEmpty( strAppVersion ) )
            return;

        GDataSubmitInterface.SetOperationData( m_nDataSubmitHandler, DATA_SUBMIT_GAME_VERSION_FIELD_NAME, strAppVersion );
    }

    protected void setSdkVersion( String strSdkVersion )
    {
        if( INVALID_DATA_SUBMIT_HANDLER == m_nDataSubmitHandler )
            return;

        if( null == strSdkVersion || TextUtils.isEmpty( strSdkVersion ) )
            return;

        GDataSubmitInterface.SetOperationData( m_nDataSubmitHandler, DATA_SUBMIT_SDK_VERSION_FIELD_NAME, strSdkVersion );
    }

    protected void setChannelID( String strChannelID )
    {
        if( INVALID_DATA_SUBMIT_HANDLER == m_nDataSubmitHandler )
            return;

        if( null == strChannelID || TextUtils.isEmpty( strChannelID ) )
            return;

        GDataSubmitInterface.SetOperationData( m_nDataSubmitHandler, DATA_SUBMIT_CHANNEL_ID_FIELD_NAME, strChannelID );
    }

    /**
     * Returns -1 without calling native code if the handler is invalid or the path is null or
     * empty; otherwise it returns the native result.
     */
    protected int initSubmitDataConfig( String strSubmitDataConfig )
    {
        int nRet = -1;

        if( INVALID_DATA_SUBMIT_HANDLER == m_nDataSubmitHandler )
            return nRet;

        if( null == strSubmitDataConfig || TextUtils.isEmpty( strSubmitDataConfig ) )
            return nRet;

        nRet = GDataSubmitInterface.InitSubmitDataConfig( m_nDataSubmitHandler, strSubmitDataConfig );

        // The game-init submit happens only on success, and its own result is discarded; the
        // caller sees only the config result.
        if( 0 == nRet )
            startupDataSubmit( DATA_SUBMIT_SHARE_GAME_INIT_CODE );

        return nRet;
    }

    /**
     * Returns -1 for an invalid handler or an empty code; otherwise it returns the native
     * submitter's result for this code.
     */
    public int startupDataSubmit( String strDataCode )
    {
        int nRet = -1;

        if( INVALID_DATA_SUBMIT_HANDLER == m_nDataSubmitHandler )
            return nRet;

        if( null == strDataCode || TextUtils.isEmpty( strDataCode ) )
            return nRet;

        // extime is stored per code at the moment of submission, e.g. "4500" if 4.5 s have passed
        // since the manager was built.
        GDataSubmitInterface.SetDataCodePrivateOperationData( m_nDataSubmitHandler, strDataCode, DATA_SUBMIT_APP_EXTIME_FIELD_NAME, String.valueOf( EndTick() ) );
        return GDataSubmitInterface.InvokeSubmitter( m_nDataSubmitHandler, DATA_SUBMIT_SHARE_OPERATION_TYPE, strDataCode );
    }
}
