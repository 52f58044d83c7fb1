/*
 * Turns a QrCodeConfig into a BufferedImage in three steps run under one per-instance lock. It
 * checks the config, gets a module matrix from QrCodeEncoder at a version no lower than the
 * configured one, and paints each true module as a square cell inside a margin. findMinVersion
 * estimates the encoded bit length of the content in numeric, alphanumeric or byte mode for each
 * candidate version. calculateCellSize turns the requested pixel size into whole-pixel cells.
 */
package io.github.zenverel.qrcode.core;

import io.github.zenverel.qrcode.config.QrCodeConfig;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.ReentrantLock;

public class QrCodeGenerator {
    
    /**
     * Serialises generate calls made on the same instance; separate instances each have their own
     * lock and do not block each other.
     */
    private final ReentrantLock lock = new ReentrantLock();
    
    public BufferedImage generate(QrCodeConfig config) {
        lock.lock();
        // unlock sits in finally so that a failed validation or encoding still releases the lock
        // for the next caller.
        try {
            validateConfig(config);
            boolean[][] matrix = generateQrMatrix(config);
            return createImageFromMatrix(matrix, config);
        } finally {
            lock.unlock();
        }
    }
    
    private void validateConfig(QrCodeConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("二维码配置不能为空");
        }
        
        String content = config.getContent();
        if (content == null || content.trim().isEmpty()) {
            throw new IllegalArgumentException("二维码内容不能为空");
        }
    }
    
    private boolean[][] generateQrMatrix(QrCodeConfig config) {
        String content = config.getContent();
        // Relies on the Version constants being declared in order: V4.ordinal() is 3, which gives
        // 4.
        int versionNumber = config.getVersion().ordinal() + 1;
        int neededVersion = findMinVersion(content, versionNumber);
        // The version can only move up from the configured one, never down.
        if (neededVersion > versionNumber) {
            versionNumber = neededVersion;
        }
        // Error correction is fixed at level M for every image and is not part of the config.
        return QrCodeEncoder.encode(content, versionNumber, QrCodeEncoder.ErrorCorrectionLevel.M);
    }

    private int findMinVersion(String content, int minVersion) {
        int dataLen = content.getBytes(StandardCharsets.UTF_8).length;

        // Check if content is numeric or alphanumeric
        boolean isNumeric = true;
        boolean isAlphanum = true;
        // Classifies the content. It stays numeric while every char is a digit and alphanumeric
        // while every char is in the uppercase set below. The first char outside that set clears
        // both flags and ends the scan, so lowercase text such as "hello" falls to byte mode.
        for (char c : content.toCharArray()) {
            if (c < '0' || c > '9') isNumeric = false;
            String ALPHANUM = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:";
            if (ALPHANUM.indexOf(c) < 0) {
                isAlphanum = false;
                isNumeric = false;
                break;
            }
        }

        // Try each version from minVersion to 40
        for (int v = minVersion; v <= 40; v++) {
            int capacity = QrCodeEncoder.getMaxCapacity(v);
            if (isNumeric) {
                // Numeric mode uses 4 mode bits plus a 10, 12 or 14 bit count, then 10 bits per
                // three digits and 4 or 7 bits for a leftover one or two. For example, "12345" at
                // V1 is 14 + 10 + 7 = 31 bits.
                int modeBits = 4 + (v <= 9 ? 10 : (v <= 26 ? 12 : 14));
                int dataBits = modeBits + (content.length() / 3) * 10;
                int rem = content.length() % 3;
                if (rem == 1) dataBits += 4;
                else if (rem == 2) dataBits += 7;
                dataBits += Math.max(0, Math.min(4, capacity * 8 - dataBits));
                if (dataBits <= capacity * 8) return v;
            } else if (isAlphanum) {
                // Alphanumeric mode packs pairs of chars into 11 bits and an odd last char into 6.
                // For example, "AB1" at V1 is 13 + 11 + 6 = 30 bits.
                int modeBits = 4 + (v <= 9 ? 9 : (v <= 26 ? 11 : 13));
                int dataBits = modeBits + (content.length() / 2) * 11 + (content.length() % 2) * 6;
                dataBits += Math.max(0, Math.min(4, capacity * 8 - dataBits));
                if (dataBits <= capacity * 8) return v;
            } else {
                // Byte mode counts UTF-8 bytes, not chars, so a typical Chinese character costs 3
                // bytes, or 24 bits. For example, "Hello" at V1 is 12 + 40 = 52 bits.
                int modeBits = 4 + (v <= 9 ? 8 : 16);
                int dataBits = modeBits + dataLen * 8;
                dataBits += Math.max(0, Math.min(4, capacity * 8 - dataBits));
                if (dataBits <= capacity * 8) return v;
            }
        }
        return 40;
    }
    
    private BufferedImage createImageFromMatrix(boolean[][] matrix, QrCodeConfig config) {
        int dimension = matrix.length;
        int margin = config.getMargin().getModules();
        // With MEDIUM, margin FOUR and a 33-module matrix, cellSize is 300 / (33 + 8) = 7, so
        // imageSize is 33 * 7 + 2 * 4 * 7 = 287 px.
        int cellSize = calculateCellSize(config.getSize(), dimension, margin);
        int imageSize = dimension * cellSize + 2 * margin * cellSize;
        
        BufferedImage image = new BufferedImage(imageSize, imageSize, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        
        try {
            // The whole image, margin included, is filled with the background first and the
            // modules are painted on top; reversing the order would cover the modules.
            g.setColor(config.getBackgroundColor());
            g.fillRect(0, 0, imageSize, imageSize);
            
            g.setColor(config.getQrColor());
            
            for (int y = 0; y < dimension; y++) {
                for (int x = 0; x < dimension; x++) {
                    // matrix is indexed [row][column], so y picks the row and x the column.
                    if (matrix[y][x]) {
                        int startX = margin * cellSize + x * cellSize;
                        int startY = margin * cellSize + y * cellSize;
                        g.fillRect(startX, startY, cellSize, cellSize);
                    }
                }
            }
            
            return image;
        } finally {
            // dispose runs after the return value is computed and releases the Graphics2D; the
            // returned image itself stays usable.
            g.dispose();
        }
    }
    
    private int calculateCellSize(QrCodeConfig.Size size, int dimension, int margin) {
        int totalMargin = 2 * margin;
        int availableSize = Math.min(size.getWidth(), size.getHeight());
        // The margin is counted in modules, so it shares the pixels with the matrix. Integer
        // division drops the remainder. max keeps each cell at least 1 px when matrix and margin
        // have more modules than there are available pixels, since that case would otherwise give
        // 0.
        int cellSize = availableSize / (dimension + totalMargin);
        return Math.max(cellSize, 1);
    }
    
    /**
     * Builds a config from all Builder defaults. Blank content throws IllegalArgumentException
     * from the Builder before the lock is taken.
     */
    public BufferedImage generate(String content) {
        return generate(QrCodeConfig.getDefault(content));
    }
}
