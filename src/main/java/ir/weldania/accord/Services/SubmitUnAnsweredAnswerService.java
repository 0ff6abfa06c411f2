/*
 * Started service that passes one game result, read from its start Intent, to
 * GameApiService.submitUnAnsweredAnswer.
 */
package ir.weldania.accord.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import ir.weldania.accord.ApiService.GameApiService;

public class SubmitUnAnsweredAnswerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it can only be started.
        return null;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ACC9RD", "onStartCommand: ");
        GameApiService gameApiService = new GameApiService(this);
        // Each missing extra reads as 0.
        gameApiService.submitUnAnsweredAnswer(intent.getIntExtra("game_id",0),
                intent.getIntExtra("player_id",0),
                intent.getIntExtra("status",0),
                intent.getIntExtra("unanswered",0),
                intent.getIntExtra("player1_score",0),
                intent.getIntExtra("player2_score",0),
                intent.getIntExtra("winnerId",0));
        // START_NOT_STICKY: the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }
}
