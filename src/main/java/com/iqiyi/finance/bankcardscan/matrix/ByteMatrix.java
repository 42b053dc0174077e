/*
 * Base class for a width-by-height grid of 8-bit luminance values that is read one row at a time.
 * Subclasses supply getRow, and toString uses it to draw the grid as text, one character per cell
 * and one line per row.
 */
package com.iqiyi.finance.bankcardscan.matrix;

/**
 * 图片数据裁剪后的实现矩阵，二维
 *
 */
public abstract class ByteMatrix {

    private final int width;
    private final int height;

    protected ByteMatrix(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * @param y 截取的行数
     * @param row 该行的数据
     * @return byte[] 该行的数据
     */
    public abstract byte[] getRow(int y, byte[] row);

    @Override
    public final String toString() {
        byte[] row = new byte[width];
        StringBuilder result = new StringBuilder(height * (width + 1));
        for (int y = 0; y < height; y++) {
            // getRow may hand back a different array than the one passed in, so the returned array
            // is kept and reused for the next row.
            row = getRow(y, row);
            for (int x = 0; x < width; x++) {
                // Each byte is read as unsigned and falls into one of four equal bands. For
                // example 0x90 (144) is at least 0x80 and below 0xC0, so it prints '.'.
                int luminance = row[x] & 0xFF;
                char c;
                if (luminance < 0x40) {
                    c = '#';
                } else if (luminance < 0x80) {
                    c = '+';
                } else if (luminance < 0xC0) {
                    c = '.';
                } else {
                    c = ' ';
                }
                result.append(c);
            }
            result.append('\n');
        }
        return result.toString();
    }
}
