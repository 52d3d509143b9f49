/*
 * Sends three HTTP requests through AQuery: merchant verification, a Modou payment and a Modou
 * balance query. Each is signed by hashing its parameters with MD5Util.MD5 together with a key cut
 * from the AesUtil.AES_Decrypt result of MjConfig.apiChar. Verification uses deriveKey mode 0;
 * payment and balance use mode 1. Results reach Unity through UnityPlayerActivity or
 * ZenraliaActivity, chosen by the type of the Context this instance holds, so no callback arrives
 * for any other Context.
 */
package com.zenralia.sdk.pay.utils;

import android.content.Context;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cyveto.zenralia.unity.ZenraliaActivity;
import com.zenralia.sdk.pay.activity.UnityPlayerActivity;
import com.zenralia.sdk.pay.common.MjConfig;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MjHttp {

    private Context context;
    private static MjHttp instance;

    public MjHttp(Context context) {
        this.context = context;
    }

    public static MjHttp getInstance(Context context) {
        // The cached instance is rebuilt whenever a different Context object is passed (compared
        // by reference), so the latest caller's Context decides where callbacks go.
        if (instance == null || instance.context != context) {
            instance = new MjHttp(context);
        }
        return instance;
    }

    //商家验证
    public void merchantVerification(String merchantId, String appId, String appKey) {
        AQuery query = new AQuery(this.context);

        List<String> openIdLabel = new ArrayList<String>();
        openIdLabel.add("merchant_no");
        openIdLabel.add("package_name");
        openIdLabel.add("app_appid");
        openIdLabel.add("app_appkey");

        List<String> openIdValue = new ArrayList<String>();
        openIdValue.add(merchantId);
        openIdValue.add(this.context.getPackageName());
        openIdValue.add(appId);
        openIdValue.add(appKey);

        String openIdSign = "";
        // Joins the four values with &, e.g. m1, pkg, a1, k1 give m1&pkg&a1&k1 once the trailing &
        // is cut; the mode-0 key and today's yyyy-MM-dd date are appended before hashing.
        for (String value : openIdValue) {
            openIdSign += value + "&";
        }
        openIdSign = openIdSign.substring(0, openIdSign.length() - 1);
        openIdSign += this.deriveKey(0);

        openIdLabel.add("open_verify");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // The hash covers the local date, so the same inputs give a different open_verify each
        // day.
        openIdValue.add(MD5Util.MD5(openIdSign + format.format(date)));

        // Builds the JSON text by pairing labels and values by position, so the two lists must
        // stay the same length and order.
        String openId = "{";
        for (int i = 0; i < openIdLabel.size(); i++) {
            openId += "\"" + openIdLabel.get(i) + "\":\"" + openIdValue.get(i) + "\",";
        }
        openId = openId.substring(0, openId.length() - 1);
        openId += "}";
        

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("open_id", urlEncode(openId));

        query.ajax(MjConfig.urlVerification, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // 00000 stays when no response arrives or a field cannot be read; 11000 means
                // status true, 11001 a failure whose msg is the rejection text, 11002 any other
                // failure.
                String code = "00000";
                if(json != null) {
                    try {
                        if (json.getBoolean("status")) {
                            code = "11000";
                        } else {
                            if (json.getString("msg").equals("验证不通过")) {
                                code = "11001";
                            } else {
                                code = "11002";
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                if (context instanceof UnityPlayerActivity) {
                    UnityPlayerActivity.onVerifyCallback(code);
                } else if (context instanceof ZenraliaActivity) {
                    ZenraliaActivity.onVerifyCallback(code);
                }
            }
        });
    }

    public void payModou(String merchantId, String appId, String appKey, String uid, String modou, String serverName) {
        AQuery query = new AQuery(this.context);

        // Seconds since the epoch, cast to int; the same value goes into both the query and the
        // signature.
        int time = ((int) (System.currentTimeMillis() / 1000L));

        StringBuffer sb = new StringBuffer();
        sb.append("uid=" + Uri.encode(uid));
        sb.append("&modou=" + Uri.encode(modou));
        sb.append("&mobile=" + "13200000000");
        sb.append("&version=" + MjConfig.appVersion);
        sb.append("&remark=");
        sb.append("&platform=" + MjConfig.payPlatform);// 2 代表Android。
        sb.append("&channel=" + MjConfig.payChannel);
        sb.append("&appid=" + Uri.encode(appId));
        sb.append("&release_channel=" + MjConfig.payReleaseChannel);// 000
        sb.append("&time=" + time);
        sb.append("&merchantid=" + Uri.encode(merchantId));
        sb.append("&appkey=" + Uri.encode(appKey));
        sb.append("&package_name=" + this.context.getPackageName());
        sb.append("&sdk_version=" + MjConfig.sdkVersion);// 1.0.1
        sb.append("&server_name=" + Uri.encode(serverName));

        StringBuffer signBuffer = new StringBuffer();
        // The signature joins time, uid, modou, the fixed mobile, appVersion, platform and appId
        // unencoded and without separators, then the mode-1 key; merchantid, appkey, channel and
        // the other fields are sent unsigned.
        signBuffer.append(time + uid + modou + "13200000000" + MjConfig.appVersion);
        signBuffer.append(MjConfig.payPlatform + appId + this.deriveKey(1));
        sb.append("&sign=" + MD5Util.MD5(signBuffer.toString()));
        String url = MjConfig.urlPayModou + "&" + sb.toString();

        query.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // 12000 paid, 12002 when message is the insufficient-Modou text, 12001 other
                // refusals, 00000 on no response or unreadable JSON.
                String code = "00000";
                if(json != null) {
                    try {
                        if (json.getBoolean("status")) {
                            code = "12000";
                        } else {
                            if (json.getString("message").equals("魔豆数量不足")) {
                                code = "12002";
                            } else {
                                code = "12001";
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                sendUnityMessage("MjPayCallback", code);
            }
        });
    }

    public void getModou(String uid) {
        int time = 0;
        // An empty uid skips the request and reports 10001 at once.
        if (!"".equals(uid)) {
            time = ((int) (System.currentTimeMillis() / 1000L));

            StringBuffer sb = new StringBuffer();
            sb.append("time=" + time);
            sb.append("&uid=" + Uri.encode(uid));

            StringBuffer signBuffer = new StringBuffer();
            signBuffer.append(time + uid + this.deriveKey(1));
            sb.append("&sign=" + MD5Util.MD5(signBuffer.toString()));
            String url = MjConfig.urlGetModou + "&" + sb.toString();

            AQuery query = new AQuery(this.context);
            query.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // Defaults describe a network failure: code 00000 with zero balances when no
                    // JSON arrives.
                    String code = "00000";
                    String message = "网络异常";
                    String rechargeModou = "0.0";
                    String giftModou = "0.0";
                    if(json != null) {
                        try {
                            // message is read before status, so a response without it throws and
                            // ends as 13001 with the default text.
                            message = json.getString("message");
                            if (json.getBoolean("status")) {
                                JSONObject data =json.getJSONObject("data");
                                if (data != null) {
                                    code = "13000";
                                    rechargeModou = data.getString("recharge_modou");
                                    giftModou = data.getString("gift_modou");
                                } else {
                                    code = "13001";
                                }
                            } else {
                                code = "13001";
                            }
                        } catch (JSONException e) {
                            code = "13001";
                            e.printStackTrace();
                        }
                    }
                    String result = buildResponse(code, message, rechargeModou, giftModou);
                    sendUnityMessage("MjModouCallback", result);
                }
            });
        } else {
            sendUnityMessage("MjModouCallback", buildResponse("10001", "用户未登录", "0.0", "0.0"));
        }
    }

    /**
     * Packs the four strings under code, msg, modou and gift, so balances keep whatever text the
     * server sent.
     */
    private static String buildResponse(String code, String msg, String modou, String gift) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("code", code);
            obj.put("msg", msg);
            obj.put("modou", modou);
            obj.put("gift", gift);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    private void sendUnityMessage(String name, String message) {
        if (this.context instanceof UnityPlayerActivity) {
            UnityPlayerActivity.unitySendMessage(name, message);
        } else if (this.context instanceof ZenraliaActivity) {
            ZenraliaActivity.unitySendMessage(name, message);
        }
    }

    private static String urlEncode(String str) {
        try {
            // URLEncoder yields form encoding, so : / ? = & are turned back into literals and +
            // into %20; "a b=c" becomes "a+b%3Dc", then "a%20b=c". On failure the input is
            // returned unchanged.
            str = URLEncoder.encode(str, "utf-8");
            str = str.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=")
                    .replaceAll("%26", "&").replaceAll("\\+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private String deriveKey(int type) {
        String key = "";
        String deriveKey = AesUtil.AES_Decrypt(MjConfig.apiChar);
        char[] charKey = deriveKey.toCharArray();
        // Splitting the rule string on the digit 6 gives the group lengths that drive both modes.
        String[] dateArray = MjConfig.dates.split("6");

        // Mode 0 takes one character per group at index length + preceding lengths + group index;
        // lengths 2 and 3 pick indices 2 and 6, exactly the characters mode 1 skips. Any index
        // past the key's end throws ArrayIndexOutOfBoundsException, and any other type returns an
        // empty string.
        if (type == 0) {
            int sum = 0;
            for (int i = 0; i < dateArray.length; i++) {
                int date = Integer.parseInt(dateArray[i]);
                key += charKey[date + sum + i];
                sum += date;
            }
        } else if (type == 1) {
            key = extractChars(charKey, dateArray);
        }

        return key;
    }

    /**
     * Copies each group of the given length and skips one character after each group. With
     * abcdefghij and lengths 2 and 3 it takes 0-1 and 3-5, skips 2 and 6 and appends 7-9, giving
     * abdefhij.
     */
    private static String extractChars(char[] chars, String[] dates) {
        String str = "";
        int dateLen = dates.length;
        int offset = 0;
        int lastInd = 0;
        for (int i = 0; i < dateLen; i++) {
            int date = Integer.parseInt(dates[i]);
            for (int j = 0; j < date; j++) {
                str += chars[j + offset + i];
                lastInd = j + offset + i;
            }
            offset += date;
        }
        int charsLen = chars.length;
        // Starts two past the last copied index, skipping the character between the final group
        // and the tail.
        for (int i = lastInd + 2; i < charsLen; i++) {
            str += chars[i];
        }

        return str;
    }
}
