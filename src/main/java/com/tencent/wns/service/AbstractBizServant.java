/*
 * Keeps one account's session work on a single handler thread, "Wns.Account.Invoker", and exposes
 * the rest of the service's account operations. These are request forwarding, push registration
 * with timed retries, heartbeats, ticket-error recovery, push delivery through an optional
 * database cache, and lifetime reporting. Most public methods post a Runnable or a message to
 * accountInvoker. As a result, state such as pushRegState, retryIndex, renewalState and
 * pushRegRetryTask is mostly changed on that one thread, while the volatile fields make the values
 * visible to callers on other threads. Results come back via onB2LoginResult, onRegPushResult and
 * onSyncResult, which move the push-registration state and may schedule a new attempt. The account
 * can be saved with toString and rebuilt by fromString, recoverFromType or recreate, which choose
 * a subclass from a numeric type.
 */
package com.tencent.wns.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.tencent.base.AppContext;
import com.tencent.base.os.ExecutorHolder;
import com.tencent.base.os.TaskThread;
import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.ClientConfig;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.PushData;
import com.tencent.wns.data.protocol.PacketCallback;
import com.tencent.wns.data.protocol.PacketResponse;
import com.tencent.wns.data.protocol.PushRegPacket;
import com.tencent.wns.storage.PushDatabase;
import com.tencent.wns.export.EmptyService;
import com.tencent.wns.heartbeat.WakeupManager;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.ipc.PushUtil;
import com.tencent.wns.ipc.BundleBean.LoginAccount;
import com.tencent.wns.ipc.BundleBean.TransferArgs;
import com.tencent.wns.ipc.BundleBean.TransferResult;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.jce.QMF_SERVICE.TokenInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTokenRsp;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.report.BackgroundFlushProxy;
import com.tencent.wns.report.ReportParams;
import com.tencent.wns.report.StatsManager;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.account.AccessToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractBizServant {
	
	/**
	 * 推送注册的重试延时，-1 表示不再重试
	 */
	private static final long[] retryDelays = new long[] { 0, 30 * 1000, 60 * 1000, -1 };
	
	/**
	 * Index into retryDelays; scheduleRegPush increments it after each pick, and a forced
	 * registerPush resets it to 0.
	 */
	private volatile int retryIndex = 0;
	
	protected WnsServiceHost2 service;
	
	protected String account;
	
	protected String logTag = "Biz.X";
	
	private static enum RenewalToken {
		NotDone, Doing, Success, Failed
	}
	
	private static enum PushRegState {
		NotDone, // 初始
		Doing, // 正在注册
		Success, // 注册成功
		Failed // 注册失败
	}
	
	/**
	 * Only read and written on accountInvoker (setRenewalState posts its write), so the Doing
	 * check in renewAccessToken and its update cannot interleave.
	 */
	private volatile RenewalToken renewalState = RenewalToken.NotDone;
	
	protected boolean guestMode = false;
	
	protected volatile boolean pushEnabled = false;
	
	protected volatile int pushFlag = 0;
	// 扩展字段,小米统一推送
	protected volatile String xiaomiId = "";
	// 扩展字段,华为统一推送
	protected volatile String huaweiId = "";
	
	protected long uin = 0L;
	
	protected volatile boolean accountProtection = false;
	
	/**
	 * Set by onB2LoginResult before it notifies b2LoginLock; lets ensureB2Login skip the wait when
	 * the result arrives during the b2Login call.
	 */
	protected volatile boolean b2LoginCompleted = false;
	
	protected volatile PushRegState pushRegState = PushRegState.NotDone;
	
	/**
	 * Set when a forced scene-1 registration arrives while one is Doing; onRegPushResult then
	 * registers again instead of accepting the result.
	 */
	private volatile boolean pushRegPending = false;
	
	protected final Object b2LoginLock = new Object();
	
	/**
	 * Continuations queued by checkTicketError while a ticket check is requested or running.
	 */
	protected final List<Runnable> ticketExpiredCallbacks = new ArrayList<Runnable>();
	
	protected volatile boolean ticketCheckRunning = false;
	
	/**
	 * Scene of the latest forced or scheduled registration, reused by retryRegPush and by
	 * re-registration in onRegPushResult.
	 */
	private volatile short pushRegScene = 0;
	
	/**
	 * The only delayed registration kept; scheduleRegPush removes it before posting a new one, so
	 * at most one is queued.
	 */
	private Runnable pushRegRetryTask;
	
	/**
	 * Registration tasks posted but not yet finished; a task that is no longer in the set returns
	 * without doing anything, which is how cancelPendingPushRegs cancels work that is already
	 * queued.
	 */
	private Set<Runnable> pendingPushRegTasks = Collections.synchronizedSet(new HashSet<Runnable>());
	
	/**
	 * 0 at first, so the first maybeSync call always syncs.
	 */
	private long lastSyncTime = 0;
	
	/**
	 * Handles the three private message codes on accountInvoker. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	protected Handler.Callback handlerCallback = new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case TicketErrCheck:
					AbstractBizServant.this.onTicketError(message.arg1);
					break;
				case ReportLifetime:
					// Adds the elapsed seconds to the stored total before checking it, so the
					// 24-hour threshold sees the current run.
					AbstractBizServant.this.saveLifetime();
					AbstractBizServant.this.reportLifetimeIfLong();
					break;
				case LifetimeStartup:
					AbstractBizServant.this.reportStartEvent();
					AbstractBizServant.this.reportLifetime();
					break;
				default:
					break;
			}
			return false;
		}
	};
	
	protected volatile boolean serviceStopped = false;
	
	/**
	 * Start of the current unsaved lifetime slice; saveLifetime moves it forward after each save.
	 */
	private long lifetimeStart = SystemClock.elapsedRealtime();
	
	protected TaskThread accountInvoker = new TaskThread("Wns.Account.Invoker", false, 0, handlerCallback);
	
	/**
	 * start() runs last, so the push and guest settings above are already in place when it decides
	 * what to do.
	 */
	private AbstractBizServant(WnsServiceHost2 service, String account, boolean guestMode, boolean pushEnabled, int pushFlag, boolean recovery) {
		setService(service);
		setAccount(account);
		setGuestMode(guestMode);
		this.pushEnabled = pushEnabled;
		this.pushFlag = pushFlag;
		accountProtection = recovery;
		start();
	}
	
	/**
	 * Rebuilds from a split account string; accountProtection is set before start() so start
	 * registers push with scene 3 for non-guest accounts.
	 */
	public AbstractBizServant(WnsServiceHost2 service, String args[]) {
		setService(service);
		restore(args);
		accountProtection = true;
		WnsLogger.e(logTag, "Account Protection : " + Arrays.toString(args));
		start();
	}
	
	public AbstractBizServant(WnsServiceHost2 service, String account, boolean guestMode, boolean pushEnabled, int pushFlag) {
		this(service, account, guestMode, pushEnabled, pushFlag, false);
	}
	
	public AbstractBizServant(WnsServiceHost2 service, String account, boolean guestMode) {
		this(service, account, guestMode, false, 0, false);
	}
	
	/**
	 * Guest accounts only fetch guest configs, and protected (recovered) accounts re-register
	 * push. Both then try a sync, which runs at most once every 30 minutes.
	 */
	public void start() {
		if (isGuestMode()) {
			requestGuestConfigs();
		} else if (accountProtection) {
			registerPush(false, (short) 3);
		}
		
		maybeSync();
		AppContext.getAccountInfo().setUin(uin);
	}
	
	/**
	 * Runs on accountInvoker so that B2 login and token renewal finish before the packet is sent;
	 * if the service has stopped by then, the request is dropped and callback gets no reply.
	 */
	public void sendRequest(final TransferArgs args, final IpcCallback callback) {
		accountInvoker.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (!serviceStopped) {
					if(!isPushSuppressed()) {
						ensureB2Login();
					}
					renewAccessToken(args.getAccountUin(), false);
					sendPacket(args.getAccountUin(), args.getBizData(), args.getCommand(),
							args.isTlvFlag(), args.isNeedCompress(), 1,
							args.getTimeout(), new RetryInfo((short)args.getRetryFlag(), (short)args.getRetryCount(), args.getRetryPkgId()), 
							args.getPriority(), new PacketCallback() {
								@Override
								public void onRawData(final long seq, final boolean hasNext, byte[] bizBuff)
								{
									if(callback != null)
									{
										try
										{
											TransferResult result = new TransferResult();
											result.setWnsCode(0);
											result.setBizBuffer(bizBuff);
											result.setBizCode(0);
											result.setBizMsg(null);
											result.setHasNext(hasNext);
											result.setTlv(true);
											WnsLogger.i(logTag, "END Transfer(V) => " + result);
											callback.onResponse(result.getBundle());
										} catch(RemoteException e)
										{
											WnsLogger.i(logTag, "透传回调远端异常", e);
										}
									}
								}
								
								@Override
								public void onFailure(final long seq, final int wnsCode, final String errMsg)
								{
									if(callback != null)
									{
										try
										{
											TransferResult result = new TransferResult();
											result.setWnsCode(wnsCode);
											result.setBizBuffer(null);
											result.setBizCode(0);
											result.setBizMsg(errMsg);
											result.setHasNext(false);
											result.setTlv(false);
											WnsLogger.w(logTag, "END Transfer(F) => " + result);
											callback.onResponse(result.getBundle());
										} catch(RemoteException e)
										{
											WnsLogger.i(logTag, "透传回调远端异常", e);
										}
									}
								}
								
								@Override
								public void onSuccess(final long seq, final int bizCode, final Object bizRsp,
										boolean hasNext)
								{
									try
									{
										if(callback != null)
										{
											// The success path expects the response object to be a
											// QmfDownstream; a null object is turned into a
											// failure with code 539.
											QmfDownstream response = (QmfDownstream) bizRsp;
											if(response == null)
											{
												onFailure(seq, 539, "Success But No Data !?");
											} else
											{
												long busiBuffLength = 0;
												if(response.BusiBuff != null)
												{
													busiBuffLength = response.BusiBuff.length;
												}
												// 512 * 1024 = 524,288 bytes; larger buffers are
												// only logged and still delivered.
												if(busiBuffLength > 512 * 1024)
												{
													WnsLogger.w(logTag,
															"警告:业务回包过大，BusiBuff size="
																	+ busiBuffLength
																	+ ",uin=" + args.getAccountUin()
																	+ ",cmd=" + args.getCommand()
																	+ ""
																	+ ",sdk接受数据限制长度为512K字节。"
																	+ "请联系你的后台同学，把回包减小（或分页）。详见文档：https://www.qcloud.com/document/product/276/3208"
																	+ " 系统环境要求和限制");
												}
												TransferResult result = new TransferResult();
												result.setWnsCode(response.WnsCode);
												result.setBizBuffer(response.BusiBuff);
												result.setBizCode(response.BizCode);
												result.setBizMsg(response.WnsErrorMsg);
												result.setHasNext(hasNext);
												result.setTlv(hasNext);
												result.setExtra((Serializable) response.Extra);
												WnsLogger.i(logTag, "END Transfer(S) => " + result
														+ ",uin=" + args.getAccountUin()
														+ ",cmd=" + args.getCommand());
												callback.onResponse(result.getBundle());
											}
										}
									} catch(RemoteException e)
									{
										WnsLogger.i(logTag, "透传回调远端异常", e);
									}
								}
							});
				}
			}
		});
	}
	
	/**
	 * 请求游客登录配置
	 */
	public void requestGuestConfigs() {
		WnsLogger.i(logTag, "Guest Account need Configs");
		if (serviceStopped) {
			return;
		}
		
		accountInvoker.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				ensureB2Login();
				SessionManager.getInstance().fetchGuestConfig(getUin());
			}
		});
	}
	
	/**
	 * 上报推送信息
	 * @param forced true-操作成功后不管有没有变化都要执行; false-操作成功后若不变则跳过
	 * @param scene 注册场景
	 */
	public void registerPush(final boolean forced, final short scene) {
		WnsLogger.i(logTag, "BEGIN RegPush of " + getUin() + " with (" + pushEnabled + ", "
				+ pushFlag + ", " + scene + ")" + (forced ? "FORCE" : "") + ",pushState="
				+ pushRegState);
		if (serviceStopped) {
			return;
		}
		
		if (isGuestMode()) {
			WnsLogger.i(logTag, "END RegPush Success, For it's Guest Mode. Nothing Happened");
			return;
		}
		
		if (!allowsPushRegistration()) {
			WnsLogger.i(logTag,
					"END RegPush Success, For it's Anonymous. Nothing Happened");
			return;
		}
		
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				// Runs even for a task that was cancelled, before the membership check.
				WnsServiceHost2.instance.checkServiceState();
				
				// 已被取消的任务不再执行
				if (!pendingPushRegTasks.contains(this)) {
					return;
				}
				
				WnsLogger.i(logTag, "push register run");
				// A forced call starts a new retry series: retryIndex 0 means the next
				// scheduleRegPush fires with no delay.
				if (forced) {
					pushRegScene = scene;
					retryIndex = 0;
				}
				
				switch (pushRegState) {
					// Already registered: only a forced call registers again, for example after
					// push arguments change.
					case Success:
						if (forced) {
							scheduleRegPush(scene);
						}
						break;
					// In flight: only a forced scene-1 call is remembered in pushRegPending; other
					// calls are dropped because the result handler will decide.
					case Doing:
						if (forced) {
							switch (scene) {
								case 1:
									pushRegPending = true;
									break;
								default:
									break;
							}
						}
						break;
					case NotDone:
					case Failed:
						scheduleRegPush(scene);
						break;
				}
				pendingPushRegTasks.remove(this);
			}
		};
		pendingPushRegTasks.add(task);
		accountInvoker.getHandler().post(task);
	}
	
	/**
	 * Takes the next delay from retryDelays and posts one registration attempt after it. For
	 * example, from retryIndex 0, three unforced failures give delays 0, 30,000 and 60,000 ms; the
	 * fourth pick reads -1 and stops. The index is clamped to 3 from then on, so later calls also
	 * stop until a forced call resets it.
	 */
	private void scheduleRegPush(final short scene) {
		WnsLogger.i(
				logTag,
				"exec RegPush of " + getUin() + " with (pushEnable=" + pushEnabled
						+ ", pushflag=" + pushFlag + ", scene=" + scene + ",xiaomiId=" + xiaomiId
						+ ", huaweiId=" + huaweiId + ")");
		
		if (retryIndex >= retryDelays.length) {
			retryIndex = retryDelays.length - 1;
		}
		
		long nDelay = retryDelays[retryIndex];
		WnsLogger.w(logTag, "PUSH REG TIME => " + retryIndex + " & DELAY = " + nDelay);
		retryIndex++;
		if (nDelay < 0) {
			WnsLogger.w(logTag, "END RegPush Failed, For No retry Time");
			return;
		}
		
		if (pushRegRetryTask != null) {
			accountInvoker.getHandler().removeCallbacks(pushRegRetryTask);
		}
		pushRegRetryTask = new Runnable() {
			
			@Override
			public void run() {
				// The state becomes Doing only when the attempt actually fires, after
				// ensureB2Login, which may block this thread for up to 60 s.
				ensureB2Login();
				
				pushRegState = PushRegState.Doing;
				pushRegScene = scene;
				SessionManager.getInstance().registerPush(getUin(), isPushEnabled(), getPushFlag(), scene, xiaomiId,
						huaweiId);
			}
		};
		accountInvoker.getHandler().postDelayed(pushRegRetryTask, nDelay);
	}
	
	/**
	 * Re-registers with the scene of the last attempt; forced resets the retry series, unforced
	 * continues it.
	 */
	private void retryRegPush(final boolean forced) {
		registerPush(forced, pushRegScene);
	}
	
	/**
	 * Each call posts ReportLifetime, even when no heartbeat follows. A heartbeat is only sent
	 * once push registration has succeeded, and the return value tells whether one was sent.
	 */
	public boolean heartbeat(byte nTick) {
		if (serviceStopped) {
			return false;
		}
		
		if (isGuestMode()) {
			WnsLogger.v(logTag, "Guest Mode has No Heartbeat");
			return false;
		}
		// Queues the lifetime save and the 24-hour check on accountInvoker.
		accountInvoker.getHandler().obtainMessage(ReportLifetime).sendToTarget();
		if (pushRegState == PushRegState.Success) {
			WakeupManager.getInstance().sendHeartbeat(nTick, accountInvoker.getHandler(), this);
			return true;
			
		} else {
			WnsLogger.e(logTag, "No Push Registered, No HeartBeat");
			return false;
		}
	}
	
	/**
	 * 登出
	 * @param toServer 是否通知服务端
	 */
	public void logout(boolean toServer) {
		// The invoker is shut down before the business type is checked, so queued account work
		// stops even if the exception below is thrown.
		accountInvoker.shutdown();
		Const.BusinessType businessType = WnsGlobal.getInstance().getBusinessType();
		WnsLogger.i(logTag, "Logout of " + getUin() + ", tellServer = " + toServer + ", businessType=" + businessType);
		// A missing business type is a precondition failure and throws; IM and SIMPLE make the
		// same logout call.
		if (businessType == null) {
			throw new RuntimeException("must set businessType");
		}
		switch (businessType) {
			case IM:
				SessionManager.getInstance().logout(getUin(), toServer, true);
				break;
			case SIMPLE:
				SessionManager.getInstance().logout(getUin(), toServer, true);
				break;
			default:
				WnsLogger.e(logTag, "unknown business type");
				break;
		}
		
	}
	
	/**
	 * 当前账户是否允许进行Push注册
	 * @return true-允许; false-不允许
	 * @see #setPushArgs(boolean, int)
	 */
	protected boolean allowsPushRegistration() {
		return true;
	}
	
	public void setOffline() {
		SessionManager.getInstance().setOnline(getUin(), false);
		WnsLogger.i(logTag, "Let " + getUin() + " => Offline");
	}
	
	/**
	 * Opens the session if needed and, when PushDatabase reports no valid B2 ticket, starts
	 * b2Login and blocks for up to 60 s on b2LoginLock. The wait ends when onB2LoginResult calls
	 * notifyAll, or on timeout or interrupt, with no check of the result. UINs below 10000 are
	 * skipped. Callers in this class run it inside Runnables on accountInvoker, so the wait also
	 * stalls that queue.
	 */
	public void ensureB2Login() {
		if (serviceStopped) {
			return;
		}
		
		long uin = getUin();
		
		if (uin < 10000) {
			return;
		}
		
		if (!SessionManager.getInstance().isSessionOpened()) {
			WnsLogger.i(logTag, "BEGIN OpenSession For It's not opened");
			SessionManager.getInstance().openSession(getUin());
		}
		
		if (!PushDatabase.isB2TicketValid(this.getAccount(), getUin())) {
			WnsLogger.w(logTag, "FOUND B2 Ticket of <" + uin + "> Expired / NotExsit");
			WnsLogger.w(logTag, "BEGIN B2Login for <" + uin + "> ...");
			b2LoginCompleted = false;
			SessionManager.getInstance().b2Login(getUin());
			// If the result came back during the b2Login call itself, waiting would only run to
			// the 60 s timeout, so it is skipped.
			if (!b2LoginCompleted) {
				synchronized (b2LoginLock) {
					try {
						b2LoginLock.wait(60 * 1000);
					} catch (InterruptedException ignored) {
					}
				}
			} else {
				WnsLogger.w(logTag, "B2Login Lock Detected, Callback got before Call");
			}
		}
	}
	
	/**
	 * Posted instead of written directly, so PacketCallback threads change renewalState on the
	 * same thread that checks it.
	 */
	public void setRenewalState(final RenewalToken state) {
		accountInvoker.getHandler().post(new Runnable() {
			@Override
			public void run() {
				renewalState = state;
			}
		});
	}
	
	/**
	 * Wraps callback so that a failure with code 606 renews the access token and resends the same
	 * packet once with the time left. For example, with timeout 10,000 ms and 9,500 ms already
	 * gone, 500 ms remain, which is raised to the 1,000 ms floor. Other results are passed on
	 * unchanged.
	 */
	public boolean sendPacket(final long uin, final byte[] buff, final String srvCmd, final boolean isTxDwr, final boolean bCompress, final int flag, final int timeout, final RetryInfo retryInfo, 
			final byte priority, final PacketCallback callback) {
		
		final long startTime = System.currentTimeMillis();
		return SessionManager.getInstance().send(uin, buff, srvCmd, isTxDwr, bCompress, flag, timeout, retryInfo, priority,
				new PacketCallback() {
					@Override
					public void onSuccess(final long seq, final int bizCode, final Object bizRsp, boolean hasNext) {
						if (null != callback)
							callback.onSuccess(seq, bizCode, bizRsp, hasNext);
					}

					@Override
					public void onRawData(long seq, boolean hasNext, byte[] bizBuff) {
						if (null != callback)
							callback.onRawData(seq, hasNext, bizBuff);
					}

					@Override
					public void onFailure(long seq, int wnsCode, String message) {
						if (606 == wnsCode) {
							long nCurTime = System.currentTimeMillis();
							long nRemain = timeout - (nCurTime - startTime);
							nRemain = nRemain > 1000 ? nRemain : 1000;

							renewAccessToken(uin, true);
							// The resend is given the caller's callback directly, so a second 606
							// on it goes straight to the caller.
							SessionManager.getInstance().resend(seq, buff, srvCmd, isTxDwr, bCompress, flag, (int) nRemain,
									retryInfo, priority, 192, callback);
						} else {
							if (null != callback) {
								callback.onFailure(seq, wnsCode, message);
							}
						}
					}
				});
	}
	
	/**
	 * 用于主动刷新二次验证证书
	 * @param uin
	 * @param force 是否强制刷新
	 */
	public void renewAccessToken(final long uin, final boolean force) {
		
		if (1 == AuthManager.getInstance().getLoginType(String.valueOf(uin))) {
			final String account = AuthManager.getInstance().getAccountNameByUin(uin);
			AccessToken accessToken = AuthManager.getInstance().getSecondaryToken(account);
			long nCurTime = System.currentTimeMillis();
			WnsLogger.e(logTag,
					"expireTime = "
							+ (null == accessToken ? "null" : accessToken.expireTime));
			if (force || null == accessToken || (nCurTime + 10 * 60 * 1000 > accessToken.expireTime)) {
				WnsLogger.d(logTag,
						"need to renewal access token . force = " + force);
				accountInvoker.getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (renewalState == RenewalToken.Doing) {
							WnsLogger.d(logTag,
									"renewal token request is doing, so ignor.");
							return;
						}

						renewalState = RenewalToken.Doing;
						SessionManager.getInstance().requestAccessToken(uin, new PacketCallback() {
							@Override
							public void onSuccess(long seq, int bizCode,
									Object bizRsp, boolean hasNext) {
								AbstractBizServant.this
										.setRenewalState(RenewalToken.Success);
								if (null != bizRsp) {
									WnsCmdGetTokenRsp rsp = (WnsCmdGetTokenRsp) bizRsp;
									// Only the first token in the response is read, and it is
									// stored only if its type is 193; expire_in is multiplied by
									// 1000 when the token is built.
									TokenInfo info = rsp.tokens.get(0);
									if (null != info) {
										if (info.type == 193) {
											AuthManager.getInstance().setToken(
													account,
													new AccessToken(new String(info.token), info.expire_in * 1000L));
										}
									}
								}
							}

							@Override
							public void onRawData(long seq, boolean hasNext, byte[] bizBuff) {
							}

							@Override
							public void onFailure(long seq, int code, String msg) {
								AbstractBizServant.this
										.setRenewalState(RenewalToken.Failed);
							}

						});

					}
				});
			}
		}
	}
	
	/**
	 * 票据错误检查
	 * @param err 错误码
	 * @param callback 若成功继续执行的操作
	 * @return true-已处理; false-不是票据错误
	 */
	public boolean checkTicketError(final int err, Runnable callback) {
		switch (err) {
			case 1915:
				WnsLogger.e(logTag, "Error QUA FORBIDDEN, Account Service Stop");
				synchronized (this) {
					serviceStopped = true;
				}
				// Null callback and token in removeCallbacksAndMessages style remove everything
				// pending on this handler.
				accountInvoker.getHandler().removeCallbacks(null, null);
				try {
					getService().logout(new LoginAccount(getUin(), getAccount(), false, false), null);
				} catch (RemoteException ignored) {
				}
				return true; //已经处理了
				
			case 1903:
			case 1906:
			case 1910:
			case -1234567:
				WnsLogger.e(logTag, "Ticket Expired Check of " + getUin() + " => err = " + err);
				
				synchronized (ticketExpiredCallbacks) {
					ticketExpiredCallbacks.add(callback);
					
					if (ticketCheckRunning) {
						return true;
					}
					
					if (!accountInvoker.getHandler().hasMessages(TicketErrCheck)) {
						Message msg = Message.obtain();
						msg.what = TicketErrCheck;
						msg.arg1 = err;
						accountInvoker.getHandler().sendMessageAtFrontOfQueue(msg);
					}
				}
				
				return true; //已经处理了
		}
		
		return false; //不是票据错误
	}
	
	/**
	 * Queues a heartbeat with the same tick to run after ticket recovery; errors that are not
	 * ticket errors only lead to the throttled sync.
	 */
	public void handleErrorCode(final int err, final byte tick) {
		if (serviceStopped) {
			return;
		}
		
		// 票据问题处理后重新心跳
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				heartbeat(tick);
			}
		};
		
		checkTicketError(err, callback);
		maybeSync();
	}
	
	/**
	 * Only flag 3 with ret other than 4 re-registers. Success leads to a fresh forced scene-3
	 * registration; any other state retries, forced, with the last scene.
	 */
	public void onSyncResult(final int ret, final int flag) {
		if (serviceStopped) {
			return;
		}
		
		if (flag == 3 && ret != 4) {
			if (pushRegState == PushRegState.Success) {
				registerPush(true, (short) 3);
			} else {
				retryRegPush(true);
			}
		}
	}
	
	/**
	 * Ticks 7, 5 and 6 mark login, foreground and background heartbeats; like every heartbeat,
	 * they are only sent when push registration has succeeded.
	 */
	public void sendLoginHeartbeat() {
		WnsLogger.i(logTag, "heartbeat to update login state");
		heartbeat((byte) 7);
	}
	
	public void sendForegroundHeartbeat() {
		WnsLogger.i(logTag, "heartbeat to notify entering foreground");
		heartbeat((byte) 5);
	}
	
	public void sendBackgroundHeartbeat() {
		WnsLogger.i(logTag, "heartbeat to notify entering background");
		heartbeat((byte) 6);
	}
	
	/**
	 * 登录票据结果
	 * @param ret
	 * @return true-已处理或服务已停止; false-不是票据错误
	 */
	public boolean onB2LoginResult(final int ret) {
		if (serviceStopped) {
			return true;
		}
		
		WnsLogger.i(logTag, "END B2Login of " + getUin() + ", ret = " + ret);
		b2LoginCompleted = true;
		
		synchronized (b2LoginLock) {
			b2LoginLock.notifyAll();
		}
		
		int wnsRet = ret;
		return checkTicketError(wnsRet, new Runnable() {
			@Override
			public void run() {
				ensureB2Login();
			}
		});
	}
	
	/**
	 * 注册push结果
	 * @param ret
	 */
	public void onRegPushResult(final int ret, PacketResponse wupPacket) {
		if (serviceStopped) {
			return;
		}
		
		boolean isPushArgsChanged = false;
		synchronized (this) {
			PushRegPacket pushRegPacket = (PushRegPacket) wupPacket;
			
			if (pushRegPacket.getUin() == getUin() && pushRegPacket.pushEnabled == isPushEnabled()
					&& pushRegPacket.pushFlag == getPushFlag() && xiaomiId.equals(pushRegPacket.xiaomiId) && huaweiId
					.equals(pushRegPacket.huaweiId)) {
				pushRegState = PushRegState.NotDone;
			} else {
				isPushArgsChanged = true;
			}
		}
		
		if (isPushArgsChanged || pushRegPending) {
			WnsLogger.w(logTag, "push args changed ,register again");
			pushRegState = PushRegState.NotDone;
			pushRegPending = false;
			registerPush(true, pushRegScene);
			return;
		}
		
		if (ret == 0) {
			pushRegState = PushRegState.Success;
			WnsLogger.w(logTag, "END RegPush Success, So Heartbeat Once");
			boolean isHeartBeatSend = true;
			// heartbeatSent is static and shared by all servants in the process: the first success
			// sends tick 0x01, every later one sends 0x02.
			synchronized (AbstractBizServant.class) {
				isHeartBeatSend = heartbeatSent;
				heartbeatSent = true;
			}
			heartbeat((byte) (isHeartBeatSend ? 0x02 : 0x01));
		} else if (pushRegState != PushRegState.Success) {
			pushRegState = PushRegState.Failed;
			if (ret == 1907
					|| ret == 3020) {
				return; //这几个错误跳过
			}
			
			WnsLogger.e(logTag, "END RegPush Failed with ret = " + ret);
			if (!checkTicketError(ret, new Runnable() {
				@Override
				public void run() {
					retryRegPush(false);
				}
			})) {
				retryRegPush(false);
			}
		} else {
			WnsLogger.w(logTag, "push.register failed back when push state is success");
		}
	}
	
	/**
	 * Any change forces a scene-2 registration; setXiaomiId and setHuaweiId call this even when
	 * nothing changed.
	 */
	private void onPushArgsChanged(final boolean oldPushEnabled, final int oldPushFlag,
			final boolean pushEnabled, final int pushFlag) {
		if (serviceStopped) {
			return;
		}
		
		WnsLogger.w(logTag, "Push Args Changed, From " + oldPushEnabled + "," + oldPushFlag + " → "
				+ pushEnabled + "," + pushFlag);
		registerPush(true, (short) 2);
	}
	
	/**
	 * Only leaving guest mode triggers registration. A guest servant is never registered, so
	 * becoming a guest schedules nothing.
	 */
	private void onGuestModeChanged(boolean oldGuestMode, boolean guestMode) {
		if (serviceStopped) {
			return;
		}
		
		WnsLogger.w(logTag, "GuestMode Changed，From " + oldGuestMode + " → " + guestMode + " ...");
		if(!guestMode)
		{
			registerPush(true, (short) 2);
		}
	}
	
	/**
	 * An empty list with trigger 1 makes processPushes deliver only cached pushes, with no
	 * new-push broadcast. lastSyncTime is not volatile and is only set here.
	 */
	private void maybeSync() {
		long now = System.currentTimeMillis();
		// 每 30 分钟最多同步一次
		if ((now - lastSyncTime) >= 30 * 60 * 1000) {
			lastSyncTime = System.currentTimeMillis();
			receivePushes(Collections.<STMsg> emptyList(), (byte) 1);
		}
	}
	
	/**
	 * Counts cached pushes stored more than 5 minutes (300,000 ms) ago and reports the count, if
	 * any, as one stat.
	 */
	private void reportStaleCache(PushData[] data) {
		long now = System.currentTimeMillis();
		int total = 0;
		for (PushData pd : data) {
			if ((now - pd.getStoreTime()) > (5 * 60 * 1000)) {
				total++;
			}
		}
		
		if (total > 0) {
			StatsManager.getInstance().reportStat("wns.push.cache", uin, 0, total, false);
		}
	}
	
	private void reportExpiredPush(int rows) {
		WnsLogger.i(logTag, "has " + rows + "expired push");
		StatsManager.getInstance().reportStat("wns.push.cache.expire", uin, 0, rows, false);
	}
	
	public boolean receivePushes(List<STMsg> msgList, byte triggerId) {
		return processPushes(msgList, triggerId);
	}
	
	/**
	 * Turns each pair into an STMsg with the byte data and the add time; a null list becomes an
	 * empty one, which still delivers cached pushes.
	 */
	public boolean receivePushData(List<Pair<byte[], Long>> pushDatas, byte trigId) {
		List<STMsg> msgList = new ArrayList<STMsg>(pushDatas == null ? 0 : pushDatas.size());
		if (pushDatas != null) {
			for (Pair<byte[], Long> data : pushDatas) {
				STMsg msg = new STMsg();
				msg.setData(data.first);
				msg.setAddTime(data.second);
				msgList.add(msg);
			}
		}
		return processPushes(msgList, trigId);
	}
	
	/**
	 * Returns false when the servant is stopped, push is disabled or the account is a guest; each
	 * of these reports codes 614, 612 or 613 if messages were dropped. Otherwise the pushes sent
	 * to the main process are: cached pushes (when "IsSdkCachePush" is 1) from within
	 * "SdkCachePushDuration" days, plus the new messages that pass de-duplication. It returns true
	 * only if at least one push was sent.
	 */
	public boolean processPushes(List<STMsg> msgList, byte triggerId) {
		int count = msgList == null ? 0 : msgList.size();
		WnsLogger.i(logTag, "recv " + count + " pushes from " + triggerId);
		
		if (serviceStopped) {
			WnsLogger.i(logTag, "assert true");
			if (count > 0) {
				StatsManager.getInstance().reportEvent("wns.push.fail", uin, 614, 0);
			}
			return false;
		}
		
		if (!isGuestMode() && !isPushEnabled()) {
			WnsLogger.i(logTag, "push closed");
			if (count > 0) {
				StatsManager.getInstance().reportEvent("wns.push.fail", uin, 612, 0);
			}
			return false;
		}
		
		// 游客模式不发推送
		if (isGuestMode()) {
			WnsLogger.i(logTag, "guest mode donot send push to main proc");
			if (count > 0) {
				StatsManager.getInstance().reportEvent("wns.push.fail", uin, 613, 0);
			}
			return false;
		}
		
		List<PushData> sendList = new ArrayList<PushData>();
		PushData[] dbDatas = null;
		boolean enableDBCache = ConfigManager.getInstance().getLong("IsSdkCachePush", 0L) == 1L;
		if (enableDBCache) {
			// Duration in days to ms; the default of 7 gives 604,800,000 ms. Older rows are
			// deleted before the cache is read.
			long cacheDur = ConfigManager.getInstance().getLong("SdkCachePushDuration", 7L) * 24 * 3600 * 1000;
			long cacheTime = System.currentTimeMillis() - cacheDur;
			
			// 清理过期的缓存
			int expiredRows = PushDatabase.getInstance().deleteExpired(uin, cacheTime);
			if (expiredRows > 0) {
				WnsLogger.i(logTag, "expiredRows=" + expiredRows);
				reportExpiredPush(expiredRows);
			}
			
			dbDatas = PushDatabase.getInstance().queryCached(uin, cacheTime);
		} else {
			WnsLogger.i(logTag, "sdk cache push closed");
		}
		
		// 合并缓存push
		if (dbDatas != null && dbDatas.length > 0) {
			WnsLogger.i(logTag, "adding cached push count=" + dbDatas.length);
			
			reportStaleCache(dbDatas);
			
			for (int i = 0; i < dbDatas.length; ++i) {
				sendList.add(dbDatas[i]);
			}
		}
		
		// 加入新push并更新数据库缓存
		for (int i = 0; i < count; ++i) {
			PushData pd = PushData.obtain();
			pd.setData(msgList.get(i).getData());
			pd.setAddTime(msgList.get(i).getAddTime());
			pd.setFlag(msgList.get(i).getFlag());
			pd.setTriggerId(triggerId);
			
			// 与缓存中已有的push去重，透传消息不去重
			boolean bCanAdd = true;
			// Pass-through messages skip de-duplication and are never written to the cache. Other
			// messages are dropped when a cached entry has the same add time but a different
			// sequence.
			if(!PushUtil.isPassThrough(pd)) {
				for (PushData pd1 : (dbDatas == null ? new PushData[0] : dbDatas)) {
					if (pd1 != null && pd1.getAddTime() == pd.getAddTime() && pd1.getSequence() != pd.getSequence()) {
						bCanAdd = false;
						break;
					}
				}
			}
			
			// 确认不是已经存在的消息，才进行添加
			if (bCanAdd) {
				sendList.add(pd);
			}
			
			if (enableDBCache && !PushUtil.isPassThrough(pd)) {
				// 不能重复添加数据
				if (bCanAdd) {
					PushDatabase.getInstance().insert(uin, pd, triggerId);
				} else {
					WnsLogger.i(logTag, "push already exist in db ,addtime=" + pd.getAddTime());
				}
			}
		}
		
		PushData[] pushDatas = sendList.toArray(new PushData[0]);
		
		if (pushDatas.length < 1) {
			WnsLogger.i(logTag, "there's no push to main proc");
			return false;
		}
		
		WnsLogger.i(logTag, "sending " + pushDatas.length + " pushes to main proc");
		
		PushSender.sendPushes(pushDatas, uin);
		
		// 有新push时发送广播
		if (count > 0) {
			if (AppContext.isPushCountEnabled()) {
				int pushcount = ClientConfig.getInt("push_count_new", 0);
				ClientConfig.putInt("push_count_new", pushcount + count).commit();
			}
			
			WnsLogger.i(logTag, "recv new push,sending broadcast " + Const.Action.NEW_PUSH);
			Intent intent = new Intent(Const.Action.NEW_PUSH);
			intent.putExtra("param_uin", uin);
			intent.putExtra("param_push_count", count);
			LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
		}
		
		return true;
	}
	
	protected abstract void onTicketError(int err);
	
	protected abstract boolean checkAccount(String account);
	
	@Override
	public String toString() {
		// Fields are joined by ';' in the order restore reads them; the last field is always -1.
		return account + ";" + guestMode + ";" + pushEnabled + ";" + pushFlag + ";-1";
	}
	
	/**
	 * Requires at least five ';'-separated fields and a first field that is not blank and not
	 * "null". For example "acct;false;true;0;-1" passes, while "null;false;true;0;-1" does not.
	 */
	public static boolean isValidAccountString(String accountString) {
		if (accountString == null)
			return false;
		
		String[] args = accountString.split(";");
		if (args == null || args.length < 5)
			return false;
		
		if (args[0].trim().length() < 1 || "null".equalsIgnoreCase(args[0]))
			return false;
		
		return true;
	}
	
	/**
	 * The last field, parsed as an int, picks the subclass: 0 and 4 give AnonymousServant, 1, 3, 7
	 * and 8 give AccountServant, 2 gives PushServant. Any other value, or any exception while
	 * parsing or building, gives null.
	 */
	public static AbstractBizServant fromString(WnsServiceHost2 service, String servantString) {
		try {
			String[] args = servantString.split(";");
			int type = Integer.valueOf(args[args.length - 1].trim());
			switch (type) {
				case 0:
				case 4:
					return new AnonymousServant(service, args);
				case 1:
				case 3:
				case 7:
				case 8:
					return new AccountServant(service, args);
				case 2:
					return new PushServant(service, args);
				default:
					break;
			}
		} catch (Exception e) {
			WnsLogger.i("AbstractBizServant", "BizServant Recovery Failed", e);
		}
		
		return null;
	}
	
	/**
	 * Same type-to-subclass mapping as fromString, but from explicit values; type 2 builds a
	 * PushServant with push disabled.
	 */
	public static AbstractBizServant recoverFromType(WnsServiceHost2 service, String account,
			boolean guestMode, int type) {
		try {
			switch (type) {
				case 1:
				case 3:
				case 7:
				case 8:
					return new AccountServant(service, account, guestMode);
					
				case 0:
				case 4:
					return new AnonymousServant(service, account, guestMode);
					
				case 2:
					return new PushServant(service, false);
			}
		} catch (Exception e) {
			WnsLogger.i("AbstractBizServant", "BizServant Recovery Failed", e);
		}
		
		return null;
	}
	
	/**
	 * Same mapping as recoverFromType, passing the push settings on; PushServant only receives
	 * pushEnabled.
	 */
	public static AbstractBizServant recreate(WnsServiceHost2 service, String account,
			boolean guestMode, boolean pushEnabled, int pushFlag, int type) {
		try {
			switch (type) {
				case 1:
				case 3:
				case 7:
				case 8:
					return new AccountServant(service, account, guestMode, pushEnabled, pushFlag);
					
				case 0:
				case 4:
					return new AnonymousServant(service, account, guestMode, pushEnabled, pushFlag);
					
				case 2:
					return new PushServant(service, pushEnabled);
			}
		} catch (Exception e) {
			WnsLogger.i("AbstractBizServant", "BizServant Recovery Failed", e);
		}
		
		return null;
	}
	
	/**
	 * Reads fields 0 to 3 as account, guest mode, push enabled and push flag. xiaomiId is taken
	 * from index 4 only when there are more than five fields, and huaweiId from index 5 only when
	 * there are more than six. The IDs are set before the "null" check, while the other fields are
	 * applied only for a real account. A parse error is logged and leaves the fields as they were.
	 */
	public void restore(String args[]) {
		try {
			String account = args[0];
			boolean guestMode = Boolean.valueOf(args[1]);
			boolean pushEnabled = Boolean.valueOf(args[2]);
			int pushFlag = Integer.valueOf(args[3]);
			
			if (args.length > 5) {
				this.xiaomiId = args[4];
			}
			
			if (args.length > 6) {
				this.huaweiId = args[5];
			}
			
			if (!"null".equals(account)) {
				setAccount(account);
				setGuestMode(guestMode);
				this.pushEnabled = pushEnabled;
				this.pushFlag = pushFlag;
			} else {
				WnsLogger.e(logTag, "BizServant Recovery Failed : Account = " + account);
			}
		} catch (Exception e) {
			WnsLogger.i(logTag, "BizServant Recovery Failed", e);
		}
	}
	
	
	public boolean isPushSuppressed() {
		return false;
	}
	
	public WnsServiceHost2 getService() {
		return service;
	}
	
	public void setService(WnsServiceHost2 service) {
		this.service = service;
	}
	
	public String getAccount() {
		return account;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}
	
	public boolean isGuestMode() {
		return guestMode;
	}
	
	/**
	 * The change hook fires only on a real change, and at that point the new value is already
	 * stored.
	 */
	public void setGuestMode(boolean guestMode) {
		boolean oldGuestMode = isGuestMode();
		this.guestMode = guestMode;
		if (oldGuestMode != guestMode)
			onGuestModeChanged(oldGuestMode, isGuestMode());
	}
	
	public boolean isPushEnabled() {
		return pushEnabled;
	}
	
	public int getPushFlag() {
		return pushFlag;
	}
	
	/**
	 * Guests keep their push settings. For others, both values are replaced under the instance
	 * lock, and a change in either one forces a scene-2 registration.
	 */
	public void setPushArgs(boolean pushEnabled, int pushFlag) {
		synchronized (this) {
			if (isGuestMode()) {
				WnsLogger.w(logTag, "Guest DON'T Support PushArgs Change From Now On :(");
				return;
			}
			
			boolean oldPushEnabled = this.pushEnabled;
			int oldPushFlag = this.pushFlag;
			
			this.pushEnabled = pushEnabled;
			this.pushFlag = pushFlag;
			
			if (oldPushEnabled != this.pushEnabled || oldPushFlag != this.pushFlag) {
				onPushArgsChanged(oldPushEnabled, oldPushFlag, this.pushEnabled, this.pushFlag);
			}
		}
	}
	
	public void setXiaomiId(String xiaomiId) {
		// 不论是否变化都重新注册push
		this.xiaomiId = xiaomiId;
		onPushArgsChanged(pushEnabled, pushFlag, pushEnabled, pushFlag);
	}
	
	public void setHuaweiId(String huaweiId) {
		// 不论是否变化都重新注册push
		this.huaweiId = huaweiId;
		onPushArgsChanged(pushEnabled, pushFlag, pushEnabled, pushFlag);
	}
	
	public long getUin() {
		return uin;
	}
	
	/**
	 * Also renames logTag to "Biz." plus the uin, and updates the shared uin config on a
	 * background executor, so that update may land after this method returns.
	 */
	public void setUin(final long uin) {
		this.uin = uin;
		logTag = "Biz." + getUin();
		ExecutorHolder.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				AppContext.getUinConfig().setUin(String.valueOf(uin));
			}
		});
	}
	
	static {
		// Explicit reset of the process-wide first-heartbeat flag read by onRegPushResult.
		heartbeatSent = false;
	}
	
	/**
	 * Private message codes: 1024 for ticket checks, 1025 for lifetime saving and 1026 for startup
	 * reporting.
	 */
	private static final int TicketErrCheck = 1 << 10;
	
	private static final int ReportLifetime = 1 << 10 | 1;
	
	private static final int LifetimeStartup = 1 << 10 | 2;
	
	public static volatile boolean heartbeatSent;
	
	public boolean isAccountProtection() {
		return accountProtection;
	}
	
	public void setAccountProtection(boolean accountProtection) {
		this.accountProtection = accountProtection;
	}
	
	/**
	 * Copies the set before clearing it so the handler removals work on a stable snapshot; a task
	 * that has already started sees it is no longer in the set and returns.
	 */
	public void cancelPendingPushRegs() {
		Set<Runnable> tasks = new HashSet<Runnable>(pendingPushRegTasks);
		pendingPushRegTasks.clear();
		for (Runnable task : tasks) {
			accountInvoker.getHandler().removeCallbacks(task);
		}
	}
	
	/**
	 * Adds the whole seconds since lifetimeStart to "key_lifetime". For example, a stored 3,600
	 * plus 90.7 s elapsed stores 3,690. lifetimeStart is then reset so the same slice is not
	 * counted twice.
	 */
	private void saveLifetime() {
		int storeTimeSec = ClientConfig.getInt("key_lifetime", 0);
		int phaseTime = (int) ((SystemClock.elapsedRealtime() - lifetimeStart) / 1000);
		
		ClientConfig.putInt("key_lifetime", storeTimeSec + phaseTime);
		ClientConfig.save();
		lifetimeStart = SystemClock.elapsedRealtime();
	}
	
	/**
	 * Reports once the stored total reaches 86,400 s (24 hours); reportLifetime then clears it.
	 */
	private void reportLifetimeIfLong() {
		int storeTimeSec = ClientConfig.getInt("key_lifetime", 0);
		if (storeTimeSec >= 24 * 60 * 60) {
			WnsLogger.i(logTag, "lifetime bigger than 24 hours, report now ");
			reportLifetime();
		}
	}
	
	public void reportStartup() {
		accountInvoker.getHandler().obtainMessage(LifetimeStartup).sendToTarget();
	}
	
	/**
	 * Reports the start source and flushes and uploads the stats at once instead of waiting for a
	 * batch.
	 */
	private void reportStartEvent() {
		int scene = WnsServiceHost2.instance.getStartSource();
		ReportParams item = StatsManager.getInstance().createReportParams();
		item.put(10, "wns.start.source");
		item.put(9, Long.valueOf(uin));
		item.put(12, Integer.valueOf(0));
		item.put(11, Integer.valueOf(scene));
		StatsManager.getInstance().report(item);
		StatsManager.getInstance().flush();
		StatsManager.getInstance().upload();
		WnsLogger.i(logTag, "start service  scene = " + scene);
	}
	
	/**
	 * The scene reported is the start source saved by the previous run, read before being
	 * overwritten with the current one. Stored time is reported only when positive, as a
	 * ".nodaemon" event with log type 5 when EmptyService is not running, and otherwise with type
	 * 4. The total is removed after reporting so it is not counted again.
	 */
	private void reportLifetime() {
		int storeTimeSec = ClientConfig.getInt("key_lifetime", 0);
		int scene = ClientConfig.getInt("start_source", WnsServiceHost2.instance.getStartSource());
		ClientConfig.putInt("start_source", WnsServiceHost2.instance.getStartSource());
		ClientConfig.save();
		
		if (storeTimeSec > 0) {
			int logType = 4;
			String eventName = "wns.start.lifetime";
			if (!EmptyService.isRunning()) {
				logType = 5;
				eventName = "wns.start.lifetime.nodaemon";
			}
			
			ReportParams item = StatsManager.getInstance().createReportParams();
			item.put(10, eventName);
			item.put(9, Long.valueOf(uin));
			item.put(12, Integer.valueOf(storeTimeSec));
			item.put(11, Integer.valueOf(scene));
			StatsManager.getInstance().report(item);
			StatsManager.getInstance().flush();
			StatsManager.getInstance().upload();
			// 上报后清零已累计的存活时间
			ClientConfig.remove("key_lifetime");
			ClientConfig.save();
			
			BackgroundFlushProxy.getInstance().reportResult(logType, "lifetime", storeTimeSec);
		}
		WnsLogger.i(logTag, "wns lifetime = " + storeTimeSec + "sec, start src = "
				+ scene);
		
	}
}
