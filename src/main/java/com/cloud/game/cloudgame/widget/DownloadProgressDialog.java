/*
 * Gives the upgrade-download body. BaseContainerView inflates the layout, and setupView binds the
 * bar and the two texts. Callers push the percentage, the progress text and the finish tip's
 * visibility as the download advances.
 */
package com.cloud.game.cloudgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.utils.ViewUtils;

/**
 * Content of the upgrade dialog while the new app downloads: progress bar, progress text and the
 * "download finished" tip.
 */
public class DownloadProgressDialog extends BaseContainerView {
    /**
     * These fields are set in setupView from the superclass constructor; having no initialisers,
     * they keep those values.
     */
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView finishTips;

    public DownloadProgressDialog(Context context) {
        this(context, null);
    }

    public DownloadProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.download_progress_layout;
    }

    @Override
    protected void setupView(View view) {
        progressBar = view.findViewById(R.id.pb_download_progress);
        progressText = view.findViewById(R.id.tv_download_progress);
        finishTips = view.findViewById(R.id.tv_download_finish_tips);
    }

    public void setProgress(int percent) {
        // Unlike the other setters, this is not null-guarded. The percent is measured against the
        // bar's max, which is 100 unless the layout sets another.
        progressBar.setProgress(percent);
    }

    public void setProgressText(String text) {
        ViewUtils.setText(progressText, text);
    }

    public void setDownloadFinishTipsVisiable(int visibility) {
        ViewUtils.setVisibility(finishTips, visibility);
    }
}
