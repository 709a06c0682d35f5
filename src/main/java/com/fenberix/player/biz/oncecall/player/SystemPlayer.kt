/*
 * Plays an asset through one android MediaPlayer and tracks its own PLAY_STATE value, which each
 * control call checks first. open resets and prepares the player asynchronously, and the prepared
 * callback sets PREPARED and starts playback. The checks compare the constants numerically, so
 * their order is relied on.
 */
package com.fenberix.player.biz.oncecall.player

import android.media.AudioAttributes
import android.media.MediaPlayer

class SystemPlayer : IPlayer {

    private val mediaPlayer: MediaPlayer = MediaPlayer()

    private val audioAttributes = AudioAttributes.Builder()
        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        .setUsage(AudioAttributes.USAGE_MEDIA).build()
    override var state: Int = PLAY_STATE_INIT

    override fun open(item: MediaItem, isLoop: Boolean) {
        // use closes the descriptor when this block ends; MediaPlayer needs it open only while
        // setDataSource runs.
        item.fileFileDescriptor.use {
            mediaPlayer.reset()
            mediaPlayer.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            mediaPlayer.setAudioAttributes(audioAttributes)
            mediaPlayer.isLooping = isLoop
            mediaPlayer.prepareAsync()
            mediaPlayer.setOnPreparedListener {
                // 准备
                state = PLAY_STATE_PREPARED;
                start()
            }
        }
    }


    override fun start() {
        // PREPARED, PLAY and PAUSE pass this check, but INIT, RELEASE and STOP do not, so a
        // stopped player must be opened again.
        if (state >= PLAY_STATE_PREPARED) {
            state = PLAY_STATE_PLAY
            mediaPlayer.start()
        }

    }

    override fun pause() {
        if (state == PLAY_STATE_PLAY) {
            state = PLAY_STATE_PAUSE
            mediaPlayer.pause()
        }
    }

    override fun stop() {
        if (state > PLAY_STATE_STOP) {
            state = PLAY_STATE_STOP
            mediaPlayer.stop()
        }
    }

    override fun release() {
        state = PLAY_STATE_RELEASE
        mediaPlayer.release()
    }


}
