/*
 * Stand-in for the aacdecoder-android library, which no registry serves: the callback interface
 * with the methods that StreamService implements. AACPlayer calls them on the main thread.
 */
package com.spoledge.aacdecoder;

import android.media.AudioTrack;

public interface PlayerCallback {

    void playerStarted();

    void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs);

    void playerStopped(int perf);

    void playerException(Throwable t);

    void playerMetadata(String key, String value);

    void playerAudioTrackCreated(AudioTrack atrack);
}
