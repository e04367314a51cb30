/*
 * Adapters that turn an IPC reply, either a bare error code or a result Bundle, into typed
 * BundleBean results and pass them to one abstract handler. Each concrete callback makes
 * handleCode and handleBundle final: it casts the request bean to its expected type, wraps the
 * code or bundle into the matching result bean, and calls its handler. Passing a request bean of
 * another type throws ClassCastException.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

import com.tencent.wns.account.AccountInfoProvider;

public class IpcCallbacks
{
  /**
   * Two entry points: handleCode for a reply with only a code, handleBundle for a reply with data;
   * the boolean from handleBundle is decided by each subclass.
   */
  public abstract static class Callback2
  {
    public abstract void handleCode(BundleBean bean, int errcode);
    
    public abstract boolean handleBundle(BundleBean bean, Bundle data);
  }
  
  public abstract static class TicketCallback
    extends IpcCallbacks.Callback2
  {
    public abstract void handleTicket(BundleBean.AuthArgs args, BundleBean.LoginResult result);
    
    @Override
    public final void handleCode(BundleBean bean, int errcode)
    {
      BundleBean.LoginResult result = new BundleBean.LoginResult();
      // A code-only reply becomes a LoginResult holding only that code, so every other field reads
      // as its default.
      result.setResultCode(errcode);
      
      handleTicket((BundleBean.AuthArgs)bean, result);
    }
    
    @Override
    public final boolean handleBundle(BundleBean bean, Bundle data)
    {
      BundleBean.LoginResult result = new BundleBean.LoginResult(data);
      handleTicket((BundleBean.AuthArgs)bean, result);
      
      // Returns true for every bundle, unlike TransferCallback, which can return false.
      return true;
    }
  }
  
  public abstract static class AccountCallback
    extends IpcCallbacks.Callback2
  {
    public abstract void handleAccount(BundleBean.AccountSettings settings, BundleBean.AccountResult result);
    
    @Override
    public final void handleCode(BundleBean bean, int errcode)
    {
      BundleBean.AccountResult result = new BundleBean.AccountResult();
      result.setResultCode(errcode);
      
      handleAccount((BundleBean.AccountSettings)bean, result);
    }
    
    @Override
    public final boolean handleBundle(BundleBean bean, Bundle data)
    {
      BundleBean.AccountResult result = new BundleBean.AccountResult(data);
      // When the reply bundle has no account info, it is looked up by the request's account name
      // through AccountInfoProvider before the handler runs.
      if (result.getAccountInfo() == null) {
        result.setAccountInfo(AccountInfoProvider.getAccountInfo(((BundleBean.AccountSettings)bean).getNameAccount()));
      }
      handleAccount((BundleBean.AccountSettings)bean, result);
      
      return true;
    }
  }
  
  public abstract static class ResultCodeCallback
    extends IpcCallbacks.Callback2
  {
    public abstract void handleResult(BundleBean.LoginAccount account, BundleBean.ResultCodeArgs args);
    
    @Override
    public final void handleCode(BundleBean bean, int errcode)
    {
      BundleBean.ResultCodeArgs args = new BundleBean.ResultCodeArgs();
      args.setResultCode(errcode);
      
      handleResult((BundleBean.LoginAccount)bean, args);
    }
    
    @Override
    public final boolean handleBundle(BundleBean bean, Bundle data)
    {
      handleResult((BundleBean.LoginAccount)bean, new BundleBean.ResultCodeArgs(data));
      
      return true;
    }
  }
  
  public abstract static class TransferCallback
    extends IpcCallbacks.Callback2
  {
    public abstract void handleTransfer(BundleBean.TransferArgs args, BundleBean.TransferResult result);
    
    @Override
    public final boolean handleBundle(BundleBean bean, Bundle data)
    {
      BundleBean.TransferResult result = null;
      try
      {
        // Merging the reply can unparcel a large business buffer; an OutOfMemoryError here leaves
        // result null instead of ending the callback.
        result = new BundleBean.TransferResult(data);
      }
      catch (OutOfMemoryError e) {}
      if (result == null)
      {
        // The substitute result is marked non-TLV with wnsCode 528, so the handler still gets
        // called and the method returns true.
        result = new BundleBean.TransferResult();
        result.setTlv(false);
        result.setWnsCode(528);
      }
      handleTransfer((BundleBean.TransferArgs)bean, result);
      // Non-TLV results return true; TLV results return true only when hasNext is false, so
      // tlv=true with hasNext=true returns false.
      return result.isTlv() ? !result.hasNext() : true;
    }
    
    @Override
    public final void handleCode(BundleBean bean, int code)
    {
      BundleBean.TransferResult result = new BundleBean.TransferResult();
      result.setWnsCode(code);
      
      handleTransfer((BundleBean.TransferArgs)bean, result);
    }
  }
  
  /**
   * Adds nothing; a subclass must implement both handleCode and handleBundle itself.
   */
  public static abstract class DefaultCallback
    extends IpcCallbacks.Callback2
  {}
}
