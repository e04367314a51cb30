/*
 * Builds the data parameter for the feedback URL. It gathers account, app, device and network
 * fields into a query-style string, URL-encodes it, encrypts the UTF-8 bytes with an embedded RSA
 * public key through RsaUtil, and returns the result as single-line Base64. Any failure along the
 * way is logged and yields an empty string rather than an exception.
 */
package com.tencent.gamenow.aisee;

import android.os.Build;

import com.tencent.component.core.log.Logger2;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.now.app.AppRuntime;

import java.net.URLEncoder;

/**
 * 反馈页URL地址参数加密
 *
 */
public class FeedbackUrlParams {

    /**
     * 构造加密后的反馈页参数
     */
    public static String buildEncryptedQuery() {

        // 要加密的参数对
        String userid = String.valueOf(AppRuntime.getAccount().getUid());           // 用户uid
        String version = BasicUtils.getAppVersionName();                // 应用版本号
        String hardware = Build.MODEL;                                  // 手机型号
        String os = String.valueOf(Build.VERSION.SDK_INT);              // 手机OS版本号
        String net = String.valueOf(BasicUtils.getNetworkTypeCode(AppRuntime.getAppContext()));               // 网络类型
        String imei = BasicUtils.getDeviceId2();                        // 设备唯一标识
        String brand = Build.BRAND;                                     // 手机品牌
        String model = Build.MODEL;                                     // 手机型号
        String timestamp = String.valueOf(System.currentTimeMillis());  // 时间戳
        // Every pair, including the first, is prefixed with &, e.g. userid 42 gives
        // "&userid=42&version=...".
        StringBuilder buf = new StringBuilder();
        String encvalue = "";

        try {
            // 构造参数串(key=value&key=value ...)
            buf.append("&").append("userid=").append(userid);
            buf.append("&").append("version=").append(version);
            buf.append("&").append("hardware=").append(hardware);
            buf.append("&").append("os=").append(os);
            buf.append("&").append("net=").append(net);
            buf.append("&").append("imei=").append(imei);
            buf.append("&").append("brand=").append(brand);
            buf.append("&").append("model=").append(model);
            buf.append("&").append("timestamp=").append(timestamp);

            // URL编码
            String controlstr = URLEncoder.encode(buf.toString(), "UTF-8");

            // 对URL编码后的串进行utf8编码并进行rsa公钥加密
            byte[] encbyte = RsaUtil.encryptWithPublicKey(controlstr.getBytes("UTF-8"), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqDDAxSAmGFMQnlW4wudZwL8AJ55gCnB2Cm0O3rD76O9Wanu63FV4XuLJTcxhy30APE9D95QFne/oKgKHHrda8QaD9I9sE93kzLrqVR1KOmv7O727TO8iVqrrzwRDqG7HDfvCPS7yyGcZtqJMfJPbC/WJ30jTH9v1cPcGmC9hOtNHPxnXGoYJf86U7jl0ao3IwJl2z7qOguwKY/mA+fp3KOb6GYeken+sGnId73X8GzlQ43j/oiu6CqUemJ0EXmf+SSXnWreRslW9O7y3nbZMttAX5+7DxJdTAVulSbZcxBNeviNzxQTtXM29racLKz1J5r6DzA3/vms96oxeM3SuaQIDAQAB");

            // BASE64编码
            encvalue = RsaUtil.encodeBase64(encbyte);

        } catch (Exception e) {
            Logger2.printException(e);
        }

        return encvalue;
    }
}
