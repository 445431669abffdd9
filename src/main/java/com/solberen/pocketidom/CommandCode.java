package com.solberen.pocketidom;

/**
 * Each name travels to Unity as the "command" field through toString(), so renaming a constant
 * changes the string the C# side must match.
 */
public enum CommandCode {
    /** 用户登陆 */
    Login,
    /** 获取用户信息 */
    UserInfo,

    /** QQ分享APP */
    QQShareApp,
    /** QQ分享文字 */
    QQShareContent,
    /** QQ空间分享 */
    QzoneShare,
    /** 微博分享 */
    QWeiboShare,
    
    /** 支付完成 */
    PayComplete,
    
    /**微信朋友圈邀请好友*/
    WechatInviteTimeline,
    /**微信邀请好友*/
    WechatInviteFriend,

    /** 广告展示 */
    ShowAD
}
