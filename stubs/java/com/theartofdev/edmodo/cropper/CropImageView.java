// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper): only the
// CropShape that the app passes to CropImage.ActivityBuilder.setCropShape.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    private CropImageView() {
    }
}
