/*
 * Turns text into a QR module matrix for QrCodeGenerator by handing the work on to ZXing core's
 * Encoder. Content is encoded as UTF-8, and the symbol is never smaller than the version asked for:
 * the content is encoded at the requested version, and only where it does not fit there does ZXing
 * pick the smallest version that fits. getMaxCapacity reads the data codeword count of a version at
 * level M from ZXing's version table.
 */
package io.github.zenverel.qrcode.core;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码编码器
 * 基于ZXing将文本编码为二维码模块矩阵，供QrCodeGenerator绘制
 */
public final class QrCodeEncoder {

    /**
     * 纠错级别
     */
    public enum ErrorCorrectionLevel {
        /** 中等纠错级别（约15%） */
        M(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M);

        /** 对应的ZXing纠错级别 */
        private final com.google.zxing.qrcode.decoder.ErrorCorrectionLevel zxingLevel;

        ErrorCorrectionLevel(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel zxingLevel) {
            this.zxingLevel = zxingLevel;
        }
    }

    /**
     * 私有构造函数，防止实例化
     */
    private QrCodeEncoder() {
        // 工具类，禁止实例化
    }

    /**
     * 将内容编码为二维码模块矩阵（不含静区）
     *
     * @param content 二维码内容（按UTF-8编码）
     * @param version 最低版本号，内容需要更高版本时自动升高
     * @param level 纠错级别
     * @return 模块矩阵，按[行][列]索引，true表示深色模块
     * @throws IllegalArgumentException 当内容超出版本40的容量时
     */
    public static boolean[][] encode(String content, int version, ErrorCorrectionLevel level) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.UTF_8.name());
        hints.put(EncodeHintType.QR_VERSION, version);
        try {
            QRCode code;
            try {
                code = Encoder.encode(content, level.zxingLevel, hints);
            } catch (WriterException tooBigForVersion) {
                // The content does not fit the requested version, so ZXing picks the smallest
                // larger one that fits.
                hints.remove(EncodeHintType.QR_VERSION);
                code = Encoder.encode(content, level.zxingLevel, hints);
            }
            ByteMatrix modules = code.getMatrix();
            boolean[][] matrix = new boolean[modules.getHeight()][modules.getWidth()];
            for (int y = 0; y < matrix.length; y++) {
                for (int x = 0; x < matrix[y].length; x++) {
                    // ByteMatrix.get takes the column first, then the row.
                    matrix[y][x] = modules.get(x, y) == 1;
                }
            }
            return matrix;
        } catch (WriterException e) {
            throw new IllegalArgumentException("二维码内容过长，无法编码: " + e.getMessage(), e);
        }
    }

    /**
     * 获取指定版本在M级纠错下的数据码字数（字节）
     *
     * @param version 版本号（1-40）
     * @return 数据码字数，如V1为16
     */
    public static int getMaxCapacity(int version) {
        Version v = Version.getVersionForNumber(version);
        return v.getTotalCodewords()
                - v.getECBlocksForLevel(ErrorCorrectionLevel.M.zxingLevel).getTotalECCodewords();
    }
}
