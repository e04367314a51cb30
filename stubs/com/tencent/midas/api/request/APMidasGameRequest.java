// Stand-in for the Midas pay SDK: what one payment asks for (account, session, amount).
package com.tencent.midas.api.request;

public class APMidasGameRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String acctType;
    public boolean isCanChange;
    public String saveValue;
    public int resId;
}
