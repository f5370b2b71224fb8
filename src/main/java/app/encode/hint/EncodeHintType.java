package app.encode.hint;

/**
 * Hints that may be passed to an encoder to control its output.
 */
public enum EncodeHintType {
  /** Level of error correction. */
  ERROR_CORRECTION,

  /** Desired version for QR Code. */
  QRCODE_VERSION,

  /** Character set of the encoded content. */
  CHARACTER_SET,

  /** Shape to use when encoding to Data Matrix format. */
  DATA_MATRIX_SHAPE,

  /** Minimum barcode size. */
  MIN_SIZE,

  /** Maximum barcode size. */
  MAX_SIZE,

  /** Margin to use when generating the barcode. */
  MARGIN,

  /** Whether to use compact mode for PDF417. */
  PDF417_COMPACT,
  /** What compaction mode to use for PDF417. */
  PDF417_COMPACTION,
  /** The minimum and maximum number of rows and columns for PDF417. */
  PDF417_DIMENSIONS,

  /** Number of data layers for Aztec. */
  AZTEC_LAYERS,

  /** Segment setting used while encoding. */
  ENCODING_SEGMENT
}
