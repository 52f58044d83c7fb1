/*
 * Exercises the static SimpleQrCode facade end to end: plain and configured generation, styled
 * generation, the two config builders and their defaults, rejection of bad content, the ColorUtils
 * helpers, saving to disk and generation from many threads at once. Each test builds its own
 * inputs and checks only the returned image size, config getters or written files, so tests share
 * no state and may run in any order. The expected defaults mirror the Builder defaults in
 * StyleConfig, so changing those defaults means updating these assertions as well.
 */
package io.github.zenverel.qrcode;

import io.github.zenverel.qrcode.config.QrCodeConfig;
import io.github.zenverel.qrcode.style.StyleConfig;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Runs inside a Spring Boot test context, although every test calls static methods directly and
 * injects nothing.
 */
@SpringBootTest
class SimpleQrCodeTest {
    
    @Test
    void testGenerateSimpleQrCode() {
        // 测试生成简单二维码
        BufferedImage image = SimpleQrCode.generate("https://example.com");
        // Only positive size is checked, so any default dimensions pass; exact sizes are asserted
        // in other tests.
        assertNotNull(image);
        assertTrue(image.getWidth() > 0);
        assertTrue(image.getHeight() > 0);
    }
    
    @Test
    void testGenerateQrCodeWithConfig() {
        // 测试生成自定义配置的二维码
        BufferedImage image = SimpleQrCode.generate(
                "Test QR Code", 
                QrCodeConfig.Size.LARGE, 
                QrCodeConfig.Margin.THREE, 
                QrCodeConfig.Version.V4, 
                Color.BLUE, 
                Color.WHITE
        );
        assertNotNull(image);
        // Accepting any width from 350 to 450 avoids pinning the exact pixel size that LARGE with
        // margin THREE produces.
        assertTrue(image.getWidth() >= 350); // 考虑边距和大小
        assertTrue(image.getWidth() <= 450); // 考虑边距和大小
        assertTrue(image.getHeight() >= 350);
        assertTrue(image.getHeight() <= 450);
    }
    
    @Test
    void testGenerateWithStyle() {
        // 测试生成带样式的二维码
        BufferedImage image = SimpleQrCode.generateWithStyle(
                "https://example.com", 
                "示例二维码", 
                "ID: 123456", 
                "备注：这是一个测试二维码"
        );
        assertNotNull(image);
        // The expected 600 by 400 matches the width and height defaults of StyleConfig.Builder;
        // changing either default breaks these two assertions.
        assertEquals(600, image.getWidth()); // 默认宽度
        assertEquals(400, image.getHeight()); // 默认高度
    }
    
    @Test
    void testQrCodeConfigBuilder() {
        // 测试二维码配置构建器
        QrCodeConfig config = SimpleQrCode.qrConfigBuilder("Test Content")
                .size(QrCodeConfig.Size.SMALL)
                .margin(QrCodeConfig.Margin.TWO)
                .version(QrCodeConfig.Version.V3)
                .qrColor(Color.RED)
                .backgroundColor(Color.YELLOW)
                .build();
        
        assertEquals("Test Content", config.getContent());
        assertEquals(QrCodeConfig.Size.SMALL, config.getSize());
        assertEquals(QrCodeConfig.Margin.TWO, config.getMargin());
        assertEquals(QrCodeConfig.Version.V3, config.getVersion());
        assertEquals(Color.RED, config.getQrColor());
        assertEquals(Color.YELLOW, config.getBackgroundColor());
    }
    
    @Test
    void testStyleConfigBuilder() {
        // 测试样式配置构建器
        StyleConfig config = SimpleQrCode.styleConfigBuilder()
                .title("测试标题")
                .id("TEST-001")
                .remark("测试备注信息")
                .backgroundColor(Color.CYAN)
                .width(800)
                .height(1000)
                .build();
        
        assertEquals("测试标题", config.getTitle());
        assertEquals("TEST-001", config.getId());
        assertEquals("测试备注信息", config.getRemark());
        assertEquals(Color.CYAN, config.getBackgroundColor());
        assertEquals(800, config.getWidth());
        assertEquals(1000, config.getHeight());
        // autoColorContrast was never set on this builder, so this checks its default of true.
        assertTrue(config.isAutoColorContrast());
    }
    
    @Test
    void testDefaultConfigs() {
        // 测试默认配置创建
        QrCodeConfig qrConfig = SimpleQrCode.defaultQrConfig("Default Test");
        assertNotNull(qrConfig);
        assertEquals("Default Test", qrConfig.getContent());
        assertEquals(QrCodeConfig.Size.MEDIUM, qrConfig.getSize());
        assertEquals(QrCodeConfig.Margin.TWO, qrConfig.getMargin());
        assertEquals(QrCodeConfig.Version.V4, qrConfig.getVersion());
        assertEquals(Color.BLACK, qrConfig.getQrColor());
        assertEquals(Color.WHITE, qrConfig.getBackgroundColor());
        
        StyleConfig styleConfig = SimpleQrCode.defaultStyleConfig();
        assertNotNull(styleConfig);
        // Default title, id and remark are empty strings rather than null, matching the Builder
        // field initializers.
        assertEquals("", styleConfig.getTitle());
        assertEquals("", styleConfig.getId());
        assertEquals("", styleConfig.getRemark());
        assertEquals(Color.WHITE, styleConfig.getBackgroundColor());
    }
    
    @Test
    void testInvalidContent() {
        // 测试无效内容
        assertThrows(IllegalArgumentException.class, () -> SimpleQrCode.generate(""));
        // Both empty and null content must fail with IllegalArgumentException specifically; a
        // NullPointerException from the null case would fail this assertion.
        assertThrows(IllegalArgumentException.class, () -> SimpleQrCode.generate(null));
    }
    
    @Test
    void testColorUtils() {
        // 测试颜色工具类
        Color white = Color.WHITE;
        Color black = Color.BLACK;
        
        // 测试亮度计算
        double whiteLuminance = io.github.zenverel.qrcode.util.ColorUtils.calculateLuminance(white);
        double blackLuminance = io.github.zenverel.qrcode.util.ColorUtils.calculateLuminance(black);
        assertTrue(whiteLuminance > blackLuminance);
        
        // 测试对比度计算
        double contrast = io.github.zenverel.qrcode.util.ColorUtils.calculateContrastRatio(white, black);
        // The threshold is loose: any ratio above 10 passes, so the exact formula is not checked
        // here.
        assertTrue(contrast > 10); // 黑白对比度应该很高
        
        // 测试颜色转换
        Color red = io.github.zenverel.qrcode.util.ColorUtils.fromHex("#FF0000");
        assertEquals(Color.RED, red);
        
        String hex = io.github.zenverel.qrcode.util.ColorUtils.toHex(Color.GREEN);
        // toHex must give uppercase digits with a leading hash; lowercase output would fail the
        // string comparison.
        assertEquals("#00FF00", hex);
    }
    
    @Test
    void testSaveToFile() throws IOException {
        // 测试文件保存功能
        BufferedImage image = SimpleQrCode.generate("Test Save");
        
        // 测试File版本
        File tempFile = File.createTempFile("qr-test-", ".png");
        // deleteOnExit removes the file only when the JVM exits normally, so files remain if the
        // run is killed.
        tempFile.deleteOnExit();
        SimpleQrCode.saveToFile(image, tempFile);
        assertTrue(tempFile.exists());
        // createTempFile has already made an empty file, so exists alone would pass; the length
        // check is what proves saveToFile wrote data.
        assertTrue(tempFile.length() > 0);
        
        // 测试String版本
        File tempFile2 = File.createTempFile("qr-test2-", ".png");
        tempFile2.deleteOnExit();
        // The String overload gets an absolute path so the result does not depend on the working
        // directory.
        SimpleQrCode.saveToFile(image, tempFile2.getAbsolutePath());
        assertTrue(tempFile2.exists());
        assertTrue(tempFile2.length() > 0);
    }
    
    @Test
    void testQuickGenerateMethods() throws IOException {
        // 测试快速生成方法
        File tempFile = File.createTempFile("qr-quick-", ".png");
        tempFile.deleteOnExit();
        
        // The target already exists empty from createTempFile, so the length check also shows the
        // quick method overwrites an existing file.
        SimpleQrCode.quickGenerateAndSave("Quick Test", tempFile.getAbsolutePath());
        assertTrue(tempFile.exists());
        assertTrue(tempFile.length() > 0);
        
        // 测试带样式的快速生成
        File tempFile2 = File.createTempFile("qr-quick-style-", ".png");
        tempFile2.deleteOnExit();
        
        SimpleQrCode.quickGenerateWithStyleAndSave(
                "Quick Style Test", 
                "快速样式测试", 
                "ID: QS-001", 
                "这是一个快速样式测试", 
                tempFile2.getAbsolutePath()
        );
        assertTrue(tempFile2.exists());
        assertTrue(tempFile2.length() > 0);
    }
    
    @Test
    void testThreadSafety() throws InterruptedException {
        // 测试线程安全性
        final int threadCount = 10;
        Thread[] threads = new Thread[threadCount];
        // Each thread writes only its own slot, so no two threads touch the same element.
        boolean[] results = new boolean[threadCount];
        
        for (int i = 0; i < threadCount; i++) {
            final int index = i;
            threads[i] = new Thread(() -> {
                try {
                    BufferedImage image = SimpleQrCode.generate("Thread Test " + index);
                    // A null image or zero width counts as failure, not only a thrown exception.
                    results[index] = image != null && image.getWidth() > 0;
                } catch (Exception e) {
                    // Exceptions become false because an exception thrown inside a worker thread
                    // would not fail the test by itself.
                    results[index] = false;
                }
            });
        }
        
        // 启动所有线程
        for (Thread thread : threads) {
            thread.start();
        }
        
        // 等待所有线程完成
        for (Thread thread : threads) {
            // join both waits for completion and makes each thread's write to results visible to
            // this thread before it reads them.
            thread.join();
        }
        
        // 验证所有线程都成功
        for (boolean result : results) {
            assertTrue(result);
        }
    }
}
