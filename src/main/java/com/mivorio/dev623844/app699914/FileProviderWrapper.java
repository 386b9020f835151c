/*
 * Subclasses the support FileProvider without adding any behavior.
 */
package com.mivorio.dev623844.app699914;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{
}
