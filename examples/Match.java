// Matches the largest face of two images: prints the match score and whether it passes
// FaceMatcherThreshold.FMR10000. Run from the project's root after the build, as the README shows:
//   java -cp target/classes:target/stubs/classes examples/Match.java detector.model encoder.model a.png b.png
import eu.id3.face.DetectedFace;
import eu.id3.face.DetectedFaceList;
import eu.id3.face.FaceDetector;
import eu.id3.face.FaceEncoder;
import eu.id3.face.FaceLibrary;
import eu.id3.face.FaceMatcher;
import eu.id3.face.FaceMatcherThreshold;
import eu.id3.face.FaceModel;
import eu.id3.face.FaceNative;
import eu.id3.face.FaceTemplate;
import eu.id3.face.Image;
import eu.id3.face.PixelFormat;
import eu.id3.face.ProcessingUnit;

import java.io.File;
import java.nio.file.Paths;

public class Match {
    public static void main(String[] args) {
        if (args.length != 4) {
            System.err.println("usage: Match detector.model encoder.model image1 image2");
            System.exit(2);
        }
        // Before any face class loads the library: the stand-in built in target/stubs/. System.load
        // takes an absolute path, and FaceNative joins it to the file name, so it ends with a separator.
        FaceNative.setPath(Paths.get("target", "stubs").toAbsolutePath() + File.separator);
        FaceLibrary.loadModel(args[0], FaceModel.FACE_DETECTOR_3B, ProcessingUnit.CPU);
        FaceLibrary.loadModel(args[1], FaceModel.FACE_ENCODER_9A, ProcessingUnit.CPU);
        try (FaceDetector detector = new FaceDetector(); FaceEncoder encoder = new FaceEncoder();
             FaceMatcher matcher = new FaceMatcher();
             FaceTemplate first = encode(detector, encoder, args[2]);
             FaceTemplate second = encode(detector, encoder, args[3])) {
            int score = matcher.compareTemplates(first, second);
            boolean match = score >= FaceMatcherThreshold.FMR10000.getValue();
            System.out.println("score " + score + ": " + (match ? "match" : "no match") + " at FMR10000");
        }
    }

    /** The template of the largest face detected in the image file. */
    static FaceTemplate encode(FaceDetector detector, FaceEncoder encoder, String path) {
        try (Image image = Image.fromFile(path, PixelFormat.BGR_24BITS);
             DetectedFaceList faces = detector.detectFaces(image);
             DetectedFace face = faces.getLargestFace()) {
            return encoder.createTemplate(image, face);
        }
    }
}
