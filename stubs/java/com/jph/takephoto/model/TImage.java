// Stands in for the TakePhoto library (com.jph.takephoto): one picked or taken image.
package com.jph.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {

    private final String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** The compressed copy, or null when no compression was configured. */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
