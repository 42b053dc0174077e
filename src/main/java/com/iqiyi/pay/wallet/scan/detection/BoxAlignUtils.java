package com.iqiyi.pay.wallet.scan.detection;

import android.graphics.Bitmap;

import com.iqiyi.finance.bankcardscan.matrix.ByteMatrix;

/**
 * Tells whether a card's four edges lie on the edges of the scan frame. The frame area of a
 * preview image (luminance) is checked in a band along each side: an edge counts as aligned when
 * most of the band's positions show a strong brightness step across it.
 */
public class BoxAlignUtils {
    /** Band depth, in per mille of the frame's short side. */
    private static final int BAND_PER_MILLE = 80;
    /** Brightness step that marks an edge. */
    private static final int EDGE_STEP = 40;
    /** Share (percent) of positions along a side that must show the step. */
    private static final int EDGE_SHARE = 60;

    public static class AlignResult {
        /** Left, top, right, bottom. */
        public final boolean[] aligned = new boolean[4];
        /** The frame area as a grey bitmap, set only when all four edges are aligned. */
        public Bitmap cardBitmap;

        public boolean isAllAligned() {
            return aligned[0] && aligned[1] && aligned[2] && aligned[3];
        }
    }

    public static AlignResult align(ByteMatrix frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[][] lum = new int[height][width];
        byte[] row = new byte[width];
        for (int y = 0; y < height; y++) {
            row = frame.getRow(y, row);
            for (int x = 0; x < width; x++) {
                lum[y][x] = row[x] & 0xFF;
            }
        }
        int band = Math.max(2, Math.min(width, height) * BAND_PER_MILLE / 1000);

        AlignResult result = new AlignResult();
        result.aligned[0] = hasVerticalEdge(lum, 0, band, height);
        result.aligned[1] = hasHorizontalEdge(lum, 0, band, width);
        result.aligned[2] = hasVerticalEdge(lum, width - band, width, height);
        result.aligned[3] = hasHorizontalEdge(lum, height - band, height, width);
        if (result.isAllAligned()) {
            result.cardBitmap = toBitmap(lum, width, height);
        }
        return result;
    }

    /** Columns x0..x1: for each row, is there a step between neighbouring columns? */
    private static boolean hasVerticalEdge(int[][] lum, int x0, int x1, int height) {
        int hits = 0;
        for (int y = 0; y < height; y++) {
            for (int x = x0; x < x1 - 1; x++) {
                if (Math.abs(lum[y][x + 1] - lum[y][x]) >= EDGE_STEP) {
                    hits++;
                    break;
                }
            }
        }
        return hits * 100 >= height * EDGE_SHARE;
    }

    /** Rows y0..y1: for each column, is there a step between neighbouring rows? */
    private static boolean hasHorizontalEdge(int[][] lum, int y0, int y1, int width) {
        int hits = 0;
        for (int x = 0; x < width; x++) {
            for (int y = y0; y < y1 - 1; y++) {
                if (Math.abs(lum[y + 1][x] - lum[y][x]) >= EDGE_STEP) {
                    hits++;
                    break;
                }
            }
        }
        return hits * 100 >= width * EDGE_SHARE;
    }

    private static Bitmap toBitmap(int[][] lum, int width, int height) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v = lum[y][x];
                pixels[y * width + x] = 0xFF000000 | (v << 16) | (v << 8) | v;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
