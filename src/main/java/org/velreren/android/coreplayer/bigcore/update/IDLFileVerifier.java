package org.velreren.android.coreplayer.bigcore.update;

/** Checks a downloaded library package and unpacks it. */
public interface IDLFileVerifier {
    boolean unzipAndVerfy(String zipPath, LibraryItem item);
}
