/*
 * Callback for a tap on a photo, identified by its list position.
 */
package com.mivorio.dev623844.app699914;

public interface PhotoClickListener
{
    void onPhotoClick(int position);
}
