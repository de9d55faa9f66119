/*
 * Stand-in for the removed com.sun.image.codec.jpeg.JPEGEncodeParam (outside code):
 * holds the quality that JPEGImageEncoder hands on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

    float quality = 0.75f;

    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }
}
