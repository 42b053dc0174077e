package com.iqiyi.finance.bankcardscan.matrix;

/**
 * 截取图片数据的类，图片原始数据公用，简单代理
 */
public final class CroppedByteMatrix extends ByteMatrix {

    private final byte[] data;
    private final int left;
    private final int top;
    private final int imageWidth;
    private final int imageHeight;

    /**
     * Initialize this Bitmatrix for shared
     *
     * @param data view data
     * @param width preview width
     * @param height preview height
     * @param left  left of the box
     * @param top   top of the box
     * @param regionWidth region width
     * @param regionHeight region height
     * @param rotate180 rotate180 flag
     */
    public CroppedByteMatrix(byte[] data, int width, int height, int left, int top,
                             int regionWidth, int regionHeight, boolean rotate180) {
        super(regionWidth, regionHeight);

        // Requires left + regionWidth <= width and top + regionHeight <= height.
        if ((left + regionWidth) > width || (top + regionHeight) > height) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.data = data;
        this.imageWidth = width;
        this.imageHeight = height;
        this.left = left;
        this.top = top;

        // This changes the shared data array in place, so every other holder of that array sees
        // the changed region.
        if (rotate180)
            rotate180(regionWidth, regionHeight);
    }

    /**
     * @param y Initialize the row value, this row is the cropped image in
     *          the original data. 该行的数据
     * @param row Provide a buffer that is large enough to represent the single row(width)
     * @return row data
     */
    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }

        // Rows are imageWidth bytes apart in data. For example, imageWidth 640, left 10, top 5 and
        // y 2 give (2+5)*640+10 = 4490.
        int offset = (y + top) * imageWidth + left;
        System.arraycopy(data, offset, row, 0, width);

        return row;
    }

    public byte[] getCroppedData() {

        long time = System.currentTimeMillis();
        //数据尺寸缩放
        int dw = getWidth() / 1;
        int dh = getHeight() / 1;
        byte[] cropData = new byte[dw * dh];

        int offset = top * imageWidth + left;
        //实现相隔插值采样
        byte[] rawData = data;
        for (int y = 0; y < dh; y++) {
            int index = y * dw;
            for (int x = 0; x < dw; x++) {
                // The step is 1 in both directions, so the region is copied row by row at full
                // size.
                cropData[index + x] = (byte) (rawData[1 * x + offset] & 0xff);
            }
            offset += imageWidth * 1;
        }

        return cropData;
    }

    /**
     * Reverses each row of the region in place by swapping bytes from both ends; row order is
     * kept. For width 5, half is 2: bytes 0 and 4 swap, 1 and 3 swap, and 2 stays.
     */
    private void rotate180(int regionWidth, int regionHeight)
    {
        int l, r;
        int offset = top * imageWidth + left;
        int half = regionWidth / 2;
        for (int y = 0; y < regionHeight; y++)
        {
            l = offset + half;
            r = offset + regionWidth - 1;

            for (int i = offset; i < l; i++, r--)
            {
                byte tt = data[i];
                data[i] = data[r];
                data[r] = tt;
            }

            offset += imageWidth;
        }
    }

}
