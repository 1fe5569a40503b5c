// Stands in for the TakePhoto library (com.jph.takephoto): one picked or taken image.
package com.jph.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {

    private String compressPath;

    /** The compressed copy, or null when no compression was configured. */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
