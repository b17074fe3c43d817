package com.bravano.vvportal.viewer.video.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * The video view of a video on a book page; the reader's media service keeps it so that the
 * full-screen player can borrow it. It tells its {@link GestureListener} of touches and taps.
 */
public class FullScreenVideoView extends VideoView {

    /** Told what the member does on the video. */
    public interface GestureListener {
        /** A long press, which the view does not act on. */
        void onVideoLongPress();

        /** A finger went down on the video. */
        void onUserInteract();

        /** A tap on the video shows or hides the controls. */
        void onToolbarToggle();
    }

    private final GestureDetector detector;
    private GestureListener gestureListener;
    private MediaPlayer.OnVideoSizeChangedListener sizeChangeListener;

    public FullScreenVideoView(Context context) {
        this(context, null);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onToolbarToggle();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onVideoLongPress();
                }
            }
        });
    }

    public void setGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    /** Told when the player learns the video's size; set on the player once it is prepared. */
    public void setVideoSizeChangeListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        this.sizeChangeListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // The player exists only once prepared, so the size listener goes on it then, before the
        // caller's callback. A null listener is passed through unwrapped.
        super.setOnPreparedListener(listener == null ? null : mp -> {
            // Read at prepare time, so it may be set any time before the video prepares.
            if (sizeChangeListener != null) {
                mp.setOnVideoSizeChangedListener(sizeChangeListener);
            }
            listener.onPrepared(mp);
        });
    }

    /** Lays the video out at its own size, fitted into the view. */
    public void setVideoSize(int width, int height) {
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    /** Stops playback; the video must be given its source again to play. */
    public void stop() {
        // stopPlayback releases the player, so playing again needs a new setVideoURI or
        // setVideoPath.
        stopPlayback();
    }

    /** Frees the player while the screen is away; resume() takes it up again. */
    public void release() {
        suspend();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, touches are swallowed and the detector is not fed.
        if (gestureListener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                gestureListener.onUserInteract();
            }
            detector.onTouchEvent(event);
        }
        // Always true: the video keeps every touch, so views behind never see it.
        return true;
    }
}
