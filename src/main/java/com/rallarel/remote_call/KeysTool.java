/*
 * Hands out the AES key and the RSA private and public keys as fixed string literals through
 * static getters. There is no state or setup, so every call returns the same value.
 */
package com.rallarel.remote_call;

/**
 * 提供秘钥的服务类
 */
public class KeysTool {

    public static String getAESKey(){
        return "YOUR_AES_KEY";
    }

    public static String getRSAPrivateKey(){
        return "YOUR_RSA_PRIVATE_KEY";
    }

    public static String getRSAPublicKey(){
        return "30819F300D06092A864886F70D010101050003818D003081890281810093F8ECFFF4F5A90847F2C979164B55798335AE775CCE70553765F1C19EEF741EA4158DD868B313D9E17386E68CCF04BAB4614EFDF75D601FFEA688EF11CC02EDF367FFB62A385357956D599626B80E0D356D2EB8FBF362EAEA863033D37FE51ACC4BA828077438E175AA3CAA480017D82B132CDFD09DC369384B26A5D87D0C6D0203010001";
    }
}
