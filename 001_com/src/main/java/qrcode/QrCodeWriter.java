/*
 * Encodes a non-empty string as a QR code and renders it into a BitMatrix at least as large as
 * requested. encode checks the arguments and reads the error correction level and margin from the
 * hints, defaulting to L and 4 modules. It then has the library Encoder build the module matrix.
 * renderResult scales each module to a square block of pixels and centres the code in the output.
 */
package qrcode;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Map;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

public final class QrCodeWriter implements Writer{

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Contents must be non-null and non-empty, and only the QR_CODE format is accepted.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        // Zero is allowed; the output then grows to the smallest size that fits the code plus its
        // margin.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
                    height);
        }

        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint value is read through toString and valueOf, so either the enum or its
                // name such as "H" works; an unknown name throws IllegalArgumentException.
                errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // A margin value that is not an integer makes parseInt throw
                // NumberFormatException.
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }
        //生成qrcode2矩阵
        QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
        //将qrcode2的bytematrix转换为bitmatrix
        return renderResult(code, width, height, quietZone);
    }

    private static BitMatrix renderResult(QRCode code, int width, int height, int quietZone) {
        ByteMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // The quiet zone is added on both sides, hence the shift by one (times two).
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
        // The output is never smaller than the matrix plus margins, whatever size was requested.
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // One integer scale is used for both axes so that modules stay square. Example: a 21x21
        // matrix with margin 4 gives 29; a 100x50 request gives min(3, 1) = 1, with left padding
        // 39 and top padding 14.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
        // dimensions. For example, if input is 25x25 the qrWidth will be 33. If the output width is 105,
        // each qrWidth 33 module wide will be scaled by 3, multiple=3. But 33 * 3 = 99, so we want a
        // left/rightPadding to account for the remaining 6px of width.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix output =  new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                // Only cells equal to 1 are painted; all other pixels stay unset as background.
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }
}
