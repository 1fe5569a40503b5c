// Stands in for the TakePhoto library (com.jph.takephoto): limits a compressed image keeps to.
package com.jph.takephoto.compress;

public class CompressConfig implements java.io.Serializable {

    /** Largest file size in bytes. */
    int maxSize = 100 * 1024;
    /** Largest width or height in pixels. */
    int maxPixel = 1200;

    private CompressConfig() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
