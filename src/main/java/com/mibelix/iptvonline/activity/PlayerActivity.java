/*
 * Plays one stream full screen. The address arrives in the launching intent, and playback starts
 * once the video view reports it is prepared.
 */
package com.mibelix.iptvonline.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.mibelix.iptvonline.R;

public class PlayerActivity extends AppCompatActivity implements OnPreparedListener {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        //Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Get Channel Data
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry the stream address under "url_key".
        String url = bundle.getString("url_key");

        videoView = findViewById(R.id.videoPlayer);
        // The listener is set before the URI so the callback that starts playback is in place when
        // loading begins.
        videoView.setOnPreparedListener(this);
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    public void onPrepared() {
        videoView.start();
    }
}
