/*
 * Rotates a luma plane followed by a chroma area of interleaved byte pairs by 90, 180 or 270
 * degrees, and each method returns a new array of width*height*3/2 bytes. The chroma area is read
 * as height/2 rows of imageWidth bytes. Each pair is moved as a unit, with its two bytes kept in
 * order.
 */
package com.gallarel.sipdex.utils;

public class YUV420Utils {

    /**
     * Each output luma row is one input column, taken from the rightmost column leftward and read
     * top to bottom, so the result is imageHeight wide and imageWidth tall.
     */
    public static byte[] yuv420_rotate_to_270(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        // Rotate the Y luma
        int i = 0;
        for (int x = imageWidth - 1; x >= 0; x--) {
            for (int y = 0; y < imageHeight; y++) {
                yuv[i] = data[y * imageWidth + x];
                i++;
            }
        }
        // Rotate the U and V color components
        i = imageWidth * imageHeight;
        // x lands on the second byte of each pair, starting from the right, and the pair (x-1, x)
        // is copied together down every chroma row.
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i] = data[(imageWidth * imageHeight) + (y * imageWidth) + (x - 1)];
                i++;
                yuv[i] = data[(imageWidth * imageHeight) + (y * imageWidth) + x];
                i++;
            }
        }
        return yuv;
    }

    /**
     * The luma bytes are simply reversed, and the chroma pairs are taken from the end back to the
     * start.
     */
    public static byte[] yuv420_rotate_to_180(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        // Rotate the Y luma
        int i = 0;
        for (int y = imageHeight - 1; y >= 0; y--) {
            for (int x = imageWidth - 1; x >= 0; x--) {
                yuv[i] = data[y * imageWidth + x];
                i++;
            }
        }
        // Rotate the U and V color components, keeping the byte order inside each pair
        int uvPos = imageWidth * imageHeight * 3 / 2 - 1;
        // Example: chroma bytes a b c d come out as c d a b.
        for (; uvPos >= imageWidth * imageHeight; uvPos -= 2) {
            yuv[i] = data[uvPos - 1];
            i++;
            yuv[i] = data[uvPos];
            i++;
        }

        return yuv;
    }

    /**
     * Each output luma row is one input column, from left to right, read from the bottom row up.
     */
    public static byte[] yuv420_rotate_to_90(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        // Rotate the Y luma
        int i = 0;
        int startPos = (imageHeight - 1) * imageWidth;
        for (int x = 0; x < imageWidth; x++) {
            int kPos = startPos;
            for (int y = imageHeight - 1; y >= 0; y--) {
                yuv[i] = data[kPos + x];
                i++;
                kPos -= imageWidth;
            }
        }
        // Rotate the U and V color components
        i = imageWidth * imageHeight * 3 / 2 - 1;
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            int kPos = imageWidth * imageHeight;
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i] = data[kPos + x];
                i--;
                yuv[i] = data[kPos + (x - 1)];
                i--;
                kPos += imageWidth;
            }
        }
        return yuv;
    }
}
