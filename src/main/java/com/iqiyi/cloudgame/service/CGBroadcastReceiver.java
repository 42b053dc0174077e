/*
 * Listens for a broadcast that carries a game id and a status, and ends the queue for the game
 * that GameQueueService currently holds. It reads that game through the service's static getter,
 * so it acts only while a queue entity is set; it then stops the service and hides the overlay
 * window.
 */
package com.iqiyi.cloudgame.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.view.overlay.QueueOverlayManager;

import org.velreren.android.corejar.debug.DebugLog;

public class CGBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
              // Loads the split-install resources into the receiver's context before any other
              // work.
              SplitInstallHelper.loadResources(this,context);
    DebugLog.d("CGBroadcastReceiver", "onReceive");
    if (intent != null) {
      String gameId = intent.getStringExtra("game_id");
      String gameStatus = intent.getStringExtra("game_status");
      GamePlayEntity playEntity = GameQueueService.getGamePlayEntity();
      DebugLog.d("CGBroadcastReceiver", "gameId=" + gameId + ",gameStatus=" + gameStatus);
      // Only a status-2 broadcast for the game currently held by GameQueueService stops the queue.
      // A missing extra reads as null, and a different game id is ignored.
      if (playEntity != null && "2".equals(gameStatus) && TextUtils.equals(gameId,
          playEntity.getGameId())) {
        DebugLog.d("CGBroadcastReceiver", "will GameQueueService");
        Intent queueIntent = new Intent(context, GameQueueService.class);
        // If the service is running, stopping it runs its onDestroy cleanup. The overlay is also
        // hidden here directly.
        context.stopService(queueIntent);
        QueueOverlayManager.getInstance().updateQueueWindow(false, null, -1);
      }
    }
  }
}
