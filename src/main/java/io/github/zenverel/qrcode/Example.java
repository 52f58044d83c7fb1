/*
 * Demonstrates the public SimpleQrCode API end to end by building seven QR images and writing them
 * to files in the working directory. Each example either generates an image and passes it to
 * saveToFile, or calls a helper that generates and saves in one step. Example 7 reuses the
 * configuration list built for example 6, so those two must stay in this order. Any failure stops
 * the remaining examples and is reported by one of the two catch blocks.
 */
package io.github.zenverel.qrcode;

import io.github.zenverel.qrcode.config.QrCodeConfig;
import io.github.zenverel.qrcode.style.StyleConfig;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SimpleQrCode使用示例
 * 展示各种二维码生成和保存功能的使用方式
 */
public class Example {

    public static void main(String[] args) {
        try {
            System.out.println("=== Simple QR Code 示例程序 ===");

            // 示例1：最简单的使用方式
            System.out.println("1. 生成简单二维码...");
            // A bare file name has no parent directory, so saveToFile creates no folders and the
            // PNG lands in the current working directory.
            BufferedImage simpleQr = SimpleQrCode.generate("https://repo.example/simple-qrcode");
            SimpleQrCode.saveToFile(simpleQr, "simple-qrcode.png");
            System.out.println("   简单二维码已保存到: simple-qrcode.png");

            // 示例2：自定义配置
            System.out.println("2. 生成带自定义配置的二维码...");
            QrCodeConfig customConfig = SimpleQrCode.qrConfigBuilder("自定义配置示例")
                    .size(QrCodeConfig.Size.LARGE)
                    .margin(QrCodeConfig.Margin.THREE)
                    .version(QrCodeConfig.Version.V4)
                    .qrColor(Color.RED)
                    .backgroundColor(Color.YELLOW)
                    .build();

            // Pairing a custom QR config with the default style config still sends the image
            // through the style assembler. The result is a styled composition, not the bare code
            // that generate would return.
            BufferedImage customQr = SimpleQrCode.generateWithStyle(customConfig, SimpleQrCode.defaultStyleConfig());
            SimpleQrCode.saveToFile(customQr, "custom-qrcode.png");
            System.out.println("   自定义二维码已保存到: custom-qrcode.png");

            // 示例3：带样式的二维码
            System.out.println("3. 生成带样式的二维码...");
            // The 800x1000 canvas replaces the style defaults. The text to encode comes separately
            // from qrConfig3, so layout text and encoded content never mix.
            StyleConfig styleConfig = SimpleQrCode.styleConfigBuilder()
                    .title("产品二维码")
                    .id("PROD-2023-001")
                    .remark("扫描查看产品详情")
                    .backgroundColor(new Color(240, 248, 255))
                    .width(800)
                    .height(1000)
                    .build();

            QrCodeConfig qrConfig3 = SimpleQrCode.qrConfigBuilder("https://product.example.com/2023-001").build();
            BufferedImage styledQr = SimpleQrCode.generateWithStyle(qrConfig3, styleConfig);
            SimpleQrCode.saveToFile(styledQr, "styled-qrcode.png");
            System.out.println("   带样式二维码已保存到: styled-qrcode.png");

            // 示例4：快速生成并保存
            System.out.println("4. 快速生成带样式的二维码...");
            // Arguments are positional: content, title, id, remark, then output path. Swapping the
            // strings changes what is encoded versus what is printed, without any error.
            SimpleQrCode.quickGenerateWithStyleAndSave(
                    "快速生成示例",
                    "会议签到二维码",
                    "MEETING-2023-08-12",
                    "会议室: A101, 时间: 14:00",
                    "quick-styled-qrcode.png"
            );
            System.out.println("   快速样式二维码已保存到: quick-styled-qrcode.png");

            // 示例5：智能颜色对比测试
            System.out.println("5. 测试智能颜色对比...");
            // Only the title, the dark background and the contrast flag are set. Every other field
            // is left to whatever the builder supplies when unset.
            StyleConfig darkBgConfig = SimpleQrCode.styleConfigBuilder()
                    .title("深色背景示例")
                    .backgroundColor(Color.DARK_GRAY)
                    .autoColorContrast(true) // 启用智能对比
                    .build();

            QrCodeConfig qrConfig5 = SimpleQrCode.qrConfigBuilder("深色背景测试").build();
            BufferedImage darkBgQr = SimpleQrCode.generateWithStyle(qrConfig5, darkBgConfig);
            SimpleQrCode.saveToFile(darkBgQr, "dark-bg-qrcode.png");
            System.out.println("   深色背景二维码已保存到: dark-bg-qrcode.png");

            // 示例6：批量生成纯二维码并压缩为ZIP
            System.out.println("6. 批量生成纯二维码并压缩为ZIP...");
            List<QrCodeConfig> batchConfigs = new ArrayList<>();
            batchConfigs.add(SimpleQrCode.qrConfigBuilder("批量生成示例1").build());
            batchConfigs.add(SimpleQrCode.qrConfigBuilder("批量生成示例2").build());
            batchConfigs.add(SimpleQrCode.qrConfigBuilder("批量生成示例3").build());

            // The "png" value is used both as the encoder format and as the entry suffix, so the
            // archive holds qr_1.png, qr_2.png and qr_3.png.
            SimpleQrCode.batchGenerateAndSaveToZip(batchConfigs, "batch-qrcodes.zip", "png");
            System.out.println("   批量二维码ZIP已保存到: batch-qrcodes.zip");

            // 示例7：批量生成带样式的二维码并压缩为ZIP
            System.out.println("7. 批量生成带样式的二维码并压缩为ZIP...");
            List<StyleConfig> batchStyles = new ArrayList<>();
            batchStyles.add(SimpleQrCode.styleConfigBuilder().title("产品A").id("PROD-A-001").remark("型号: A001").build());
            batchStyles.add(SimpleQrCode.styleConfigBuilder().title("产品B").id("PROD-B-002").remark("型号: B002").build());
            batchStyles.add(SimpleQrCode.styleConfigBuilder().title("产品C").id("PROD-C-003").remark("型号: C003").build());

            // The three batchConfigs from example 6 are paired by index with the three styles. If
            // the lists differ in length, an IllegalArgumentException is thrown before any image
            // is drawn.
            SimpleQrCode.batchGenerateWithStyleAndSaveToZip(batchConfigs, batchStyles, "batch-styled-qrcodes.zip", "png");
            System.out.println("   批量样式二维码ZIP已保存到: batch-styled-qrcodes.zip");

            System.out.println("\n=== 所有示例已生成完成 ===");
            System.out.println("生成的文件:");
            System.out.println("  - simple-qrcode.png");
            System.out.println("  - custom-qrcode.png");
            System.out.println("  - styled-qrcode.png");
            System.out.println("  - quick-styled-qrcode.png");
            System.out.println("  - dark-bg-qrcode.png");
            System.out.println("  - batch-qrcodes.zip (包含3个纯二维码)");
            System.out.println("  - batch-styled-qrcodes.zip (包含3个带样式二维码)");

        } catch (IOException e) {
            System.err.println("生成二维码时出错: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            System.err.println("程序执行出错: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
