/*
 * Writes a series of sample QR code PNG files to the working directory so they can be checked with
 * a phone scanner. The cases are plain text, a URL at a set size and version, a titled styled
 * image, one image per version from V1 to V7, and one image per colour. Each case builds a
 * QrCodeConfig through SimpleQrCode's builder, renders it, saves it and prints what was written.
 * Any exception ends the whole run.
 */
package io.github.zenverel.qrcode;

import io.github.zenverel.qrcode.config.QrCodeConfig;
import io.github.zenverel.qrcode.style.StyleConfig;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * 简单的二维码扫描测试类
 */
public class TestScan {
    
    /**
     * 测试二维码扫描功能
     */
    public static void main(String[] args) {
        // One try block covers every case, so a failure in any step skips all later images. Some
        // call inside declares IOException, because the first catch below would not compile
        // otherwise.
        try {
            System.out.println("=== 二维码扫描测试 ===");
            
            // 1. 测试简单文本二维码
            System.out.println("1. 测试简单文本二维码...");
            String testContent = "Hello, QR Code! 测试内容：简单二维码生成工具包";
            BufferedImage simpleQr = SimpleQrCode.generate(testContent);
            SimpleQrCode.saveToFile(simpleQr, "test-simple.png");
            System.out.println("   已生成: test-simple.png");
            System.out.println("   内容: " + testContent);
            System.out.println("   大小: " + simpleQr.getWidth() + "x" + simpleQr.getHeight());
            
            // 2. 测试URL二维码
            System.out.println("\n2. 测试URL二维码...");
            String url = "https://repo.example/simple-qrcode";
            // Only size and version are overridden here, so margin and colours keep the Builder
            // defaults of margin FOUR and black on white.
            QrCodeConfig urlConfig = SimpleQrCode.qrConfigBuilder(url)
                    .size(QrCodeConfig.Size.MEDIUM)
                    .version(QrCodeConfig.Version.V4)
                    .build();
            
            BufferedImage urlQr = SimpleQrCode.generateWithStyle(urlConfig, SimpleQrCode.defaultStyleConfig());
            SimpleQrCode.saveToFile(urlQr, "test-url.png");
            System.out.println("   已生成: test-url.png");
            System.out.println("   URL: " + url);
            
            // 3. 测试带样式的二维码
            System.out.println("\n3. 测试带样式的二维码...");
            StyleConfig styleConfig = SimpleQrCode.styleConfigBuilder()
                    .title("产品信息二维码")
                    .id("ID: 20230812001")
                    .remark("扫描查看详细信息")
                    .build();
            
            String productInfo = "产品名称：Simple QR Code工具包\n版本：1.0.0\n作者：Alex Doe\n邮箱：alex.doe@mail.example";
            // No setters are called, so this config carries every Builder default: MEDIUM, margin
            // FOUR, V4, and black on white.
            QrCodeConfig productConfig = SimpleQrCode.qrConfigBuilder(productInfo).build();
            
            BufferedImage styledQr = SimpleQrCode.generateWithStyle(productConfig, styleConfig);
            SimpleQrCode.saveToFile(styledQr, "test-styled.png");
            System.out.println("   已生成: test-styled.png");
            System.out.println("   标题: " + styleConfig.getTitle());
            System.out.println("   ID: " + styleConfig.getId());
            
            // 4. 测试不同版本的二维码
            System.out.println("\n4. 测试不同版本的二维码...");
            // versions and versionEnums are parallel arrays read with the same index, so an entry
            // added to one must be added to the other at the same position.
            String[] versions = {"V1", "V2", "V3", "V4", "V5", "V6", "V7"};
            QrCodeConfig.Version[] versionEnums = {
                QrCodeConfig.Version.V1, QrCodeConfig.Version.V2, QrCodeConfig.Version.V3,
                QrCodeConfig.Version.V4, QrCodeConfig.Version.V5, QrCodeConfig.Version.V6,
                QrCodeConfig.Version.V7
            };
            
            // The loop bound comes from versions.length alone. If versionEnums were shorter, the
            // loop would throw ArrayIndexOutOfBoundsException, which the generic handler at the
            // end catches.
            for (int i = 0; i < versions.length; i++) {
                QrCodeConfig versionConfig = SimpleQrCode.qrConfigBuilder("版本测试 " + versions[i])
                    .version(versionEnums[i])
                    .build();
                
                BufferedImage versionQr = SimpleQrCode.generateWithStyle(versionConfig, SimpleQrCode.defaultStyleConfig());
                SimpleQrCode.saveToFile(versionQr, "test-version-" + versions[i] + ".png");
                // The printed size is the module count of the configured enum (V1 gives 21x21),
                // not the pixel size of the saved image.
                System.out.println("   已生成: test-version-" + versions[i] + ".png (" + 
                                 versionConfig.getVersion().getDimension() + "x" + 
                                 versionConfig.getVersion().getDimension() + ")");
            }
            
            // 5. 测试不同颜色的二维码
            System.out.println("\n5. 测试不同颜色的二维码...");
            // The same parallel-array rule holds here: colorNames[i] labels colors[i] and becomes
            // part of the file name, so index 0 writes test-color-红色.png.
            Color[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA, Color.ORANGE};
            String[] colorNames = {"红色", "绿色", "蓝色", "紫色", "橙色"};
            
            // The loop bound is colors.length, so colorNames must have at least as many entries.
            for (int i = 0; i < colors.length; i++) {
                QrCodeConfig colorConfig = SimpleQrCode.qrConfigBuilder("颜色测试: " + colorNames[i])
                    .qrColor(colors[i])
                    .backgroundColor(Color.WHITE)
                    .build();
                
                BufferedImage colorQr = SimpleQrCode.generateWithStyle(colorConfig, SimpleQrCode.defaultStyleConfig());
                SimpleQrCode.saveToFile(colorQr, "test-color-" + colorNames[i] + ".png");
                System.out.println("   已生成: test-color-" + colorNames[i] + ".png");
            }
            
            System.out.println("\n=== 测试完成 ===");
            System.out.println("请使用手机二维码扫描应用测试生成的二维码文件。");
            System.out.println("建议测试内容：");
            System.out.println("1. test-simple.png - 简单文本");
            System.out.println("2. test-url.png - URL链接");
            System.out.println("3. test-styled.png - 带样式的产品信息");
            System.out.println("4. test-version-*.png - 不同版本的二维码");
            System.out.println("5. test-color-*.png - 不同颜色的二维码");
            
        } catch (IOException e) {
            System.err.println("生成二维码时出错: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            // IOException has to be caught before this broader catch, or it would be unreachable
            // and fail to compile. This handler takes runtime failures such as
            // IllegalArgumentException thrown by the builders.
            System.err.println("程序执行出错: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
