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

    EffectLoadListener(EffectPlayer owner, boolean loop, String path) {
        this.owner = owner;
        this.loop = loop;
        this.path = path;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        System.out.println("sampleId status:" + sampleId + " " + status);
        // Status 0 means the load succeeded. Any other status, or a sample that play() is not
        // waiting for (a plain preload), plays nothing and records no stream.
        if (status == 0 && sampleId == owner.pendingSoundId) {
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
