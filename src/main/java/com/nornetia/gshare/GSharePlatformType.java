package com.nornetia.gshare;

public
enum GSharePlatformType
{
    WEIXIN_PLATFORM,//微信好友
    WEIXIN_CIRCLE_PLATFORM,//微信朋友圈
    QQ_PLATFORM,//腾讯QQ
    QZONE_PLATFORM,//QQ空间
    SINA_WB_PLATFORM, //新浪微博
    /**
     * Has no entry in GSharePlatformConfig and is reported as share type 1.
     */
    SDK_CHOOSE_PLATFORM//由SDK选择
}
