package androidmads.library.qrgenearator;

/**
 * Stand-in for the QRGenerator library's QRGContents (library not on Maven Central): the kinds of
 * content a QRGEncoder can encode. Only plain text is supported here.
 */
public final class QRGContents {

    private QRGContents() {
    }

    public static final class Type {

        /** The data is encoded as it is. */
        public static final String TEXT = "TEXT";

        private Type() {
        }
    }
}
