// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.FaceTemplate on the template holder TemplateData, and writes and reads its buffers.
package stub;

import eu.id3.face.FaceError;
import eu.id3.face.FaceTemplateBufferType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FaceTemplate {
    private static final Codes CODES = Codes.FACE;
    private static final int INVALID_TEMPLATE_FORMAT = FaceError.INVALID_TEMPLATE_FORMAT.getValue();
    private static final int NORMAL = FaceTemplateBufferType.NORMAL.getValue();
    private static final int CARD = FaceTemplateBufferType.CARD.getValue();
    /** Tags of the data objects: the BDT, the BIT around it, the qualifier and the threshold. */
    private static final int BDT = 0x5F2E, BIT = 0x7F60, QUALIFIER = 0x83, THRESHOLD = 0x91;

    private FaceTemplate() {}

    public static int nInitialize(long[] templateOut) {
        return Handles.create(templateOut, new TemplateData());
    }

    public static int nDispose(long[] templateRef) {
        return Handles.dispose(templateRef, TemplateData.class, CODES);
    }

    public static int nCopyTo(long source, long target) {
        return Handles.copyTo(source, target, TemplateData.class, CODES);
    }

    public static int nGetFormat(long template, int[] formatOut) {
        TemplateData data = Handles.get(template, TemplateData.class);
        if (data == null) return CODES.invalidHandle;
        formatOut[0] = data.format;
        return 0;
    }

    public static int nFromBuffer(long template, byte[] data) {
        TemplateData to = Handles.get(template, TemplateData.class);
        if (to == null) return CODES.invalidHandle;
        return read(to, data);
    }

    public static int nFromFile(long template, String path) {
        TemplateData to = Handles.get(template, TemplateData.class);
        if (to == null) return CODES.invalidHandle;
        try {
            return read(to, Files.readAllBytes(Paths.get(path)));
        } catch (IOException | RuntimeException e) {
            return CODES.invalidParameter;
        }
    }

    public static int nSave(long template, int bufferType, String path) {
        byte[][] out = new byte[1][];
        int err = write(template, bufferType, out);
        if (err != 0) return err;
        try {
            Files.write(Paths.get(path), out[0]);
            return 0;
        } catch (IOException | RuntimeException e) {
            return CODES.invalidParameter;
        }
    }

    public static int nToBuffer(long template, int bufferType, byte[] data, int[] dataSizeOut) {
        byte[][] out = new byte[1][];
        int err = write(template, bufferType, out);
        return err != 0 ? err : CODES.fill(out[0], data, dataSizeOut);
    }

    /** The BDT: the CARD buffer as one tagged data object. */
    public static int nToBdt(long template, byte[] data, int[] dataSizeOut) {
        byte[][] out = new byte[1][];
        int err = write(template, CARD, out);
        return err != 0 ? err : CODES.fill(tagged(BDT, out[0]), data, dataSizeOut);
    }

    /** The BIT: one tagged template holding the qualifier, the threshold (4 bytes) and the BDT. */
    public static int nToBit(long template, int threshold, byte referenceDataQualifier, byte[] data,
                             int[] dataSizeOut) {
        byte[][] out = new byte[1][];
        int err = write(template, CARD, out);
        if (err != 0) return err;
        byte[] bit = tagged(BIT, tagged(QUALIFIER, new byte[] { referenceDataQualifier }),
                tagged(THRESHOLD, ByteBuffer.allocate(4).putInt(threshold).array()), tagged(BDT, out[0]));
        return CODES.fill(bit, data, dataSizeOut);
    }

    /**
     * The template's buffer in out[0]: the buffer type (one byte), the format (4 bytes), then the
     * features, as floats (NORMAL) or one signed byte each, scaled so that the largest is 127 (CARD).
     * An empty template has no buffer.
     */
    private static int write(long template, int bufferType, byte[][] out) {
        TemplateData from = Handles.get(template, TemplateData.class);
        if (from == null) return CODES.invalidHandle;
        if (bufferType != NORMAL && bufferType != CARD) return CODES.invalidParameter;
        if (!FaceEncoder.FORMATS.containsValue(from.format)) return INVALID_TEMPLATE_FORMAT;
        float max = 0;
        for (float f : from.features) {
            max = Math.max(max, Math.abs(f));
        }
        ByteBuffer buffer = ByteBuffer.allocate(5 + from.features.length * (bufferType == CARD ? 1 : 4));
        buffer.put((byte) bufferType).putInt(from.format);
        for (float f : from.features) {
            if (bufferType == CARD) buffer.put((byte) Math.round(max == 0 ? 0 : f * 127 / max));
            else buffer.putFloat(f);
        }
        out[0] = buffer.array();
        return 0;
    }

    /** Reads either buffer; CARD features are scaled back to unit norm. Other bytes are refused. */
    private static int read(TemplateData to, byte[] data) {
        int n = TemplateData.FEATURES;
        if (data == null || data.length < 5) return INVALID_TEMPLATE_FORMAT;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int type = buffer.get();
        int format = buffer.getInt();
        boolean card = type == CARD && data.length == 5 + n;
        if (!card && !(type == NORMAL && data.length == 5 + 4 * n) || !FaceEncoder.FORMATS.containsValue(format)) {
            return INVALID_TEMPLATE_FORMAT;
        }
        float[] features = new float[n];
        for (int i = 0; i < n; i++) {
            features[i] = card ? buffer.get() : buffer.getFloat();
        }
        to.format = format;
        to.features = features;
        if (card) to.normalize();
        return 0;
    }

    /** One tagged data object: the tag (one or two bytes), the BER length, the values. */
    private static byte[] tagged(int tag, byte[]... values) {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        for (byte[] v : values) {
            value.writeBytes(v);
        }
        int length = value.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xff) out.write(tag >> 8);
        out.write(tag);
        if (length > 0xff) out.write(new byte[] { (byte) 0x82, (byte) (length >> 8), (byte) length }, 0, 3);
        else if (length > 0x7f) out.write(new byte[] { (byte) 0x81, (byte) length }, 0, 2);
        else out.write(length);
        out.writeBytes(value.toByteArray());
        return out.toByteArray();
    }
}
