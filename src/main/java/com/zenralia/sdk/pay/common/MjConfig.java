/*
 * Holds the fixed values the payment helper reads: SDK and app version strings, the Unity callback
 * object name, three service endpoints, the platform and channel codes sent with payments, and the
 * string MjHttp passes through AesUtil.AES_Decrypt before picking signing characters from the
 * result by the digit rule in dates.
 */
package com.zenralia.sdk.pay.common;

/**
 * All members are static and apiChar is the only one not final; MjHttp reads it again each time it
 * derives a signing key.
 */
public class MjConfig {

    /**
     * SDK版本号
     */
    public static final String                   sdkVersion            = "1.0.1";

    //加密的签名密钥
    public static String                         apiChar               = "=EA7JlmwiJQrEPAAUX3BDjD8sGhKlseX5ZIa2oFjUS4J";

    //签名密钥的取字规则
    public static final String                   dates                 = "163616465626062";

    /**
     *  应用的版本号
     */
    public static final String                   appVersion            = "3.0.0-3.00.0112.1112";

    /** 
     * Unity回调对象名
     */
    public static final String                   gameObject            = "ZenraliaCallback";

    /** 
     * 商家验证地址
     */
    public static final String                   urlVerification       = "http://open.vrpay.example/api/developer/merchantverify";

    /**
     * 魔豆支付地址
     */
    public static final String                   urlPayModou           = "http://mall.api.vrpay.example/api/?api=consume.v2.payModou";

    /**
     * 获取用户魔豆地址
     */
    public static final String                   urlGetModou           = "http://mall.api.vrpay.example/api/?api=user.getInfo";

    /**
     * 终端平台，即android、ios、web等，仅用于参考
     */
    public static final String                   payPlatform           = "2";
    /**
     * 发行渠道
     */
    public static final String                   payChannel            = "7";
    /**
     * 发布渠道
     */
    public static final String                   payReleaseChannel     = "000";

}
