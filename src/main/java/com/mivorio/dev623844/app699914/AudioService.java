/*
 * Lists the four playback states an audio service passes through.
 */
package com.mivorio.dev623844.app699914;

public final class AudioService
{
    public enum PlaybackState
    {
        Preparing, Playing, Paused, Stopped
    }
}
