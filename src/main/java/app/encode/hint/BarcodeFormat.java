package app.encode.hint;

/**
 * The one-dimensional formats the SDK's own encoders write ({@code BarcodeWriter3}).
 */
public enum BarcodeFormat {
  CODABAR,
  CODE_39,
  CODE_93,
  CODE_128,
  EAN_8,
  EAN_13,
  ITF,
  UPC_A,
  UPC_E,
  /** ISBN, written as its EAN-13. */
  ISBN,
  /** Extended (full ASCII) Code 39. */
  ECODE_39,
  ITF_14,
  CHINA_POST,
  MATRIX_25,
  INDUSTRIAL_25
}
