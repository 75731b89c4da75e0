// Part of the stand-in for the native face library: answers the native methods of
// eu.id3.face.FaceEncoder. An encoder handle stands for an instance of this class, which keeps the
// encoder's settings. In place of the network, a template's features are the grey inner face
// resampled to 16 x 16.
package stub;

import eu.id3.face.FaceError;
import eu.id3.face.FaceModel;
import eu.id3.face.FaceTemplateFormat;
import eu.id3.face.ProcessingUnit;

import java.util.Map;

public final class FaceEncoder {
    private static final Codes CODES = Codes.FACE;
    /** The template format each encoder model gives. */
    static final Map<Integer, Integer> FORMATS = Map.of(
            FaceModel.FACE_ENCODER_8A.getValue(), FaceTemplateFormat.V8A.getValue(),
            FaceModel.FACE_ENCODER_8B.getValue(), FaceTemplateFormat.V8B.getValue(),
            FaceModel.FACE_ENCODER_9A.getValue(), FaceTemplateFormat.V9A.getValue(),
            FaceModel.FACE_ENCODER_9B.getValue(), FaceTemplateFormat.V9B.getValue(),
            FaceModel.FACE_PERIOCULAR_ENCODER_2A.getValue(), FaceTemplateFormat.PERIOCULAR_V2A.getValue());
    private static final int SIDE = 16;

    private int model = FaceModel.FACE_ENCODER_9A.getValue();
    private int unit = ProcessingUnit.CPU.getValue();
    private int threads = 1;

    private FaceEncoder() {}

    private static FaceEncoder find(long handle) {
        return Handles.get(handle, FaceEncoder.class);
    }

    public static int nInitialize(long[] pHandle) {
        return Handles.create(pHandle, new FaceEncoder());
    }

    public static int nDispose(long[] pHandle) {
        return Handles.dispose(pHandle, FaceEncoder.class, CODES);
    }

    public static int nGetModel(long handle, int[] modelArray) {
        FaceEncoder encoder = find(handle);
        if (encoder == null) return CODES.invalidHandle;
        modelArray[0] = encoder.model;
        return 0;
    }

    /** Only an encoder model, one that gives a template format. */
    public static int nSetModel(long handle, int model) {
        FaceEncoder encoder = find(handle);
        if (encoder == null) return CODES.invalidHandle;
        if (!FORMATS.containsKey(model)) return CODES.invalidParameter;
        encoder.model = model;
        return 0;
    }

    public static int nGetProcessingUnit(long handle, int[] processingUnitArray) {
        FaceEncoder encoder = find(handle);
        if (encoder == null) return CODES.invalidHandle;
        processingUnitArray[0] = encoder.unit;
        return 0;
    }

    public static int nSetProcessingUnit(long handle, int processingUnit) {
        FaceEncoder encoder = find(handle);
        if (encoder == null) return CODES.invalidHandle;
        encoder.unit = processingUnit;
        return 0;
    }

    public static int nGetThreadCount(long handle, int[] threadCountArray) {
        FaceEncoder encoder = find(handle);
        if (encoder == null) return CODES.invalidHandle;
        threadCountArray[0] = encoder.threads;
        return 0;
    }

    public static int nSetThreadCount(long handle, int threadCount) {
        FaceEncoder encoder = find(handle);
        if (encoder == null) return CODES.invalidHandle;
        if (threadCount < 1) return CODES.invalidParameter;
        encoder.threads = threadCount;
        return 0;
    }

    /**
     * Quality grows with the inner face's contrast c (standard deviation of its 16 x 16 grey cells)
     * and with the IOD: 1000 x c / (c + 32) x iod / (iod + 32).
     */
    public static int nComputeQuality(long handle, long imageHandle, long detectedFaceHandle, int[] qualityArray) {
        ImageData image = Handles.get(imageHandle, ImageData.class);
        FaceData face = Handles.get(detectedFaceHandle, FaceData.class);
        int err = check(find(handle), image, face, FaceModel.FACE_ENCODING_QUALITY_ESTIMATOR_3A.getValue());
        if (err != 0) return err;
        float[] cells = cells(image, face);
        double contrast = 0;
        for (float cell : cells) {
            contrast += cell * cell;
        }
        contrast = Math.sqrt(contrast / cells.length);
        double iod = face.iod();
        qualityArray[0] = (int) Math.round(1000 * contrast / (contrast + 32) * iod / (iod + 32));
        return 0;
    }

    /** Features: the inner face's 16 x 16 grey cells less their mean, divided by their norm. */
    public static int nCreateTemplate(long handle, long imageHandle, long detectedFaceHandle, long templateHandle) {
        FaceEncoder encoder = find(handle);
        ImageData image = Handles.get(imageHandle, ImageData.class);
        FaceData face = Handles.get(detectedFaceHandle, FaceData.class);
        TemplateData template = Handles.get(templateHandle, TemplateData.class);
        if (encoder == null || template == null) return CODES.invalidHandle;
        int err = check(encoder, image, face, encoder.model);
        if (err != 0) return err;
        template.format = FORMATS.get(encoder.model);
        template.features = cells(image, face);
        template.normalize();
        return 0;
    }

    /** The checks both calls share: handles, the model on the encoder's unit, the face, the image. */
    private static int check(FaceEncoder encoder, ImageData image, FaceData face, int model) {
        if (encoder == null || image == null || face == null) return CODES.invalidHandle;
        int err = Models.check(model, encoder.unit);
        if (err != 0) return err;
        if (face.landmarks.items.size() != 5) return FaceError.INVALID_LANDMARKS.getValue();
        if (face.iod() < 8) return FaceError.INVALID_IOD.getValue();
        if (!image.is8Bits()) return FaceError.INVALID_PIXEL_FORMAT.getValue();
        // The inner face, not the whole box: the face's outline against the background is alike for
        // every face, while the eyes, nose and mouth tell faces apart.
        return face.inner(image.width, image.height) == null ? CODES.invalidParameter : 0;
    }

    /**
     * The inner face resampled to 16 x 16: each cell is the mean grey of its share of the box
     * (at least one pixel), less the mean of all cells.
     */
    private static float[] cells(ImageData image, FaceData face) {
        int[] r = face.inner(image.width, image.height);
        float[] cells = new float[SIDE * SIDE];
        float mean = 0;
        for (int cy = 0; cy < SIDE; cy++) {
            int y0 = r[1] + cy * (r[3] - r[1]) / SIDE;
            int y1 = Math.max(y0 + 1, r[1] + (cy + 1) * (r[3] - r[1]) / SIDE);
            for (int cx = 0; cx < SIDE; cx++) {
                int x0 = r[0] + cx * (r[2] - r[0]) / SIDE;
                int x1 = Math.max(x0 + 1, r[0] + (cx + 1) * (r[2] - r[0]) / SIDE);
                long sum = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        sum += image.grey(x, y);
                    }
                }
                cells[cy * SIDE + cx] = (float) sum / ((y1 - y0) * (x1 - x0));
                mean += cells[cy * SIDE + cx] / cells.length;
            }
        }
        for (int i = 0; i < cells.length; i++) {
            cells[i] -= mean;
        }
        return cells;
    }
}
