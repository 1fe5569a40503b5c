// Stands in for the TakePhoto library (com.jph.takephoto): options for picking from the gallery.
package com.jph.takephoto.model;

public class TakePhotoOptions {

    /** true picks with ACTION_PICK (the gallery app), false with ACTION_GET_CONTENT (any document picker). */
    boolean withOwnGallery;

    private TakePhotoOptions() {
    }

    public boolean isWithOwnGallery() {
        return withOwnGallery;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
