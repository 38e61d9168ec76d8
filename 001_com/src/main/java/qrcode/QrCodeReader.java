/*
 * Decodes a QR code from a binarized image into a Result carrying text, raw bytes, corner points
 * and metadata. When the PURE_BARCODE hint is present, decode samples the module grid straight
 * from the image through sampleGrid and computeModuleSize. Otherwise the library Detector locates
 * the code and samples its bits. Both paths feed the same Decoder field. After decoding, the
 * points are mirror-corrected if the decoder asks for it, and optional byte segments, error
 * correction level and structured append data are attached as metadata.
 */
package qrcode;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.google.zxing.qrcode.detector.Detector;

import java.util.List;
import java.util.Map;

public class QrCodeReader implements Reader{
    /**
     * Shared zero-length array used as the result points on the pure-barcode path, where no finder
     * positions are measured.
     */
    private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

    /**
     * One decoder per reader, reused by every decode call.
     */
    private final Decoder decoder=new Decoder();

    /**
     * 计算二维码的模块大小，即二维码中最小单元的像素大小。
     * 该方法从二维码的左上角位置沿对角线遍历，测量出模块的大小，并返回该大小。
     */
    private static float computeModuleSize(int[] topLeftOfCode, BitMatrix image) throws NotFoundException {
        // 获取图像的高度和宽度
        int height = image.getHeight();
        // Walks diagonally from the top-left dark pixel and counts colour changes; inBlack starts
        // true because that start pixel is on.
        int width = image.getWidth();

        // 计算二维码角点的起始位置，定义一个布尔值初始为黑块，计数器用于记录颜色切换的次数
        int x = topLeftOfCode[0];
        int y = topLeftOfCode[1];
        boolean inBlack = true;
        int transitions = 0;

        // 沿对角线遍历图像，统计颜色切换次数
        while (x < width && y < height) {
            // 检查当前像素是否与先前的像素颜色不同，如果不同则计数器加一
            if (inBlack != image.get(x, y)) {
                // The walk stops on the fifth change, before x advances, so x is the first light
                // pixel past the finder pattern's seven-module span. Example: modules 4 px wide
                // starting at x=10 give changes at 14, 18, 30, 34 and 38, so the result is
                // (38-10)/7 = 4.0.
                if (++transitions == 5) {
                    break;
                }
                inBlack = !inBlack;
            }
            x++;
            y++;
        }

        // 如果遍历到图像边缘仍未找到足够的颜色切换，则抛出未找到的异常
        if (x == width || y == height) {
            // An edge is reached only when fewer than five changes were seen, so no module size
            // can be derived.
            throw NotFoundException.getNotFoundInstance();
        }

        // 计算并返回模块的大小
        return (x - topLeftOfCode[0]) / 7.0f;
    }

    /**
     * 从纯条形码图像中按模块采样，得到二维码的位矩阵。
     */
    private static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {
        // 获取图片边界信息
        int[] leftTopBlack = image.getTopLeftOnBit();
        int[] bottomRightBlack = image.getBottomRightOnBit();
        // A null corner means no on bit was found, so there is nothing to sample.
        if (leftTopBlack == null || bottomRightBlack == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // 计算模块大小，并确定边界的起始和结束位置
        float moduleSize = QrCodeReader.computeModuleSize(leftTopBlack, image);

        int top = leftTopBlack[1];
        int bottom = bottomRightBlack[1];
        int left = leftTopBlack[0];
        int right = bottomRightBlack[0];
        if (left >= right || top >= bottom) {
            throw NotFoundException.getNotFoundInstance();
        }
        // For a non-square bounding box, the right edge is reset from the height; the image must
        // still be wide enough for it.
        if (bottom - top != right - left) {
            // 区域不是正方形时，按高度修正右边界
            right = left + (bottom - top);
            if (right >= image.getWidth()) {
                throw NotFoundException.getNotFoundInstance();
            }
        }

        // 确定矩阵的宽度和高度（模块数），并检查其合理性
        int matrixWidth = Math.round((right - left + 1) / moduleSize);
        // Module counts are pixel spans divided by module size and rounded. Example: a 116 px span
        // at 4 px per module gives 29 modules.
        int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Only square grids are sampled; any rounding mismatch aborts.
        if (matrixHeight != matrixWidth) {
            // Only draw square matrix
            throw NotFoundException.getNotFoundInstance();
        }

        // 计算居中所需的偏移量
        int nudge = (int) (moduleSize / 2.0f);
        // Shifting by half a module moves every sample point to a module centre. Example: a 4 px
        // module gives a nudge of 2.
        top += nudge;
        left += nudge;

        // 检查是否超出矩阵的行或列
        int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
        // If the last sample column would fall past the right edge, it is pulled back, but only by
        // up to the nudge. Example: left 12, 29 modules at 4 px: 12 + 112 - 125 = -1, so nothing
        // moves.
        if (nudgedTooFarRight > 0) {
            if (nudgedTooFarRight > nudge) {
                // Neither way fits; abort
                throw NotFoundException.getNotFoundInstance();
            }
            left -= nudgedTooFarRight;
        }
        int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
        if (nudgedTooFarDown > 0) {
            if (nudgedTooFarDown > nudge) {
                // Neither way fits; abort
                throw NotFoundException.getNotFoundInstance();
            }
            top -= nudgedTooFarDown;
        }

        // 创建位图并设置像素值
        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        // Each module is read from a single pixel at the truncated offset top + y*moduleSize, left
        // + x*moduleSize.
        for (int y = 0; y < matrixHeight; y++) {
            int iOffset = top + (int) (y * moduleSize);
            for (int x = 0; x < matrixWidth; x++) {
                if (image.get(left + (int) (x * moduleSize), iOffset)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        // Passing null hints always takes the detector path.
        return decode(image, null);
    }

    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws FormatException, NotFoundException, ChecksumException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of the key is checked; its value is ignored.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            // 如果提示指示为纯条形码，则直接对图像进行解码，并使用空的结果点。
            BitMatrix bits = sampleGrid(image.getBlackMatrix());
            decoderResult = decoder.decode(bits, hints);
            points = EMPTY_POINTS;
        } else {
            // 使用二维码检测器从图像中检测二维码的位置和方向，并进行解码。
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect(hints);
            decoderResult = decoder.decode(detectorResult.getBits(), hints);
            points = detectorResult.getPoints();
        }

        // 如果解码结果包含镜像信息，则对结果点进行镜像矫正。
        if (decoderResult.getOther() instanceof QRCodeDecoderMetaData) {
            ((QRCodeDecoderMetaData) decoderResult.getOther()).applyMirroredCorrection(points);
        }

        // 创建解码结果对象，并添加必要的元数据，如字节段列表和纠错级别。
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
        // Each metadata entry is added only when the decoder produced it.
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        if (decoderResult.hasStructuredAppend()) {
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, decoderResult.getStructuredAppendSequenceNumber());
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, decoderResult.getStructuredAppendParity());
        }
        return result;
    }

    @Override
    public void reset() {
        // Currently does nothing
    }
}
