/*
 * Shows a fixed list of live-streaming troubleshooting questions and answers in a ListView.
 * fillQaItems builds one map per pair, keyed by NORMAL_QUESTION and NORMAL_ANSWER, and
 * SimpleAdapter binds those keys to the question and answer TextViews of each row.
 */
package com.tencent.gamenow.startlive;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tencent.gamenow.R;
import com.tencent.now.app.common.widget.LiveCommonTitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NormalQAActivity extends LiveCommonTitleActivity {
	private final String TAG = "NormalQAActivity";
	public static final String NORMAL_QUESTION = "question";
	public static final String NORMAL_ANSWER = "answer";
	/**
	 * A static list shared by every instance. Whenever it is non-empty, its entries are shown
	 * instead of the built-in pairs.
	 */
	public static List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	
	private List<Map<String, String>> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_qa_view);
		this.setTitle(R.string.normal_qa);
		fillQaItems();
		ListView listView = (ListView) findViewById(R.id.listQa);
		// The key and view-id arrays pair up by position: "question" fills questiontv and "answer"
		// fills answertv in each row.
		ListAdapter adapter = new SimpleAdapter(this, items,
				R.layout.normaitem, new String[] { NORMAL_QUESTION,
						NORMAL_ANSWER }, new int[] { R.id.questiontv,
						R.id.answertv });
		listView.setAdapter(adapter);
	}

	private void fillQaItems() {
		if (data.size() == 0) {
			items = new ArrayList<Map<String, String>>();
			String[] questions = {
					"直播过程中，悬浮框突然消失，或者消失后马上又会出现，一会儿后弹框提醒“检测到长时间未获取视频数据”",
					"直播过程中，主播端无异常，观众端观看出现黑屏，特别是在进王者荣耀游戏房间loading时",
					"直播过程中打游戏出现卡顿，操作延迟", "若反映问题未在上文中体现，如何解决" };
			String[] answers = {
					"处理方式：若为游戏直播2期，则需要安装最新版NOW游戏助手。若当前版本为3期版本或以后，请反馈日志到群里",
					"处理方式：直播过程中出现黑屏，主要为其他应用占用了录屏权限，导致now游戏助手无法进行直播活动。也可能是系统原因，尝试通过以下方式来解决：①升级手机系统；②关闭王者荣耀录像相关设置；③关闭腾讯游戏助手等其他录屏软件（实在不行可尝试卸载）；④重新安装王者荣耀",
					"处理方式：检查当前网络信号，王者荣耀或者游戏手的wifi图标显示为红色或者黄色，则为网络信号问题，更好较好网络或者将直播助手档位调低一档进行尝试；若网络信号皆为绿色，则问题为手机性能问题，尝试开启直播前关闭其他后台程序，以免造成手机卡顿。",
					"目前已经建群：观众端黑屏、画面静止群100000001；掉线问题群NOW Android 100000002；或者直接反馈问题到审核大群。" };

			// Questions and answers pair up by index. The loop runs over questions.length and
			// reads answers[i], so both arrays must keep the same length.
			for (int i = 0; i < questions.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(NORMAL_QUESTION, questions[i]);
				map.put(NORMAL_ANSWER, answers[i]);
				items.add(map);
			}
		} else {
			// items refers to the shared static list itself, so changes to data after this point
			// affect the list given to the adapter.
			items = data;
		}
	}
}
