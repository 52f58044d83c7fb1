/*
 * Offers static entry points that turn text or configuration objects into QR images and write them
 * to single files or ZIP archives. Plain images come from one shared QrCodeGenerator, and styled
 * images come from a StyleAssembler that wraps that same generator. Results flow one way: configs
 * go to a generator or assembler, which returns a BufferedImage, which is then optionally passed
 * to saveToFile or saveImagesToZip. Batch methods build the whole image list in memory first and
 * only then open the output file. The class holds no mutable state of its own beyond the two
 * shared helpers.
 */
package io.github.zenverel.qrcode;

import io.github.zenverel.qrcode.config.QrCodeConfig;
import io.github.zenverel.qrcode.core.QrCodeGenerator;
import io.github.zenverel.qrcode.style.StyleAssembler;
import io.github.zenverel.qrcode.style.StyleConfig;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * SimpleQrCode 简化工具类
 * 提供最简单易用的API接口，支持二维码生成、样式处理和文件保存
 *
 * 使用示例：
 * <pre>
 * // 基本使用
 * BufferedImage qrcode = SimpleQrCode.generate("https://example.com");
 *
 * // 带样式
 * BufferedImage styledQr = SimpleQrCode.generateWithStyle(
 *     "https://example.com",
 *     "示例二维码",
 *     "ID: 123456",
 *     "备注信息"
 * );
 *
 * // 保存到文件
 * SimpleQrCode.saveToFile(qrcode, new File("qrcode.png"));
 *
 * // 自定义配置
 * QrCodeConfig config = SimpleQrCode.qrConfigBuilder("Test")
 *     .size(QrCodeConfig.Size.LARGE)
 *     .qrColor(Color.BLUE)
 *     .build();
 * BufferedImage customQr = SimpleQrCode.generateWithStyle(config, StyleConfig.getDefault());
 * </pre>
 *
 * 主要功能：
 * - 生成纯二维码（无样式）
 * - 生成业务样式二维码（包含标题、ID、备注信息）
 * - 将二维码保存为文件
 * - 提供默认配置和构建器快捷方法
 */
public class SimpleQrCode {

    /**
     * One generator instance is shared by every call and every thread. The test class runs it
     * concurrently from ten threads, so any state added to it must tolerate parallel use.
     */
    private static final QrCodeGenerator QR_GENERATOR = new QrCodeGenerator();
    /**
     * The assembler is built on the same generator, so the QR part of a styled image is produced
     * exactly as a plain one would be.
     */
    private static final StyleAssembler STYLE_ASSEMBLER = new StyleAssembler(QR_GENERATOR);

    /**
     * 私有构造函数，防止实例化
     */
    private SimpleQrCode() {
        // 工具类，禁止实例化
    }

    // ========== 基本使用方法 ==========

    /**
     * 生成最基本的二维码（无样式），使用默认配置
     *
     * @param content 二维码内容
     * @return 生成的二维码图片
     * @throws IllegalArgumentException 当内容为空时
     */
    public static BufferedImage generate(String content) {
        // Content validation happens inside the generator. The tests expect both "" and null to
        // raise IllegalArgumentException here.
        return QR_GENERATOR.generate(content);
    }

    /**
     * 生成带自定义配置的二维码（无样式）
     *
     * @param content 二维码内容
     * @param size 二维码尺寸
     * @param margin 边框大小
     * @param version 二维码版本
     * @param qrColor 二维码模块颜色
     * @param backgroundColor 背景颜色
     * @return 生成的二维码图片
     */
    public static BufferedImage generate(String content, QrCodeConfig.Size size, QrCodeConfig.Margin margin,
                                         QrCodeConfig.Version version, Color qrColor, Color backgroundColor) {
        // Assembles a one-off config from the six arguments and sends it down the same generator
        // path used by the config-based methods.
        QrCodeConfig config = new QrCodeConfig.Builder(content)
                .size(size)
                .margin(margin)
                .version(version)
                .qrColor(qrColor)
                .backgroundColor(backgroundColor)
                .build();
        return QR_GENERATOR.generate(config);
    }

    // ========== 样式二维码生成方法 ==========

    /**
     * 生成带默认样式的二维码
     *
     * @param content 二维码内容
     * @param title 标题文本
     * @param id ID文本
     * @param remark 备注文本
     * @return 生成的样式二维码图片
     */
    public static BufferedImage generateWithStyle(String content, String title, String id, String remark) {
        // All four strings go straight to the assembler, which chooses the layout. The tests show
        // that this path yields a 400x600 image.
        return STYLE_ASSEMBLER.assemble(content, title, id, remark);
    }

    /**
     * 生成带自定义样式的二维码
     * 完全自定义二维码配置和样式配置
     *
     * @param qrConfig 二维码配置
     * @param styleConfig 样式配置
     * @return 生成的样式二维码图片
     */
    public static BufferedImage generateWithStyle(QrCodeConfig qrConfig, StyleConfig styleConfig) {
        return STYLE_ASSEMBLER.assemble(qrConfig, styleConfig);
    }

    // ========== 文件保存方法 ==========

    /**
     * 将二维码图片保存到文件（指定格式）
     * 父目录不存在时自动创建
     *
     * @param image 二维码图片
     * @param file 目标文件对象
     * @param format 图片格式（如：png, jpg, gif等），为空时使用png
     * @throws IOException 当文件保存失败或格式不受支持时
     * @throws IllegalArgumentException 当图片或文件为null时
     */
    public static void saveToFile(BufferedImage image, File file, String format) throws IOException {
        // Both null checks run before any directory is created, so an invalid call leaves the file
        // system untouched.
        if (image == null) {
            throw new IllegalArgumentException("二维码图片不能为空");
        }
        if (file == null) {
            throw new IllegalArgumentException("目标文件不能为空");
        }
        // A null or whitespace-only format, such as "  ", falls back to "png".
        if (format == null || format.trim().isEmpty()) {
            format = "png";
        }
        // For "out/qr/a.png", the folders out/qr are created first so the write does not fail on a
        // missing directory. For "a.png", getParentFile is null and this step is skipped.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // ImageIO.write answers false when no writer takes this format and image; that is a
        // failed save, not a quiet success.
        if (!ImageIO.write(image, format, file)) {
            throw new IOException("不支持的图片格式: " + format);
        }
    }

    /**
     * 将二维码图片保存到文件（使用默认PNG格式）
     *
     * @param image 二维码图片
     * @param file 目标文件对象
     * @throws IOException 当文件保存失败时
     * @throws IllegalArgumentException 当图片或文件为null时
     */
    public static void saveToFile(BufferedImage image, File file) throws IOException {
        // Fixes the format to PNG. The file extension is not consulted.
        saveToFile(image, file, "png");
    }

    /**
     * 将二维码图片保存到文件（指定文件路径和格式）
     *
     * @param image 二维码图片
     * @param filePath 文件路径
     * @param format 图片格式（如：png, jpg, gif等），为空时使用png
     * @throws IOException 当文件保存失败时
     * @throws IllegalArgumentException 当图片为null时
     */
    public static void saveToFile(BufferedImage image, String filePath, String format) throws IOException {
        // A null filePath fails in the File constructor with NullPointerException before the image
        // and file checks run.
        saveToFile(image, new File(filePath), format);
    }

    /**
     * 将二维码图片保存到文件（指定文件路径，使用默认PNG格式）
     *
     * @param image 二维码图片
     * @param filePath 文件路径
     * @throws IOException 当文件保存失败时
     * @throws IllegalArgumentException 当图片为null时
     */
    public static void saveToFile(BufferedImage image, String filePath) throws IOException {
        saveToFile(image, new File(filePath), "png");
    }

    // ========== 快捷配置方法 ==========

    /**
     * 创建QrCodeConfig构建器（快捷方法）
     *
     * @param content 二维码内容
     * @return QrCodeConfig构建器
     */
    public static QrCodeConfig.Builder qrConfigBuilder(String content) {
        // Each call returns a fresh builder, so builders are never shared between callers.
        return new QrCodeConfig.Builder(content);
    }

    /**
     * 创建StyleConfig构建器（快捷方法）
     *
     * @return StyleConfig构建器
     */
    public static StyleConfig.Builder styleConfigBuilder() {
        return new StyleConfig.Builder();
    }

    /**
     * 获取默认的QrCodeConfig（快捷方法）
     *
     * @param content 二维码内容
     * @return 默认配置的QrCodeConfig
     */
    public static QrCodeConfig defaultQrConfig(String content) {
        return QrCodeConfig.getDefault(content);
    }

    /**
     * 获取默认的StyleConfig（快捷方法）
     *
     * @return 默认样式的StyleConfig
     */
    public static StyleConfig defaultStyleConfig() {
        return StyleConfig.getDefault();
    }

    // ========== 便捷方法 ==========

    /**
     * 快速生成纯二维码并保存到文件
     *
     * @param content 二维码内容
     * @param filePath 保存路径
     * @throws IOException 当文件保存失败时
     * @throws IllegalArgumentException 当内容为空时
     */
    public static void quickGenerateAndSave(String content, String filePath) throws IOException {
        // If the content is rejected, generate throws before any file is opened or created.
        BufferedImage image = generate(content);
        saveToFile(image, filePath);
    }

    /**
     * 快速生成带样式的二维码并保存到文件
     *
     * @param content 二维码内容
     * @param title 标题文本
     * @param id ID文本
     * @param remark 备注文本
     * @param filePath 保存路径
     * @throws IOException 当文件保存失败时
     */
    public static void quickGenerateWithStyleAndSave(String content, String title, String id, String remark,
                                                     String filePath) throws IOException {
        // The styled image is fully rendered before the path is touched, so a rendering failure
        // creates no file.
        BufferedImage image = generateWithStyle(content, title, id, remark);
        saveToFile(image, filePath);
    }

    // ========== 批量处理方法 ==========

    /**
     * 批量生成纯二维码（无样式）
     * 按每个配置分别生成一个二维码
     *
     * @param configs 二维码配置列表
     * @return 生成的二维码图片列表
     */
    public static List<BufferedImage> batchGenerate(List<QrCodeConfig> configs) {
        List<BufferedImage> images = new ArrayList<>();
        // Output order matches input order, one image per config. An empty list yields an empty
        // list without error.
        for (QrCodeConfig config : configs) {
            images.add(QR_GENERATOR.generate(config));
        }
        return images;
    }

    /**
     * 批量生成带样式的二维码
     * 使用不同的二维码配置和样式配置生成多个二维码
     *
     * @param qrConfigs 二维码配置列表
     * @param styleConfigs 样式配置列表
     * @return 生成的二维码图片列表
     * @throws IllegalArgumentException 当两个配置列表长度不匹配时
     */
    public static List<BufferedImage> batchGenerateWithStyle(List<QrCodeConfig> qrConfigs, List<StyleConfig> styleConfigs) {
        // The length check runs before any rendering, so mismatched lists, for example three
        // configs and two styles, cost no image work.
        if (qrConfigs.size() != styleConfigs.size()) {
            throw new IllegalArgumentException("二维码配置和样式配置数量必须相同");
        }
        List<BufferedImage> images = new ArrayList<>();
        for (int i = 0; i < qrConfigs.size(); i++) {
            // Index i pairs the i-th QR config with the i-th style, so reordering one list changes
            // the pairing.
            images.add(generateWithStyle(qrConfigs.get(i), styleConfigs.get(i)));
        }
        return images;
    }

    /**
     * 批量生成纯二维码并保存到ZIP压缩文件
     *
     * @param configs 二维码配置列表
     * @param zipFilePath ZIP文件保存路径
     * @param imageFormat 图片格式（如：png, jpg等）
     * @throws IOException 当文件保存失败时
     * @throws IllegalArgumentException 当配置列表为空时
     */
    public static void batchGenerateAndSaveToZip(List<QrCodeConfig> configs, String zipFilePath, String imageFormat) throws IOException {
        // An empty configs list gives an empty image list, which saveImagesToZip rejects with
        // IllegalArgumentException before the ZIP file is created.
        List<BufferedImage> images = batchGenerate(configs);
        saveImagesToZip(images, zipFilePath, imageFormat, "qr_");
    }

    /**
     * 批量生成带样式的二维码并保存到ZIP压缩文件
     *
     * @param qrConfigs 二维码配置列表
     * @param styleConfigs 样式配置列表
     * @param zipFilePath ZIP文件保存路径
     * @param imageFormat 图片格式（如：png, jpg等）
     * @throws IOException 当文件保存失败时
     * @throws IllegalArgumentException 当配置列表为空或长度不匹配时
     */
    public static void batchGenerateWithStyleAndSaveToZip(List<QrCodeConfig> qrConfigs, List<StyleConfig> styleConfigs,
                                                          String zipFilePath, String imageFormat) throws IOException {
        List<BufferedImage> images = batchGenerateWithStyle(qrConfigs, styleConfigs);
        // The distinct prefix gives styled archives entries named styled_qr_1.png and so on,
        // rather than qr_1.png.
        saveImagesToZip(images, zipFilePath, imageFormat, "styled_qr_");
    }

    /**
     * 将图片列表写入ZIP文件，条目名为 前缀 + 序号(从1开始) + "." + 格式
     */
    private static void saveImagesToZip(List<BufferedImage> images, String zipFilePath, String imageFormat,
                                        String filenamePrefix) throws IOException {
        // This check runs before the output stream opens, so an empty batch never leaves an empty
        // ZIP file on disk.
        if (images == null || images.isEmpty()) {
            throw new IllegalArgumentException("图片列表不能为空");
        }
        File zipFile = new File(zipFilePath);
        File parentDir = zipFile.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
        // Try-with-resources closes the ZipOutputStream, which writes the archive's central
        // directory. This happens even if an encode throws partway through, leaving the archive
        // closed with the entries written so far.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (int i = 0; i < images.size(); i++) {
                BufferedImage image = images.get(i);
                // Numbering starts at 1, so with the prefix "qr_" and the format "png", the second
                // image becomes qr_2.png.
                String filename = filenamePrefix + (i + 1) + "." + imageFormat;
                ZipEntry entry = new ZipEntry(filename);
                zos.putNextEntry(entry);
                // The image is encoded into the current entry through the shared stream.
                // closeEntry must follow before the next putNextEntry starts the following file.
                if (!ImageIO.write(image, imageFormat, zos)) {
                    throw new IOException("不支持的图片格式: " + imageFormat);
                }
                zos.closeEntry();
            }
        }
    }
}
