/*
 * Two builders, each of which creates a QueueDialog, fills in its texts, adds three buttons wired
 * to one listener method each, shows the dialog and returns it. The queue dialog shows the
 * entity's wait count and the line from WaitTextUtil. The change dialog has no count; its waiting
 * line names both games. Every button closes the dialog before its listener method runs.
 */
package com.iqiyi.cloudgame.view;

import android.app.Activity;

import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.utils.WaitTextUtil;

/**
 * Builds and shows the queue screen's dialogs.
 */
public class QueueDialogFactory {

    /**
     * The dialog shown while the game is queued: cancel, wait in the background, or leave to buy VIP
     * (which skips the queue).
     */
    public static QueueDialog createQueueDialog(Activity activity, GamePlayEntity entity,
                                                final QueueDialog.QueueDialogListener listener) {
        // The title is the game name followed by the queuing suffix; a null name is printed as
        // "null" by string concatenation.
        QueueDialog dialog = new QueueDialog(activity, entity.getGameName() + " 排队中");
        dialog.setWaitNum(entity.getWaitNum());
        dialog.setWaitText(WaitTextUtil.getWaitText(entity));
        dialog.addButton("取消排队", new Runnable() {
            @Override
            public void run() {
                listener.onCancelQueue();
            }
        });
        dialog.addButton("后台排队", new Runnable() {
            @Override
            public void run() {
                listener.onContinueQueue();
            }
        });
        // The order of the addButton calls fixes the top-to-bottom order: cancel, queue in the
        // background, then VIP.
        dialog.addButton("开通VIP免排队", new Runnable() {
            @Override
            public void run() {
                listener.onLeaveQueue();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * The dialog shown when another game (queuedEntity) is still queued while newEntity is started.
     */
    public static QueueDialog createChangeDialog(Activity activity, GamePlayEntity queuedEntity, GamePlayEntity newEntity,
                                                 final QueueDialog.QueueDialogListener listener) {
        QueueDialog dialog = new QueueDialog(activity, "更换游戏");
        // In this dialog the waiting line holds the question, naming the queued game and the new
        // one.
        dialog.setWaitText("您正在排队" + queuedEntity.getGameName() + "，是否更换为" + newEntity.getGameName() + "？");
        dialog.addButton("更换游戏", new Runnable() {
            @Override
            public void run() {
                listener.onChangeGame();
            }
        });
        dialog.addButton("继续排队", new Runnable() {
            @Override
            public void run() {
                listener.onContinueQueue();
            }
        });
        // The third button calls onUserAway, not onCancelQueue, so the listener decides what
        // declining means.
        dialog.addButton("暂不", new Runnable() {
            @Override
            public void run() {
                listener.onUserAway();
            }
        });
        dialog.show();
        return dialog;
    }
}
