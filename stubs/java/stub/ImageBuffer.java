// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.ImageBuffer, a holder of encoded image bytes that Image.toBufferObject fills.
package stub;

public final class ImageBuffer implements Value<ImageBuffer> {
    private static final Codes CODES = Codes.IMAGE;

    byte[] data = new byte[0];

    @Override
    public void assign(ImageBuffer source) {
        data = source.data.clone();
    }

    public static int nInitialize(long[] pHandle) {
        return Handles.create(pHandle, new ImageBuffer());
    }

    public static int nDispose(long[] pHandle) {
        return Handles.dispose(pHandle, ImageBuffer.class, CODES);
    }

    public static int nCopyTo(long handle, long mCopy) {
        return Handles.copyTo(handle, mCopy, ImageBuffer.class, CODES);
    }

    public static int nGetData(long handle, byte[] mData, int[] pMDataSize) {
        ImageBuffer buffer = Handles.get(handle, ImageBuffer.class);
        if (buffer == null) return CODES.invalidHandle;
        return CODES.fill(buffer.data, mData, pMDataSize);
    }
}
