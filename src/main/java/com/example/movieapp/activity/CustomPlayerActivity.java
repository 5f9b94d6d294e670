/*
 * Plays one movie full screen in the JZVD player, using a stream address taken from the launching
 * intent. onCreate binds the player, reads the intent's movie and URL, and then asks ApiUtil to
 * resolve the playable path. Playback starts only in that callback. Back presses go through a
 * confirmation dialog that pauses playback. Confirming saves the position to the SQLite history
 * when more than five minutes were watched; onDestroy runs the same check.
 */
package com.example.movieapp.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.jzvd.OnErrorListener;

import com.example.movieapp.R;
import com.example.movieapp.constant.Constant;
import com.example.movieapp.db.SQLite;
import com.example.movieapp.listener.OnPathFinishListener;
import com.example.movieapp.model.Movie;
import com.example.movieapp.util.ApiUtil;
import com.google.android.youtube.player.YouTubeBaseActivity;

import java.util.HashMap;

/**
 * Implements the player's OnErrorListener so that playback errors reported by JzvdStd surface as a
 * toast.
 */
public class CustomPlayerActivity extends YouTubeBaseActivity implements OnErrorListener {

    private final String TAG = CustomPlayerActivity.class.getSimpleName();

    private JzvdStd videoView;

    private String movieUrl;
    private Movie movie;
    /**
     * Set true by the player's onPlaying callback and false by onPause.
     */
    private boolean isPlayingVideo;

    /**
     * The fullscreen flag is added before super.onCreate so it is already on the window when the
     * layout is inflated. initComponents and getBundleData must both run before getPath, because
     * its callback uses videoView, movie and movieUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWindowFlag();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_player);

        initComponents();
        getBundleData();

        getPath();
    }

    private void setWindowFlag() {
        // hide status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void getPath() {
        Log.e(TAG, "getPath: " + movie);
        // The result arrives asynchronously, and videoView stays untouched until it does.
        ApiUtil.getInstance().getMoviePath(movieUrl, new OnPathFinishListener() {
            @Override
            public void onSuccess(HashMap<String, String> headerMap) {
                Log.e(TAG, "onSuccess: " + headerMap.toString());

                // The same map supplies the stream URL under map_key_path and is also attached as
                // the request headers the player sends.
                JZDataSource data = new JZDataSource(headerMap.get(Constant.map_key_path), movie.getTitle());
                data.headerMap = headerMap;

                videoView.setVisibility(View.VISIBLE);
                // setUp must run before startVideo so the player has a source to open.
                videoView.setUp(data, 1);
                videoView.setScreenFullscreen();
                videoView.startVideo();
                videoView.setOnStateChangeListener(new Jzvd.OnStateChangeListener() {
                    @Override
                    public void onPlaying() {
                        isPlayingVideo = true;

                        // Each time playback enters the playing state, a subtitle load is
                        // scheduled 5000 ms later on a Handler bound to the current looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoView.mediaInterface.addSubtitle("https://media.example/android/greyhound_en.srt");
                            }
                        }, 5000);
                    }

                    @Override
                    public void onPause() {
                        isPlayingVideo = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void onFail() {
                // On failure the player is never set up, so nothing plays.
                Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Playback is paused right after the dialog is shown. Cancel, or dismissing the dialog,
        // resumes it.
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle).create();
        alertDialog.setMessage(getResources().getString(R.string.msg_close_player_question));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.txt_finish),
                (dialog, which) -> {
                    dialog.dismiss();
                    // The position is saved before super.onBackPressed finishes the activity and
                    // before the videos are released, while the position can still be read.
                    saveOnHistory();
                    super.onBackPressed();
                    Jzvd.releaseAllVideos();
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.txt_cancel),
                (dialog, which) -> {
                    dialog.dismiss();
                    Jzvd.goOnPlayOnResume();
                });
        alertDialog.setOnCancelListener(dialog -> Jzvd.goOnPlayOnResume());
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorText2));

        Jzvd.goOnPlayOnPause();
    }

    /**
     * Only positions above 300000 ms count. For example, 299000 saves nothing, while 420000 is
     * stored on the movie and inserted into history.
     */
    private void saveOnHistory() {
        if (videoView.getCurrentPositionWhenPlaying() > 300000) {
            // save for only is played more than 5 min
            movie.setLastPlayingPosition(videoView.getCurrentPositionWhenPlaying());
            SQLite.getInstance(this).insertHistoryItem(movie);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the player before the activity pauses; onResume resumes it only after
        // super.onResume.
        Jzvd.goOnPlayOnPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        saveOnHistory();
        super.onDestroy();
    }

    private void initComponents() {
        // bind views
        videoView = findViewById(R.id.video_view);

        // click listeners
        videoView.setOnBackButtonListener(this::onBackPressed);
        // The player's own back button leads to the same confirmation dialog as the system back
        // key.
        videoView.setOnErrorListener(this::onError);
    }

    private void getBundleData() {
        // Both extras are read here. getPath uses them without a null check.
        movieUrl = getIntent().getStringExtra(Constant.bundle_key_movie_url);
        movie = getIntent().getParcelableExtra(Constant.bundle_key_movie);
    }

    @Override
    public void onError() {
        Toast.makeText(getApplicationContext(), R.string.toast_not_available_in_your_region, Toast.LENGTH_LONG).show();
    }

}
