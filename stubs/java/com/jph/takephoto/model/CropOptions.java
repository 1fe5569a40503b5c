// Stands in for the TakePhoto library (com.jph.takephoto): how a picked image is cropped.
package com.jph.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {

    /** Aspect ratio of the centred crop; 0 keeps the image's own ratio. */
    int aspectX;
    int aspectY;
    /** Size in pixels the crop is scaled to; 0 keeps the cropped size. */
    int outputX;
    int outputY;

    private CropOptions() {
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
