/*
 * Stand-in for the game module's activity (the real game is not rebuilt here): a plain screen
 * where each tap scores a point; leaving it stores the score in GameScore.points.
 */
package helgi.flappybirdgame;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class FlappyBirdGame extends Activity {

    private int score;
    private TextView scoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scoreView = new TextView(this);
        scoreView.setGravity(Gravity.CENTER);
        scoreView.setTextSize(32);
        scoreView.setText("Tap to score: 0");
        scoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score++;
                scoreView.setText("Tap to score: " + score);
            }
        });
        setContentView(scoreView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameScore.points = String.valueOf(score);
    }
}
