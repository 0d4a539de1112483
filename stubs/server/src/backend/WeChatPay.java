// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

/**
 * The WeChat Pay request the backend answers for a payment (the app's WechatDataBean), as WeChat's unified order
 * would give it, signed with MD5 as WeChat signs. WeChat itself is not rebuilt: nothing ever confirms the payment.
 */
final class WeChatPay {
    private static final String APP_ID = "YOUR_WX_APP_ID", PARTNER_ID = "1900000109", KEY = "lycxstandinkey0123456789abcdefgh";

    private WeChatPay() {
    }

    static Map<String, Object> request(String prepayId) {
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return Reply.obj("appid", APP_ID, "partnerid", PARTNER_ID, "prepayid", prepayId, "noncestr", nonce, "timestamp", time,
                "sign", md5("appid=" + APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + PARTNER_ID
                        + "&prepayid=" + prepayId + "&timestamp=" + time + "&key=" + KEY));
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
