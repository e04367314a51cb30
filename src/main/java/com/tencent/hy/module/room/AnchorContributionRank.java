/*
 * Keeps an anchor's contribution ranking current from server pushes. Each push body is decoded
 * into RankEntry objects and handed to a BackgroundTaskRunner task. That task either republishes
 * the list at once as UPDATE_LIST, or stores it and asks UserInfoHelper for head keys and aliases.
 * When the answer arrives, newly ranked users are announced with IN_RANK; otherwise the list
 * follows as a delayed UPDATE_LIST. Rankings that arrive during a query wait in pendingList until
 * it ends. The constructor registers the push receiver, and release removes it and cancels queued
 * tasks.
 */
package com.tencent.hy.module.room;

import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.hy.common.service.ServiceBase;
import com.tencent.hy.common.utils.ByteStreamReader;
import com.tencent.hy.kernel.account.AccountListener;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.now.app.e.Observable2;
import com.tencent.now.app.userinfomation.UserInfoHelper;
import com.tencent.now.framework.push.PushManager;
import com.tencent.pb.ProtocalVipRank;
import com.tencent.qt.framework.util.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnchorContributionRank implements BackgroundTaskRunner.TaskOwner,
		Observable2<AnchorContributionRank.RankListener> {

	public static enum EventType {
		IN_RANK, // 新进入排行
		UPDATE_LIST, CLEAR_LIST // 清空列表
	}

	public static class RankEntry {
		public long uin;
		public String name;
		public String headKey;
		public String alias;
		public int score;
		public int vipType;

		/**
		 * Set only by markNewEntries; each packet builds fresh entries, so it starts false.
		 */
		private boolean isNew = false;
	}

	public static interface RankListener extends Observable2.Observer2 {
		public void onRankEvent(EventType event, List<RankEntry> arg);
	}

	/**
	 * Command id that a rank push must carry; pushes with other ids are ignored.
	 */
	private final int rankCmd = 1012;

	private long anchorUin;
	private long roomId;
	/**
	 * True from a sent user-info request until applyUserInfo runs; rankings arriving in the
	 * meantime go to pendingList.
	 */
	private boolean isRefreshing = false;
	/**
	 * Until the first rank task runs, a non-empty ranking goes straight to a query with no entry
	 * marked new.
	 */
	private boolean firstLoad = true;

	/**
	 * Only the latest ranking received during a query is kept here.
	 */
	private List<RankEntry> pendingList;

	private List<RankEntry> rankList;

	private Observable2.ObserverList<RankListener> listeners = new Observable2.ObserverList<RankListener>();

	private ChannelService.PushReceiver2 pushReceiver = new ChannelService.PushReceiver2(
			48, new ChannelService.PushListener() {

				@Override
				public void onPush(int cmd, byte[] body, Bundle bundle) {
					Logger2.info("AnchorContributionRank",
							"mRankUpdate : onPush cmd = %s", cmd);
					if (body != null) {
						parseRankPacket(body);
					}
				}
			});

	public AnchorContributionRank() {
		PushManager.getInstance().addReceiver(pushReceiver);
	}

	/**
	 * Unregisters the push receiver and cancels the posted tasks; the owner calls it when it is
	 * done with the ranking.
	 */
	public void release() {
		PushManager.getInstance().removeReceiver(pushReceiver);
		BackgroundTaskRunner.cancelAll(this);
	}

	/**
	 * Shallow copy: the list belongs to the caller, but the RankEntry objects are shared.
	 */
	public List<RankEntry> getRankList() {
		if (rankList != null) {
			List<RankEntry> list = new ArrayList<RankEntry>(rankList);
			return list;
		}
		return null;
	}

	/**
	 * Expects a 4-byte cmd of 1012, a 4-byte seq, a 2-byte result code, a 1-byte service id of 4,
	 * a 2-byte length, then a protobuf body. A wrong cmd, a wrong service id or a bad body returns
	 * false with nothing posted. An IOException, a zero length or another anchor's ranking still
	 * posts an empty list.
	 */
	private boolean parseRankPacket(final byte[] broadcast) {
		final List<RankEntry> updatedList = new ArrayList<RankEntry>();
		try {
			ByteStreamReader reader = new ByteStreamReader(broadcast);
			int cmd = (int) reader.readUnsignedInt();
			if (cmd != rankCmd) {
				return false;
			}

			long seq = reader.readUnsignedInt();
			int resultCode = reader.readUnsignedShort();

			final int servId = reader.readByte();
			if (4 != servId) {
				return false;
			}
			final int length = reader.readUnsignedShort();
			byte[] content = null;
			if (length > 0) {
				content = new byte[length];
				reader.readBytes(content);
				final ProtocalVipRank.BroadcastInfoVIPRankNoamalNew rank_msg = new ProtocalVipRank.BroadcastInfoVIPRankNoamalNew();
				try {
					rank_msg.mergeFrom(content);
				} catch (Exception e) {
					Logger2.printException(e);
					Logger2.debug("AnchorContributionRank",
							"onBroadcastRankUpdate ParseFrom failed!");
					return false;
				}

				if (rank_msg != null
						&& rank_msg.anchor_uin.get() == AnchorContributionRank.this.anchorUin) {
					if (rank_msg.user_vip_infos.get() != null) {
						for (int i = 0; i < rank_msg.user_vip_infos.size(); i++) {
							RankEntry entry = new RankEntry();
							entry.uin = rank_msg.user_vip_infos.get(i).user_uin
									.get();
							entry.name = rank_msg.user_vip_infos.get(i).qt_name
									.get();
							entry.score = rank_msg.user_vip_infos.get(i).con_num
									.get();
							updatedList.add(entry);
						}
					}
				}
			}
		} catch (IOException e) {
		}

		final List<RankEntry> snapshot = new ArrayList<RankEntry>(updatedList);
		BackgroundTaskRunner.post(this, new Runnable() {

			@Override
			public void run() {

				// markNewEntries, which also sorts snapshot by score, is skipped on first load, so
				// that first ranking keeps push order.
				if (snapshot != null && snapshot.size() > 0
						&& (firstLoad || markNewEntries(snapshot))) {
					// While a query runs, the ranking is parked here; applyUserInfo promotes it
					// later.
					if (isRefreshing) {
						if (pendingList != null) {
							pendingList.clear();
						}
						pendingList = new ArrayList<AnchorContributionRank.RankEntry>(
								snapshot);
					} else {
						if (rankList != null) {
							rankList.clear();
						}
						rankList = new ArrayList<AnchorContributionRank.RankEntry>(
								snapshot);

						queryUserInfo();

					}
				} else {
					// Membership and leader are unchanged, so the avatar keys and aliases already
					// fetched are kept. A non-empty snapshot reaches this loop only when rankList
					// is non-empty, because markNewEntries returns false in no other case.
					for (RankEntry old : snapshot) {
						for (RankEntry newOne : rankList) {
							if (old.uin == newOne.uin) {
								old.headKey = newOne.headKey;
								old.alias = newOne.alias;
							}
						}
					}

					if (rankList != null) {
						rankList.clear();
					}
					rankList = new ArrayList<AnchorContributionRank.RankEntry>(
							snapshot);

					// Listeners receive rankList itself, which the next update clears; an empty
					// snapshot publishes an empty list.
					dispatchEvent(EventType.UPDATE_LIST, rankList);
				}
				firstLoad = false;
				snapshot.clear();

			}

		});

		return true;
	}

	private Runnable refreshTask;
	{
		refreshTask = new Runnable() {
			public void run() {
				queryUserInfo();
			}
		};
	}

	/**
	 * Sends nothing unless user_service is registered and rankList is non-empty; only then is
	 * isRefreshing set. uins and vipTypes follow rankList order.
	 */
	private void queryUserInfo() {
		Logger2.info("AnchorContributionRank", "queryRankListHeadLogo");
		AccountListener service = (AccountListener) ServiceBase.getInstance()
				.get("user_service");
		if (service != null) {
			if (rankList != null && rankList.size() > 0) {
				long[] uins = new long[rankList.size()];
				List<Integer> vipTypes = new ArrayList<Integer>(rankList.size());
				for (int i = 0; i < rankList.size(); i++) {
					uins[i] = rankList.get(i).uin;
					vipTypes.add(i, rankList.get(i).vipType);
				}
				isRefreshing = true;

				List<Integer> types = new ArrayList<Integer>();
				types.add(5);
				types.add(8);

				UserInfoHelper.UserInfoCallback cb = new UserInfoHelper.UserInfoCallback() {

					@Override
					public void onResult(int ret, List<UserInfo> list) {
						Logger2.info("AnchorContributionRank", "onGetUserInfo");
						// A failed answer still calls applyUserInfo, which clears isRefreshing and
						// promotes any pending ranking.
						if (ret == 0 && list != null) {
							applyUserInfo(list);
						} else {
							applyUserInfo(null);
						}
					}
				};
				UserInfoHelper.fetchUserInfos(types, cb, roomId, vipTypes, uins);
			}
		}
	}

	/**
	 * If any rankList entry matched by uin, entries marked isNew go out at once as IN_RANK. If
	 * none are marked, a copy goes out as UPDATE_LIST after 1500 ms, so a first-load ranking,
	 * never marked, takes the delayed path.
	 */
	private void applyUserInfo(List<UserInfo> list) {
		isRefreshing = false;
		if (!CollectionUtils.isEmpty(list)) {
			if (rankList != null) {
				boolean exist = false;
				for (UserInfo user : list) {
					for (RankEntry old : rankList) {
						if (user.getUin() == old.uin) {
							old.headKey = user.getHeadKey();
							old.alias = user.getAlias();
							exist = true;
							break;
						}
					}
				}

				if (exist) {
					List<RankEntry> temp = new ArrayList<RankEntry>();

					for (RankEntry cur : rankList) {
						if (cur.isNew) {
							temp.add(cur);
						}
					}

					if (temp.size() <= 0) {
						final List<RankEntry> copy = new ArrayList<RankEntry>(
								rankList);
						BackgroundTaskRunner.postDelayed(this, new Runnable() {
							public void run() {
								dispatchEvent(EventType.UPDATE_LIST, copy);
							}
						}, 1500);
					} else {
						dispatchEvent(EventType.IN_RANK, temp);
					}
				}
			}
		}

		// A ranking parked during the query becomes current, and refreshTask queries it again 2000
		// ms later.
		if (pendingList != null && pendingList != rankList) {
			if (rankList != null) {
				rankList.clear();
			}
			this.rankList = new ArrayList<AnchorContributionRank.RankEntry>(
					pendingList);
			if (pendingList != null) {
				pendingList.clear();
				this.pendingList = null;
			}

			BackgroundTaskRunner.postDelayed(this, refreshTask, 2000);
		}

	}

	private void dispatchEvent(EventType et, List<RankEntry> list) {
		if (listeners != null) {
			for (RankListener listener : listeners.getObservers()) {
				listener.onRankEvent(et, list);
			}
		}
	}

	/**
	 * Sorts updateList from high to low score and flags uins absent from rankList, plus the leader
	 * if first place changed. Example: rankList [A, B] and an update of B 90, A 80, C 70 sorts to
	 * [B, A, C]. C is new and B is the new leader, so the result is true. With no current ranking,
	 * all entries are flagged.
	 */
	private boolean markNewEntries(List<RankEntry> updateList) {
		boolean hasNew = false;
		if (updateList != null && updateList.size() != 0) {
			if (rankList != null && rankList.size() != 0) {

				Collections.sort(updateList, new Comparator() { // 由高分到低分排序
							@Override
							public int compare(Object lhs, Object rhs) {
								RankEntry r1 = (RankEntry) lhs;
								RankEntry r2 = (RankEntry) rhs;
								return r2.score - r1.score;
							}
						});

				for (RankEntry newEntry : updateList) {
					boolean match = false;
					for (RankEntry oldEntry : rankList) {
						if (newEntry.uin == oldEntry.uin) {
							match = true;
							break;
						}
					}

					if (!match) {
						newEntry.isNew = true;
						hasNew = true;
					}
				}
				// 判断第一名是否变更
				if (updateList.size() > 0
						&& updateList.get(0).uin != rankList.get(0).uin) {
					updateList.get(0).isNew = true;
					hasNew = true;
				}

			} else {
				for (RankEntry newEntry : updateList) {
					newEntry.isNew = true;
				}
				hasNew = updateList.size() > 0 ? true : false;
			}
		}

		return hasNew;
	}

}
