package com.zerog.ia.installer;

/*
 * A piece showing one image, given by its path and file name.
 */
public interface SimpleImageResourceUser {
    /**
     * The path and the file name are kept apart; the image is the file of that name under the
     * path.
     */
    String getImagePath();

    void setImagePath(String imagePath);

    String getImageName();

    void setImageName(String imageName);
}
