package com.velreren.share;

import androidx.core.content.FileProvider;

/** Hands the files a share writes (images for other apps) out as content URIs (authority <package>.share.fileprovider). */
public class ShareFileProvider extends FileProvider {
}
