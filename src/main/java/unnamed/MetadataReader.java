/*
 * Detects a stream's file type with FileTypeDetector, dispatches to the matching format reader,
 * then records the detected type as an extra directory. The File overload opens and closes the
 * stream, supplies the file length for readers that need random access, and afterwards passes the
 * file and the result to FileMetadataWriter.
 */
package unnamed;

import com.drew.imaging.FileType;
import com.drew.imaging.FileTypeDetector;
import com.drew.imaging.ImageProcessingException;
import com.drew.imaging.avi.AviMetadataReader;
import com.drew.imaging.bmp.BmpMetadataReader;
import com.drew.imaging.eps.EpsMetadataReader;
import com.drew.imaging.gif.GifMetadataReader;
import com.drew.imaging.heif.HeifMetadataReader;
import com.drew.imaging.ico.IcoMetadataReader;
import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.mp4.Mp4MetadataReader;
import com.drew.imaging.png.PngMetadataReader;
import com.drew.imaging.psd.PsdMetadataReader;
import com.drew.imaging.quicktime.QuickTimeMetadataReader;
import com.drew.imaging.raf.RafMetadataReader;
import com.drew.imaging.tiff.TiffMetadataReader;
import com.drew.imaging.wav.WavMetadataReader;
import com.drew.imaging.webp.WebpMetadataReader;
import com.drew.lang.RandomAccessStreamReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.file.FileSystemMetadataReader;
import com.drew.metadata.file.FileTypeDirectory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MetadataReader {
    public static Metadata readMetadata(File file) throws ImageProcessingException, IOException {
        InputStream inputStream = new FileInputStream(file);
        Metadata readMetadata;
        try {
            // The stream is closed in finally even when a reader throws, and FileMetadataWriter
            // runs only after a successful read.
            readMetadata = readMetadata(inputStream, file.length());
        } finally {
            inputStream.close();
        }
        new FileSystemMetadataReader().read(file, readMetadata);
        return readMetadata;
    }

    public static Metadata readMetadata(InputStream inputStream, long streamLength) throws ImageProcessingException, IOException {
        BufferedInputStream bufferedInputStream;
        // An existing BufferedInputStream is reused so that detection and reading share one buffer
        // and one position.
        if (inputStream instanceof BufferedInputStream) {
            bufferedInputStream = (BufferedInputStream) inputStream;
        } else {
            bufferedInputStream = new BufferedInputStream(inputStream);
        }
        FileType fileType = FileTypeDetector.detectFileType(bufferedInputStream);
        Metadata readByType = readByType(bufferedInputStream, streamLength, fileType);
        // Added after the format reader, so every result, including the empty default, carries a
        // FileTypeDirectory.
        readByType.addDirectory(new FileTypeDirectory(fileType));
        return readByType;
    }

    public static Metadata readByType(InputStream inputStream, long streamLength, FileType fileType) throws IOException, ImageProcessingException {
        switch (fileType) {
            case Jpeg:
                return JpegMetadataReader.readMetadata(inputStream);
            case Tiff:
            case Arw:
            case Cr2:
            case Nef:
            case Orf:
            case Rw2:
                // TIFF-based formats get a RandomAccessStreamReader built with 2048 and the known
                // stream length, because TIFF directories point to their data by offset.
                return TiffMetadataReader.readMetadata(new RandomAccessStreamReader(inputStream, 2048, streamLength));
            case Psd:
                return PsdMetadataReader.readMetadata(inputStream);
            case Png:
                return PngMetadataReader.readMetadata(inputStream);
            case Bmp:
                return BmpMetadataReader.readMetadata(inputStream);
            case Gif:
                return GifMetadataReader.readMetadata(inputStream);
            case Ico:
                return IcoMetadataReader.readMetadata(inputStream);
            case Pcx:
                return StreamParser.parse(inputStream);
            case WebP:
                return WebpMetadataReader.readMetadata(inputStream);
            case Raf:
                return RafMetadataReader.readMetadata(inputStream);
            case Avi:
                return AviMetadataReader.readMetadata(inputStream);
            case Wav:
                return WavMetadataReader.readMetadata(inputStream);
            case QuickTime:
                return QuickTimeMetadataReader.readMetadata(inputStream);
            case Mp4:
                return Mp4MetadataReader.readMetadata(inputStream);
            case Mp3:
                return StreamLoader.parse(inputStream);
            case Eps:
                return EpsMetadataReader.readMetadata(inputStream);
            case Heif:
                return HeifMetadataReader.readMetadata(inputStream);
            // Unknown is the only detected type that raises an error.
            case Unknown:
                throw new ImageProcessingException("File format could not be determined");
            // Detected types without a reader here get an empty Metadata, which still receives the
            // file-type directory.
            default:
                return new Metadata();
        }
    }
}
