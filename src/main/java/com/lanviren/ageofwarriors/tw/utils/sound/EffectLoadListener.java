package com.lanviren.ageofwarriors.tw.utils.sound;

import android.media.SoundPool;

import java.util.ArrayList;

/**
 * Starts an effect that play() could not start because its sound was still loading. The stream is
 * recorded under the same path so stop and volume calls reach it.
 */
class EffectLoadListener implements SoundPool.OnLoadCompleteListener {
    final EffectPlayer owner;
    final boolean loop;
    final String path;
    final int soundId;
    /**
     * The listener this one replaced on the pool; loads of other samples go on to it.
     */
    final EffectLoadListener previous;

    EffectLoadListener(EffectPlayer owner, boolean loop, String path, int soundId, EffectLoadListener previous) {
        this.owner = owner;
        this.loop = loop;
        this.path = path;
        this.soundId = soundId;
        this.previous = previous;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        System.out.println("sampleId status:" + sampleId + " " + status);
        // Another sample goes on to the listener this one replaced. Status 0 means the load
        // succeeded. Any other status, or a sample that no play() waits for (a plain preload),
        // plays nothing and records no stream.
        if (sampleId != soundId) {
            if (previous != null) {
                previous.onLoadComplete(soundPool, sampleId, status);
            }
        } else if (status == 0) {
            int streamId = owner.pool.play(sampleId, owner.leftVolume, owner.rightVolume, 1, loop ? -1 : 0, 1.0f);

            ArrayList<Integer> streams = owner.playingStreams.get(path);

            if (streams == null) {
                streams = new ArrayList<Integer>();
                owner.playingStreams.put(path, streams);
            }

            streams.add(streamId);
        }
    }
}
