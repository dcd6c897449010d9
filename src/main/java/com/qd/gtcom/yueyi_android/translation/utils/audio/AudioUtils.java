/*
 * Plays audio files through one static MediaPlayer, so starting any file releases the one before
 * it. playAudio drops every pending path and plays at once, while playQueue appends a path when
 * something is playing. Completion, playback errors and setup failures all go through next, which
 * releases the player and starts the following queued path.
 */
package com.qd.gtcom.yueyi_android.translation.utils.audio;

import android.media.MediaPlayer;

import com.qd.gtcom.yueyi_android.utils.Logg;

import java.util.LinkedList;

/**
 * Plays saved audio files, one at a time.
 */
public class AudioUtils {
    private static final String TAG = "AudioUtils";
    private static final LinkedList<String> queue = new LinkedList<>();
    private static MediaPlayer player;

    public static void playAudio(String path) {
        queue.clear();
        play(path);
    }

    public static void playQueue(String path) {
        if (player != null && player.isPlaying()) {
            queue.add(path);
        } else {
            play(path);
        }
    }

    private static void play(String path) {
        release();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnCompletionListener(p -> next(p));
        mp.setOnErrorListener((p, what, extra) -> {
            Logg.e(TAG, "play error " + what + "," + extra);
            next(p);
            return true;
        });
        try {
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            Logg.e(TAG, e);
            next(mp);
        }
    }

    private static void next(MediaPlayer finished) {
        // Ignores callbacks from a player that is no longer current, so a late completion from a
        // replaced player can neither release the new one nor pop the queue.
        if (finished != player) return;
        release();
        String path = queue.poll();
        if (path != null) play(path);
    }

    private static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
