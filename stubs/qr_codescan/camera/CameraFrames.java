// Stand-in for the device camera behind the scan screen (qr_codescan.mian.MipcaActivityCapture):
// a camera is a device, so the preview frames it would deliver are put here by whoever drives the
// app (a test, a dev tool) and handed out one by one, in the camera's preview format (NV21: the
// first width*height bytes are the luminance plane, which is all a QR decoder reads).
package qr_codescan.camera;

import java.util.LinkedList;

public class CameraFrames {

    /** One preview frame. */
    public static class Frame {
        public final byte[] data;
        public final int width;
        public final int height;

        public Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    private static final LinkedList<Frame> frames = new LinkedList<Frame>();

    /** Queues a frame, as if the camera had just captured it. */
    public static synchronized void put(byte[] data, int width, int height) {
        frames.add(new Frame(data, width, height));
    }

    /** The next captured frame, or null while the camera has delivered none. */
    public static synchronized Frame next() {
        return frames.poll();
    }

    public static synchronized void clear() {
        frames.clear();
    }
}
