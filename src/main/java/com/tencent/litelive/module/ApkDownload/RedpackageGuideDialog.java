/*
 * A framework `DialogFragment` that shows a red packet download guide with OK and close buttons.
 * Close sends one "hongbao_pop_close" report and dismisses the dialog. OK starts a manual download
 * through `ApkDownloadMgr` with the guide-dialog source tag. It then sends three reports and
 * dismisses. Both dismiss methods log framework exceptions instead of throwing them.
 */
package com.tencent.litelive.module.ApkDownload;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.component.core.log.Logger2;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.misc.SourceHolder;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.room.R;

public class RedpackageGuideDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Log tag, used only for the exceptions caught by the dismiss methods.
     */
    private final String tag = "GuideDialog";

    public RedpackageGuideDialog() {
    }

    public static RedpackageGuideDialog newInstance() {
        // An empty bundle is set so that the fragment still has an arguments object, though this
        // class never reads it.
        RedpackageGuideDialog dialog = new RedpackageGuideDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Uses its own guide style, unlike the action-sheet style of the follow dialog.
        Dialog dialog = new Dialog(getActivity(), R.style.ApkDownload_GuideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_redpackage_guide,
                null, false);
        dialog.setContentView(view);

        view.findViewById(R.id.guide_ok).setOnClickListener(this);
        view.findViewById(R.id.guide_close).setOnClickListener(this);

        // 修改声音效果
        view.setSoundEffectsEnabled(false);
        view.findViewById(R.id.guide_ok).setSoundEffectsEnabled(false);
        view.findViewById(R.id.guide_close).setSoundEffectsEnabled(false);

        Window dialogWindow = dialog.getWindow();
        // Clearing this flag keeps the window from being laid out under a translucent navigation
        // bar.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        // Both buttons report the anchor and room id that ApkDownloadMgr holds at click time,
        // along with SourceHolder.source.
        if (v.getId() == R.id.guide_close) {
            new ReportBuilder().setModule("QQ_now_room").setAction("hongbao_pop_close")
                    .put("anchor", ApkDownloadMgr.getInstance().getAnchor())
                    .put("roomid", ApkDownloadMgr.getInstance().getRoomId())
                    .put("source", SourceHolder.source)
                    .send();

            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.guide_ok) {

            // 点击下载
            ApkDownloadMgr.getInstance().startManualDownload(getActivity(),
                    ApkDownloadMgr.enum_from.enmu_from_gide_dlg);


            new ReportBuilder().setModule("QQ_now_room").setAction("hongbao_pop_view")
                    .put("anchor", ApkDownloadMgr.getInstance().getAnchor())
                    .put("roomid", ApkDownloadMgr.getInstance().getRoomId())
                    .put("source", SourceHolder.source)
                    .send();

            // The module here comes from `BasicUtils.getNowRoomType()` instead of a fixed string,
            // and `obj1` is set to 1.
            new ReportBuilder().setModule(BasicUtils.getNowRoomType()).setAction("click_download_icon")
                    .put("anchor", ApkDownloadMgr.getInstance().getAnchor())
                    .put("roomid", ApkDownloadMgr.getInstance().getRoomId())
                    .put("source", SourceHolder.source)
                    .put("obj1", 1)
                    .send();

            // `obj3` carries the source held by the `RedpackageMgr` runtime.
            new ReportBuilder().setModule("QQ_now_room").setAction("click_download")
                    .put("obj1", 1)
                    .put("obj3",AppRuntime.getRuntime(RedpackageMgr.class).getSource())
                    .put("anchor", ApkDownloadMgr.getInstance().getAnchor())
                    .put("roomid", ApkDownloadMgr.getInstance().getRoomId())
                    .put("source", SourceHolder.source)
                    .send();

            if (ApkDownloadMgr.getInstance().isShowTip()) {

            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // A failing framework dismiss is logged rather than thrown.
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }
}
