/*
 * Stand-in for the aacdecoder-android library (an AAC decoder with native code and sound output,
 * which no registry serves). It opens the stream and reads it on its own thread until stop() or
 * the stream's end, with no decoding and no sound.
 */
package com.spoledge.aacdecoder;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AACPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile PlayerCallback playerCallback;

    private volatile HttpURLConnection connection;

    private volatile boolean stopped;

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void playAsync(final String url) {
        new Thread(new Runnable() {
            public void run() {
                play(url);
            }
        }, "AACPlayer").start();
    }

    public void stop() {
        stopped = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    /**
     * Of the callbacks only playerStarted and playerException are ever made here; the other four
     * are never called.
     */
    private void play(String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (stopped) {
                return;
            }
            InputStream in = connection.getInputStream();
            mainHandler.post(new Runnable() {
                public void run() {
                    if (!stopped && playerCallback != null) {
                        playerCallback.playerStarted();
                    }
                }
            });
            byte[] buffer = new byte[4096];
            while (!stopped && in.read(buffer) != -1) {
            }
            in.close();
        } catch (final IOException e) {
            mainHandler.post(new Runnable() {
                public void run() {
                    if (!stopped && playerCallback != null) {
                        playerCallback.playerException(e);
                    }
                }
            });
        }
    }
}
