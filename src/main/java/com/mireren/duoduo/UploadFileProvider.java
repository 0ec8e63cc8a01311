/*
 * Declares a FileProvider subclass that adds no behavior of its own.
 */
package com.mireren.duoduo;

import android.support.v4.content.FileProvider;

public class UploadFileProvider extends FileProvider {
}
