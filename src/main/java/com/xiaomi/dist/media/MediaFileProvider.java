/*
 * Exposes files through the AndroidX FileProvider and adds no behavior of its own.
 */
package com.xiaomi.dist.media;

import androidx.core.content.FileProvider;

public class MediaFileProvider extends FileProvider {
}
