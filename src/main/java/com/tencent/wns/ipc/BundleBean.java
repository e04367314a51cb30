/*
 * Typed wrappers over an Android Bundle: each nested subclass reads and writes fixed string keys
 * in one shared protected bundle, so a request or result can travel as a plain Bundle and be read
 * back on the other side as a bean. Getters return Bundle defaults (0, false or null) when their
 * key is absent, and several subclasses use the same key names ("resultCode", "accountInfo",
 * "nameAccount", "action"), so a bundle filled through one bean can be read through another. The
 * Bundle constructor sets this class's loader on the incoming bundle before merging it, which lets
 * Parcelable values such as AccountInfo and A2Ticket be rebuilt. The separate value field never
 * enters the bundle.
 */
package com.tencent.wns.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BundleBean
{
  /**
   * Runs before every constructor body, including the Bundle one, so mergeBundle always has a
   * target; getClass() is the runtime subclass, so its loader is used for Parcelable and
   * Serializable values.
   */
  protected Bundle bundle = new Bundle(getClass().getClassLoader());
  /**
   * Held apart from the bundle: it is not merged, not returned by getBundle and not printed by
   * toString, so it only lives in this object.
   */
  private Object value;
  
  public BundleBean() {}
  
  /**
   * Wraps a received bundle; the source bundle's own class loader is changed as a side effect, and
   * a null source throws NullPointerException at the setClassLoader call.
   */
  public BundleBean(Bundle bundle)
  {
    this();
    // Must come before the merge: putAll unparcels the source, and without the right loader the
    // custom Parcelable entries could not be resolved.
    bundle.setClassLoader(getClass().getClassLoader());
    mergeBundle(bundle);
  }
  
  public Object getValue()
  {
    return this.value;
  }
  
  public void setValue(Object value)
  {
    this.value = value;
  }
  
  /**
   * Keys already present are overwritten by the source's values, and keys missing from the source
   * are kept; may be called more than once to layer bundles.
   */
  public void mergeBundle(Bundle src)
  {
    this.bundle.putAll(src);
  }
  
  /**
   * Returns the live bundle, not a copy, so anything put into it is seen by the typed getters.
   */
  public Bundle getBundle()
  {
    return this.bundle;
  }
  
  /**
   * Stored under "def.value"; no getter for this key is declared in this class.
   */
  public void setDefaultValue(Serializable value)
  {
    this.bundle.putSerializable("def.value", value);
  }
  
  /**
   * Used by subclasses that do not override it, for example "LoginAccount." followed by the
   * bundle's own text.
   */
  public String toString()
  {
    return getClass().getSimpleName() + "." + this.bundle.toString();
  }
  
  /**
   * Parameters of a log report: account uin, title, content, a start and end time, free text info
   * and an extra string map.
   */
  public static final class ReportLogArgs
    extends BundleBean
  {
    public ReportLogArgs() {}
    
    public ReportLogArgs(Bundle bundle)
    {
      super(bundle);
    }
    
    public String toString()
    {
      return "ReportLogArgs [uin=" + getAccountUin() + ", title=" + getTitle() + ", content="
        + getContent() + ", starttime=" + getStartTime() + ", endtime=" + getEndTime() + "]";
    }
    
    public long getAccountUin()
    {
      return this.bundle.getLong("accountUin");
    }
    
    public void setAccountUin(long uin)
    {
      this.bundle.putLong("accountUin", uin);
    }
    
    public String getTitle()
    {
      return this.bundle.getString("title");
    }
    
    public void setTitle(String title)
    {
      this.bundle.putString("title", title);
    }
    
    public String getContent()
    {
      return this.bundle.getString("content");
    }
    
    public void setContent(String content)
    {
      this.bundle.putString("content", content);
    }
    
    public long getStartTime()
    {
      return this.bundle.getLong("starttime");
    }
    
    public void setStartTime(long starttime)
    {
      this.bundle.putLong("starttime", starttime);
    }
    
    public long getEndTime()
    {
      return this.bundle.getLong("endtime");
    }
    
    public void setEndTime(long endtime)
    {
      this.bundle.putLong("endtime", endtime);
    }
    
    /**
     * Read-only here; "uid" and "category" have to be put into the bundle by whoever builds it,
     * otherwise these return null.
     */
    public String getUid()
    {
      return this.bundle.getString("uid");
    }
    
    public String getCategory()
    {
      return this.bundle.getString("category");
    }
    
    public String getInfo()
    {
      return this.bundle.getString("info");
    }
    
    public void setInfo(String info)
    {
      this.bundle.putString("info", info);
    }

    /**
     * Rebuilds a map from two parallel string lists paired by index, for example keys [a, b] and
     * values [1, 2] give {a=1, b=2}.
     */
    public HashMap<String, String> getExternMap()
    {
        HashMap<String, String> externMap = new HashMap<String, String>();
        ArrayList<String> externMapKey = this.bundle.getStringArrayList("externMapKey");
        ArrayList<String> externMapValue = this.bundle.getStringArrayList("externMapValue");

        // If either list is missing or their sizes differ (keys of size 2, values of size 1), the
        // result is an empty map rather than a partial one.
        if (externMapKey != null && externMapValue != null && externMapKey.size() == externMapValue.size()) {
            for (int i = 0; i < externMapKey.size(); i++) {
                // A key that occurs twice keeps the value of its later index.
                externMap.put(externMapKey.get(i), externMapValue.get(i));
            }
        }

        return externMap;
    }
  }
  
  /**
   * Read-only view of login parameters; the values have to be put in through the bundle it was
   * built from.
   */
  public static final class LoginArgs
    extends BundleBean
  {
    public LoginArgs() {}
    
    public LoginArgs(Bundle bundle)
    {
      super(bundle);
    }
    
    public int getLoginType()
    {
      return this.bundle.getInt("loginType");
    }
    
    public String getCommand()
    {
      return this.bundle.getString("command");
    }
    
    public byte[] getBusiData()
    {
      return this.bundle.getByteArray("busiData");
    }
    
    public String getNameAccount()
    {
      return this.bundle.getString("nameAccount");
    }
    
    public int getAction()
    {
      return this.bundle.getInt("action");
    }
    
    public String toString()
    {
      return "";
    }
  }
  
  /**
   * Result of a transfer: a framework code, a business code and message, an optional business
   * buffer and the tlv and hasNext flags.
   */
  public static final class TransferResult
    extends BundleBean
  {
    public TransferResult() {}
    
    public TransferResult(Bundle bundle)
    {
      super(bundle);
    }
    
    public String toString()
    {
      // Reports only whether the buffer exists and its length, never its bytes; a 16-byte buffer
      // prints bizBuffer=true and bizBufferLen=16, a missing one prints false and 0.
      byte[] buf = getBizBuffer();
      long length = buf != null ? buf.length : 0L;
      return "TransferResult [wnsCode=" + getWnsCode() + ", bizCode=" + getBizCode() + ", bizMsg="
        + getBizMsg() + ", bizBuffer=" + (buf != null) + ", isTlv=" + isTlv() + ", hasNext="
        + hasNext() + ", bizBufferLen=" + length + "]";
    }
    
    public int getWnsCode()
    {
      return this.bundle.getInt("wnsCode");
    }
    
    public void setWnsCode(int wnsCode)
    {
      this.bundle.putInt("wnsCode", wnsCode);
    }
    
    public int getBizCode()
    {
      return this.bundle.getInt("bizCode");
    }
    
    public void setBizCode(int bizCode)
    {
      this.bundle.putInt("bizCode", bizCode);
    }
    
    public String getBizMsg()
    {
      return this.bundle.getString("bizMsg");
    }
    
    public void setBizMsg(String bizMsg)
    {
      this.bundle.putString("bizMsg", bizMsg);
    }
    
    public byte[] getBizBuffer()
    {
      return this.bundle.getByteArray("bizBuffer");
    }
    
    public void setBizBuffer(byte[] bizBuffer)
    {
      this.bundle.putByteArray("bizBuffer", bizBuffer);
    }
    
    /**
     * False when the key is absent, so a result built without setTlv counts as non-TLV.
     */
    public boolean isTlv()
    {
      return this.bundle.getBoolean("tlv");
    }
    
    public void setTlv(boolean tlv)
    {
      this.bundle.putBoolean("tlv", tlv);
    }
    
    public boolean hasNext()
    {
      return this.bundle.getBoolean("hasNext");
    }
    
    public void setHasNext(boolean hasNext)
    {
      this.bundle.putBoolean("hasNext", hasNext);
    }
    
    /**
     * Uses the key "Extra" as a Serializable; LoginResult writes the same key as a Parcelable.
     */
    public void setExtra(Serializable extra)
    {
      this.bundle.putSerializable("Extra", extra);
    }
  }
  
  /**
   * Transfer request: account uin, command name, timeout, retry details, tlv flag, priority and
   * the payload bytes.
   */
  public static final class TransferArgs
    extends BundleBean
  {
    public TransferArgs() {}
    
    public TransferArgs(Bundle bundle)
    {
      super(bundle);
    }
    
    public String toString()
    {
      // Prints only whether the payload is present, not its size or content.
      return "TransferArgs [uin=" + getAccountUin() + ", command=" + getCommand()
        + ", needCompress=" + isNeedCompress() + ", timeout=" + getTimeout() + ", retryFlag="
        + getRetryFlag() + ", retryCount=" + getRetryCount() + ", retryPkgId=" + getRetryPkgId()
        + ", isTlv=" + isTlvFlag() + ",priority=" + getPriority() + ", bizData="
        + (getBizData() != null) + "]";
    }
    
    public long getAccountUin()
    {
      return this.bundle.getLong("accountUin");
    }
    
    public void setAccountUin(long uin)
    {
      this.bundle.putLong("accountUin", uin);
    }
    
    public String getCommand()
    {
      return this.bundle.getString("command");
    }
    
    public void setCommand(String command)
    {
      this.bundle.putString("command", command);
    }
    
    /**
     * needCompress, retryFlag, retryCount, retryPkgId, tlvFlag and priority have no setters here;
     * they default to false or 0 unless the source bundle carries them.
     */
    public boolean isNeedCompress()
    {
      return this.bundle.getBoolean("needCompress");
    }
    
    public int getTimeout()
    {
      return this.bundle.getInt("timeout");
    }
    
    public void setTimeout(int timeout)
    {
      this.bundle.putInt("timeout", timeout);
    }
    
    public int getRetryFlag()
    {
      return this.bundle.getInt("retryFlag");
    }
    
    public int getRetryCount()
    {
      return this.bundle.getInt("retryCount");
    }
    
    public long getRetryPkgId()
    {
      return this.bundle.getLong("retryPkgId");
    }
    
    public boolean isTlvFlag()
    {
      return this.bundle.getBoolean("tlvFlag");
    }
    
    /**
     * The payload lives under "busiData", the same key LoginArgs.getBusiData reads.
     */
    public byte[] getBizData()
    {
      return this.bundle.getByteArray("busiData");
    }
    
    public void setBizData(byte[] bizData)
    {
      this.bundle.putByteArray("busiData", bizData);
    }
    
    /**
     * Read with getByte, so the value must have been stored as a byte; it is 0 when absent.
     */
    public byte getPriority()
    {
      return this.bundle.getByte("priority");
    }

    public String getUid() {
        return this.bundle.getString("uid");
    }
    
    public void setUid(String uid) {
        this.bundle.putString("uid", uid);
    }
  }
  
  /**
   * Holds only "resultCode", which LoginResult.getResultCode can read from the same bundle.
   */
  public static final class ResultCodeArgs
    extends BundleBean
  {
    public ResultCodeArgs() {}
    
    public ResultCodeArgs(Bundle bundle)
    {
      super(bundle);
    }
    
    public void setResultCode(int errcode)
    {
      this.bundle.putInt("resultCode", errcode);
    }
  }
  
  public static final class LoginAccount
    extends BundleBean
  {
    public LoginAccount() {}
    
    public LoginAccount(Bundle bundle)
    {
      super(bundle);
    }
    
    /**
     * Fills all four keys in one step; the field initializer has already created the bundle, so
     * these puts do not fail.
     */
    public LoginAccount(long uin, String nameAccount, boolean tellServer, boolean exceptMode)
    {
      setUin(uin);
      setNameAccount(nameAccount);
      setTellServer(tellServer);
      setExceptMode(exceptMode);
    }
    
    public long getUin()
    {
      return this.bundle.getLong("uin");
    }
    
    public void setUin(long uin)
    {
      this.bundle.putLong("uin", uin);
    }
    
    public String getNameAccount()
    {
      return this.bundle.getString("nameAccount");
    }
    
    public void setNameAccount(String nameAccount)
    {
      this.bundle.putString("nameAccount", nameAccount);
    }
    
    public boolean isTellServer()
    {
      return this.bundle.getBoolean("tellServer");
    }
    
    public void setTellServer(boolean tellServer)
    {
      this.bundle.putBoolean("tellServer", tellServer);
    }
    
    public boolean isExceptMode()
    {
      return this.bundle.getBoolean("exceptMode");
    }
    
    public void setExceptMode(boolean exceptMode)
    {
      this.bundle.putBoolean("exceptMode", exceptMode);
    }
  }
  
  /**
   * Account operation result: result code, account info and an error message.
   */
  public static final class AccountResult
    extends BundleBean
  {
    public AccountResult(int resultcode, AccountInfo accountInfo)
    {
      // An empty string is stored as the error message, so the "errMsg" key is present even when
      // there is no error.
      this(resultcode, accountInfo, "");
    }
    
    public AccountResult(int resultcode, AccountInfo accountInfo, String errMsg)
    {
      setResultCode(resultcode);
      setAccountInfo(accountInfo);
      setErrMsg(errMsg);
    }
    
    public AccountResult() {}
    
    public AccountResult(Bundle bundle)
    {
      super(bundle);
    }
    
    public void setResultCode(int errcode)
    {
      this.bundle.putInt("resultCode", errcode);
    }
    
    /**
     * The cast throws ClassCastException if a Parcelable of another type sits under "accountInfo";
     * an absent key gives null.
     */
    public AccountInfo getAccountInfo()
    {
      return (AccountInfo)this.bundle.getParcelable("accountInfo");
    }
    
    public void setAccountInfo(AccountInfo nameAccount)
    {
      this.bundle.putParcelable("accountInfo", nameAccount);
    }
    
    public void setErrMsg(String errMsg)
    {
      this.bundle.putString("errMsg", errMsg);
    }
  }
  
  /**
   * Write-only bean; mobile is stored under "userAccount" and the code bytes under "errMsg", so
   * readers must use those keys.
   */
  public static final class AppAuthRequest
    extends BundleBean
  {
    public AppAuthRequest(int action, String mobile, byte[] appName, byte[] code, int resultCode)
    {
      setAction(action);
      setUserAccount(mobile);
      setAppName(appName);
      setErrMsg(code);
      setResultCode(resultCode);
    }
    
    public AppAuthRequest() {}
    
    public void setAction(int action)
    {
      this.bundle.putInt("action", action);
    }
    
    public void setResultCode(int resultCode)
    {
      this.bundle.putInt("resultCode", resultCode);
    }
    
    public void setUserAccount(String userAccount)
    {
      this.bundle.putString("userAccount", userAccount);
    }
    
    public void setAppName(byte[] appName)
    {
      this.bundle.putByteArray("appName", appName);
    }
    
    public void setErrMsg(byte[] errMsg)
    {
      this.bundle.putByteArray("errMsg", errMsg);
    }
  }
  
  public static final class AppInfoArgs
    extends BundleBean
  {
    public AppInfoArgs() {}
    
    public AppInfoArgs(Bundle data)
    {
      super(data);
    }
    
    public String getNameAccount()
    {
      return this.bundle.getString("nameAccount");
    }
    
    public long getAppId()
    {
      return this.bundle.getLong("appId");
    }
    
    public int getAction()
    {
      return this.bundle.getInt("action");
    }
    
    public boolean isClose()
    {
      return this.bundle.getBoolean("close");
    }
    
    public String getCode()
    {
      return this.bundle.getString("code");
    }
    
    public int getVersion()
    {
      return this.bundle.getInt("version");
    }
  }
  
  public static final class VerifyArgs
    extends BundleBean
  {
    /**
     * Each argument goes to its own key: resultCode to "hasError", errMsg to "msg", totalTimes to
     * "totalTime", sig to "superSig" and phoneNo to "mobile"; since the keys differ, the order of
     * the calls does not matter.
     */
    public VerifyArgs(int action, int resultCode, int errCode, int type, String errMsg,
        int nextChkTime, int totalTimes, long uin, byte[] sig, String phoneNo, String url,
        byte[] pic)
    {
      setAction(action);
      setErrCode(errCode);
      setHasError(resultCode);
      setType(type);
      setMsg(errMsg);
      setNextChkTime(nextChkTime);
      setTotalTime(totalTimes);
      setUin(uin);
      setSuperSig(sig);
      setMobile(phoneNo);
      setUrl(url);
      setPic(pic);
    }
    
    public VerifyArgs() {}
    
    public void setAction(int action)
    {
      this.bundle.putInt("action", action);
    }
    
    public void setErrCode(int errCode)
    {
      this.bundle.putInt("errCode", errCode);
    }
    
    public void setHasError(int resultCode)
    {
      this.bundle.putInt("hasError", resultCode);
    }
    
    public void setType(int type)
    {
      this.bundle.putInt("type", type);
    }
    
    public void setMsg(String errMsg)
    {
      this.bundle.putString("msg", errMsg);
    }
    
    public void setNextChkTime(int chkTime)
    {
      this.bundle.putInt("nextChkTime", chkTime);
    }
    
    public void setTotalTime(int totalTimes)
    {
      this.bundle.putInt("totalTime", totalTimes);
    }
    
    public void setUin(long uin)
    {
      this.bundle.putLong("uin", uin);
    }
    
    public void setSuperSig(byte[] sig)
    {
      this.bundle.putByteArray("superSig", sig);
    }
    
    public void setMobile(String phoneNo)
    {
      this.bundle.putString("mobile", phoneNo);
    }
    
    public void setUrl(String url)
    {
      this.bundle.putString("url", url);
    }
    
    public void setPic(byte[] pic)
    {
      this.bundle.putByteArray("pic", pic);
    }
  }
  
  /**
   * Read-only view of a login request, including account name, app details, locale numbers and
   * password; every value comes from the wrapped bundle.
   */
  public static final class LoginRequest
    extends BundleBean
  {
    public LoginRequest() {}
    
    public LoginRequest(Bundle bundle)
    {
      super(bundle);
    }
    
    public String getNameAccount()
    {
      return this.bundle.getString("nameAccount");
    }
    
    public long getAppId()
    {
      return this.bundle.getLong("appId");
    }
    
    public int getAction()
    {
      return this.bundle.getInt("action");
    }
    
    public int getType()
    {
      return this.bundle.getInt("type");
    }
    
    public String getMobile()
    {
      return this.bundle.getString("mobile");
    }
    
    public String getAppName()
    {
      return this.bundle.getString("appName");
    }
    
    public String getAppVersion()
    {
      return this.bundle.getString("appVersion");
    }
    
    public int getCountry()
    {
      return this.bundle.getInt("country");
    }
    
    public int getLanguage()
    {
      return this.bundle.getInt("language");
    }
    
    public int getSigPicType()
    {
      return this.bundle.getInt("sigPicType");
    }

    public String getCheckMsg() {
      return this.bundle.getString("checkMsg");
    }
    
    public String getCgiMsg() {
      return this.bundle.getString("cgiMsg");
    }
    
    public String getPassword() {
      return this.bundle.getString("password");
    }
  }
  
  /**
   * Login outcome; only resultCode has a getter here, the other fields are written for the
   * receiving side to read by key.
   */
  public static final class LoginResult
    extends BundleBean
  {
    public LoginResult() {}
    
    public LoginResult(Bundle bundle)
    {
      super(bundle);
    }
    
    public int getResultCode()
    {
      return this.bundle.getInt("resultCode");
    }
    
    public void setResultCode(int resultCode)
    {
      this.bundle.putInt("resultCode", resultCode);
    }
    
    public void setBizResultCode(int code)
    {
      this.bundle.putInt("bizResultCode", code);
    }
    
    public void setTicket(A2Ticket ticket)
    {
      this.bundle.putParcelable("ticket", ticket);
    }
    
    public void setAccountInfo(AccountInfo userInfo)
    {
      this.bundle.putParcelable("accountInfo", userInfo);
    }
    
    public void setErrorMessage(String message)
    {
      this.bundle.putString("errorMessage", message);
    }
    
    /**
     * Shares the "Extra" key with TransferResult.setExtra, but as a Parcelable.
     */
    public void setExtra(Parcelable p)
    {
      this.bundle.putParcelable("Extra", p);
    }
    
    public void setBizBuffer(byte[] bizBuffer)
    {
      this.bundle.putByteArray("bizBuffer", bizBuffer);
    }
  }
  
  /**
   * Only the no-arg constructor exists, so this bean is built and filled locally and then sent as
   * its bundle.
   */
  public static final class VerifyResult
    extends BundleBean
  {
    public void setResultCode(int errcode)
    {
      this.bundle.putInt("resultCode", errcode);
    }
    
    public void setTicket(A2Ticket ticket)
    {
      this.bundle.putParcelable("ticket", ticket);
    }
    
    public void setAccountInfo(AccountInfo userInfo)
    {
      this.bundle.putParcelable("accountInfo", userInfo);
    }
    
    public void setVerifyCode(byte[] code)
    {
      this.bundle.putByteArray("verifyCode", code);
    }
    
    public void setErrorMessage(String message)
    {
      this.bundle.putString("errorMessage", message);
    }
    
    public void setBizBuffer(byte[] bizBuffer)
    {
      this.bundle.putByteArray("bizBuffer", bizBuffer);
    }
  }
  
  /**
   * Authentication request and reply values; the payload is under "busiBuff", unlike "busiData" in
   * TransferArgs and LoginArgs.
   */
  public static final class AuthArgs
    extends BundleBean
  {
    public AuthArgs() {}
    
    public AuthArgs(Bundle bundle)
    {
      super(bundle);
    }
    
    public byte[] getBusiBuff()
    {
      return this.bundle.getByteArray("busiBuff");
    }
    
    public String getOpenid()
    {
      return this.bundle.getString("openid");
    }
    
    public void setOpenid(String openid)
    {
      this.bundle.putString("openid", openid);
    }
    
    public String getCode()
    {
      return this.bundle.getString("code");
    }
    
    public String getNameAccount()
    {
      return this.bundle.getString("nameAccount");
    }
    
    public void setNameAccount(String name)
    {
      this.bundle.putString("nameAccount", name);
    }
    
    public int getAction()
    {
      return this.bundle.getInt("action");
    }
    
    public byte[] getData()
    {
      return this.bundle.getByteArray("data");
    }
    
    public long getSrcAppId()
    {
      return this.bundle.getLong("srcAppId");
    }
    
    public long getAppId()
    {
      return this.bundle.getLong("appId");
    }
    
    public long getSubAppId()
    {
      return this.bundle.getLong("subAppId");
    }
    
    /**
     * "loginType" is the key LoginArgs reads too; AccountSettings stores its login type under
     * "login.type" instead.
     */
    public void setLoginType(int loginType)
    {
      this.bundle.putInt("loginType", loginType);
    }
    
    public int getLoginType()
    {
      return this.bundle.getInt("loginType");
    }
    
    public String getToken()
    {
      return this.bundle.getString("token");
    }
    
    public void setToken(String token)
    {
      this.bundle.putString("token", token);
    }
    
    /**
     * Reads the key "expireTtime" exactly as written; a writer must use the same spelling or this
     * returns 0.
     */
    public long getExpireTime()
    {
      return this.bundle.getLong("expireTtime");
    }
    
    public ArrayList<String> getDomain()
    {
      return this.bundle.getStringArrayList("domain");
    }
    
    /**
     * The cast throws ClassCastException if the stored Parcelable is not an Intent; an absent key
     * gives null.
     */
    public Intent getExtraData()
    {
      return (Intent)this.bundle.getParcelable("extraData");
    }
  }
  
  /**
   * Per-account settings: name, uid, guest, push enable and flag, and login type, all kept under
   * dotted or plain keys in the bundle.
   */
  public static final class AccountSettings
    extends BundleBean
  {
    public AccountSettings() {}
    
    public AccountSettings(Bundle bundle)
    {
      super(bundle);
    }
    
    public String getNameAccount()
    {
      return this.bundle.getString("nameAccount");
    }
    
    public void setNameAccount(String nameAccOCount)
    {
      this.bundle.putString("nameAccount", nameAccOCount);
    }
    
    public String getUid()
    {
      return this.bundle.getString("uid");
    }
    
    public void setUid(String uid)
    {
      this.bundle.putString("uid", uid);
    }
    
    /**
     * No setter is declared for "login.accountinfo"; it is false unless the source bundle carries
     * it.
     */
    public boolean isLoginAccountInfo()
    {
      return this.bundle.getBoolean("login.accountinfo");
    }
    
    public boolean isGuest()
    {
      return this.bundle.getBoolean("guest");
    }
    
    public void setGuest(boolean guest)
    {
      this.bundle.putBoolean("guest", guest);
    }
    
    public boolean isPushEnable()
    {
      return this.bundle.getBoolean("push.enable");
    }
    
    public void setPushEnable(boolean isEnable)
    {
      this.bundle.putBoolean("push.enable", isEnable);
    }
    
    public int getPushFlag()
    {
      return this.bundle.getInt("push.flag");
    }
    
    public void setPushFlag(int flag)
    {
      this.bundle.putInt("push.flag", flag);
    }
    
    public void setLoginType(int loginType)
    {
      this.bundle.putInt("login.type", loginType);
    }
    
    public int getLoginType()
    {
      return this.bundle.getInt("login.type");
    }
  }
}
