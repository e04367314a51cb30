/*
 * Hosts a share dialog over an otherwise empty, transparent screen and closes itself once sharing
 * ends. onCreate reads the share parameters from the launching intent. It builds a ShareController
 * in one of three ways, chosen by "is_new" and "source", hands it to a ShareDialog and shows it.
 * The dialog later calls onDismiss with a flag that says whether to finish, and any activity
 * result that comes back also finishes the screen.
 */
package com.tencent.now.app.share.widget;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.tencent.now.app.share.ShareController;
import com.tencent.now.framework.baseactivity.AppActivity;
import com.tencent.room.R;

import java.util.HashMap;
import java.util.Map;

public class RecordShareActivity extends AppActivity implements ShareDismissListener
{
    /**
     * Created lazily in the legacy branch of onCreate; the "is_new" branch uses its own local
     * dialog instead.
     */
    com.tencent.now.app.share.widget.ShareDialog shareDialog = null;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The -2 values are WRAP_CONTENT, and together with the transparent background they keep
        // the activity itself invisible, so only the dialog shows.
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        rootLayout.setBackgroundResource(R.color.transparent);
        setContentView(rootLayout);
        // Without an intent there is nothing to share, so the activity stays open with no dialog.
        if (getIntent() == null)
            return;
        ShareController shareController;
        com.tencent.now.app.share.widget.ShareDialog newShareDialog;
        Bundle pageBundle;
        // Both paths set a dismiss listener, so closing the dialog can finish this activity. The
        // other path reads each extra separately.
        if (getIntent().getBooleanExtra("is_new", false)) {
            // Short-video path: extras go into a map with "source" fixed at 6 and "bNewQZone"
            // fixed at false, and a missing "feed_type" becomes 0.
            Map<String, Object> shareData = new HashMap<String, Object>();
            shareData.put("cover_url", getIntent().getStringExtra("cover_url"));
            shareData.put("record_title", getIntent().getStringExtra("record_title"));
            shareData.put("id", getIntent().getStringExtra("id"));
            shareData.put("anchor_nick_name", getIntent().getStringExtra("anchor_nick_name"));
            shareData.put("feed_type", getIntent().getIntExtra("feed_type", 0));
            shareData.put("recorder_nick_name", getIntent().getStringExtra("recorder_nick_name"));
            shareData.put("roomName", getIntent().getStringExtra("roomName"));
            shareData.put("bNewQZone", false);
            shareData.put("source", 6);
            shareController = new ShareController(this, null);
            shareController.setRoomFromMap(shareData);
            newShareDialog = new com.tencent.now.app.share.widget.ShareDialog();
            // bindShareData passes this same map on to the controller's share method, after
            // setRoomFromMap has already read it.
            newShareDialog.bindShareData(shareController, shareData);
            newShareDialog.setDismissListener(this);
            newShareDialog.show(getFragmentManager(), "short_video_share");
        } else {
            // Defaults when extras are absent: source 5, bNewQZone true, roomId and anchorUin 0,
            // page_source 0.
            int source = getIntent().getIntExtra("source", 5);
            String data = getIntent().getStringExtra("data");
            long roomId = getIntent().getLongExtra("roomId", 0);
            long anchorUin = getIntent().getLongExtra("anchorUin", 0);
            boolean newQZone = getIntent().getBooleanExtra("bNewQZone", true);
            String title = getIntent().getStringExtra("title");
            String url = getIntent().getStringExtra("url");
            String feedId = getIntent().getStringExtra("feedId");
            String roomName = getIntent().getStringExtra("roomName");
            String anchorName = getIntent().getStringExtra("anchorName");
            String coverUrl = getIntent().getStringExtra("coverUrl");
            int page_source = getIntent().getIntExtra("page_source", 0);
            if (shareDialog == null)
            {
                shareDialog = new com.tencent.now.app.share.widget.ShareDialog();
            }
            // Source 6 sets up the room through setRoomInfo and needs no page bundle; every other
            // source gets a Bundle with page title, url and page_source and uses setShareContents
            // with the ids and data.
            if (6 == source)
            {
                ShareController shareHelper = new ShareController(this, null);
                shareHelper.setRoomInfo(source, newQZone, feedId, anchorName, roomName, coverUrl);
                shareDialog.setDismissListener(this);
                shareDialog.setShareHelper(shareHelper);
                shareDialog.show(getFragmentManager(), "short_video_share");
            }
            else {
                pageBundle = new Bundle();
                pageBundle.putString("page_title", title);
                pageBundle.putString("page_url", url);
                pageBundle.putInt("page_source", page_source);

                ShareController shareHelper = new ShareController(this, pageBundle);
                shareHelper.setShareContents(source, newQZone, roomId, anchorUin, data);
                shareDialog.setDismissListener(this);
                shareDialog.setShareHelper(shareHelper);
                shareDialog.show(getFragmentManager(), "web_share_fragment");
            }
        }
    }

    /**
     * Called by the dialog as it closes: true finishes this activity, false keeps it open, which
     * ShareDialog chooses after certain Weibo and QZone shares.
     */
    @Override
    public void onDismiss(boolean finish) {
        if (finish)
            finish();
    }

    /**
     * Every finish, from either callback, ends with the stay and pop-out transition pair instead
     * of the default animation.
     */
    public void finish()
    {
      super.finish();
      overridePendingTransition(R.anim.activity_stay, R.anim.activity_popup_out);
    }

    /**
     * Any result returning here, whatever its codes, closes the share screen.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
      super.onActivityResult(requestCode, resultCode, data);
      finish();
    }
}
