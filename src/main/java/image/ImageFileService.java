package image;

/**
 * The file access ImageDecoderParams creates once when it is loaded; it has no state and nothing
 * calls into it yet.
 */
public final class ImageFileService {
}
