package com.drarivio.applecamera.oscamera.models;

/**
 * A photo or video of the camera folder: its full path and its file name.
 */
public class ImageShow {
    /**
     * A full path. Its extension (.mp4 or not) decides whether the slider plays the file or
     * decodes it.
     */
    private String pathImage;
    private String nameImage;

    public ImageShow(String pathImage, String nameImage) {
        this.pathImage = pathImage;
        this.nameImage = nameImage;
    }

    public String getPathImage() {
        return pathImage;
    }

    public String getNameImage() {
        return nameImage;
    }
}
