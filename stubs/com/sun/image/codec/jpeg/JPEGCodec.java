/*
 * Stand-in for the removed com.sun.image.codec.jpeg.JPEGCodec (outside code):
 * only the member that ResultFrame calls. The encoding itself is done by javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
