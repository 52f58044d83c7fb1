/*
 * Checks the SimpleQrCode facade from the outside: image dimensions, builder round-trips, default
 * values, input rejection, color helpers, file output and concurrent generation. @SpringBootTest
 * starts a Spring context, which it locates through the @SpringBootApplication class in this same
 * package. Each test calls only static methods and uses temp files marked deleteOnExit, so tests
 * share no state and can run in any order.
 */
package io.github.zenverel.qrcode;

import io.github.zenverel.qrcode.config.QrCodeConfig;
import io.github.zenverel.qrcode.style.StyleConfig;
import io.github.zenverel.qrcode.util.ColorUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * SimpleQrCode功能测试类
 * 用于验证各个模块是否正常工作
 */
@SpringBootTest
class SimpleQrCodeTest {


    /**
     * 测试默认配置生成
     */
    @Test
    void testGenerateSimpleQrCode() {
        // Only positive dimensions are asserted, so this survives changes to the default size.
        BufferedImage image = SimpleQrCode.generate("https://example.com");

        assertNotNull(image);
        assertTrue(image.getWidth() > 0);
        assertTrue(image.getHeight() > 0);
    }

    /**
     * 测试自定义配置生成
     */
    @Test
    void testGenerateQrCodeWithConfig() {
        BufferedImage image = SimpleQrCode.generate(
                "Test QR Code",
                QrCodeConfig.Size.LARGE,
                QrCodeConfig.Margin.THREE,
                QrCodeConfig.Version.V4,
                Color.BLUE,
                Color.WHITE
        );

        assertNotNull(image);
        // 验证图片尺寸在预期范围内
        assertTrue(image.getWidth() >= 350 && image.getWidth() <= 450);
        assertTrue(image.getHeight() >= 350 && image.getHeight() <= 450);
    }

    /**
     * 测试生成带样式的二维码
     */
    @Test
    void testGenerateWithStyle() {
        BufferedImage image = SimpleQrCode.generateWithStyle(
                "https://example.com",
                "示例二维码",
                "ID: 123456",
                "备注：这是一个测试二维码"
        );

        assertNotNull(image);
        // The fixed 400x600 values pin the assembler's defaults for the four-string overload.
        // Changing those defaults breaks this assertion.
        assertEquals(400, image.getWidth());  // 默认宽度
        assertEquals(600, image.getHeight()); // 默认高度
    }

    /**
     * 测试QrCodeConfig构建器
     */
    @Test
    void testQrCodeConfigBuilder() {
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

    /**
     * 测试StyleConfig构建器
     */
    @Test
    void testStyleConfigBuilder() {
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
        // autoColorContrast is never set in this builder chain, so this asserts that the builder
        // enables it by default.
        assertTrue(config.isAutoColorContrast());
    }

    /**
     * 测试默认配置
     */
    @Test
    void testDefaultConfigs() {
        // 测试默认QrCodeConfig
        QrCodeConfig qrConfig = SimpleQrCode.defaultQrConfig("Default Test");
        assertNotNull(qrConfig);
        assertEquals("Default Test", qrConfig.getContent());
        assertEquals(QrCodeConfig.Size.MEDIUM, qrConfig.getSize());
        assertEquals(QrCodeConfig.Margin.FOUR, qrConfig.getMargin());
        assertEquals(QrCodeConfig.Version.V4, qrConfig.getVersion());
        assertEquals(Color.BLACK, qrConfig.getQrColor());
        assertEquals(Color.WHITE, qrConfig.getBackgroundColor());

        // 测试默认StyleConfig
        StyleConfig styleConfig = SimpleQrCode.defaultStyleConfig();
        assertNotNull(styleConfig);
        // The default texts are empty strings, not null, so code reading them can call string
        // methods without null checks.
        assertEquals("", styleConfig.getTitle());
        assertEquals("", styleConfig.getId());
        assertEquals("", styleConfig.getRemark());
        assertEquals(new Color(0, 104, 182), styleConfig.getBackgroundColor());
    }

    /**
     * 测试边界情况和异常处理
     */
    @Test
    void testInvalidContent() {
        assertThrows(IllegalArgumentException.class, () -> {
            // Both the empty string here and null below must raise the same exception type.
            SimpleQrCode.generate("");
        });

        assertThrows(IllegalArgumentException.class, () -> {
            SimpleQrCode.generate(null);
        });
    }

    /**
     * 测试颜色工具类功能
     */
    @Test
    void testColorUtils() {
        // 测试亮度计算
        Color white = Color.WHITE;
        Color black = Color.BLACK;

        double whiteLuminance = ColorUtils.calculateLuminance(white);
        double blackLuminance = ColorUtils.calculateLuminance(black);

        assertTrue(whiteLuminance > blackLuminance);

        // 测试对比度计算
        double contrast = ColorUtils.calculateContrastRatio(white, black);
        // The threshold only demands a wide gap between black and white, not an exact ratio.
        assertTrue(contrast > 10.0); // 黑白对比度应该很高

        // 测试十六进制颜色转换
        Color red = ColorUtils.fromHex("#FF0000");
        assertEquals(Color.RED, red);

        // 测试颜色转十六进制
        String hex = ColorUtils.toHex(Color.GREEN);
        // The expected form is uppercase with a leading '#'. A lowercase or prefix-free output
        // would fail.
        assertEquals("#00FF00", hex);
    }

    /**
     * 测试文件保存功能
     */
    @Test
    void testSaveToFile() throws IOException {
        BufferedImage image = SimpleQrCode.generate("Test Save");

        // 测试保存到File对象
        File tempFile = File.createTempFile("qr-test-", ".png");
        tempFile.deleteOnExit();

        SimpleQrCode.saveToFile(image, tempFile);
        assertTrue(tempFile.exists());
        assertTrue(tempFile.length() > 0);

        // 测试保存到文件路径
        File tempFile2 = File.createTempFile("qr-test2-", ".png");
        tempFile2.deleteOnExit();

        // The absolute path goes through the String overload, which defaults the format to PNG and
        // overwrites the empty temp file.
        SimpleQrCode.saveToFile(image, tempFile2.getAbsolutePath());
        assertTrue(tempFile2.exists());
        assertTrue(tempFile2.length() > 0);
    }

    /**
     * 测试快速生成并保存功能
     */
    @Test
    void testQuickGenerateMethods() throws IOException {
        // 测试不带样式的快速方法
        File tempFile1 = File.createTempFile("qr-quick-", ".png");
        tempFile1.deleteOnExit();

        // The same empty-temp-file trick applies: only the length check shows the helper actually
        // generated and saved an image.
        SimpleQrCode.quickGenerateAndSave("Quick Test", tempFile1.getAbsolutePath());
        assertTrue(tempFile1.exists());
        assertTrue(tempFile1.length() > 0);

        // 测试带样式的快速方法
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

    /**
     * 测试线程安全性
     */
    @Test
    void testThreadSafety() throws InterruptedException {
        final int threadCount = 10;
        Thread[] threads = new Thread[threadCount];
        // Each thread writes only its own slot, results[index], so no two threads touch the same
        // element.
        boolean[] results = new boolean[threadCount];

        for (int i = 0; i < threadCount; i++) {
            final int index = i;
            // Exceptions are caught inside the thread and recorded as false. An uncaught throw
            // would only kill that thread and leave its slot at the default false with no message.
            threads[i] = new Thread(() -> {
                try {
                    BufferedImage image = SimpleQrCode.generate("Thread Test " + index);
                    results[index] = (image != null && image.getWidth() > 0);
                } catch (Exception e) {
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
            // join makes each thread's write to results visible to this thread, so the checks
            // below read the final values.
            thread.join();
        }

        // 验证所有线程都成功完成
        for (boolean result : results) {
            assertTrue(result);
        }
    }
}
