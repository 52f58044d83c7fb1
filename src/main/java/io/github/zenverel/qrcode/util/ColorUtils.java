/*
 * Colour helpers for the style assembler: relative luminance and contrast ratio as WCAG 2 defines
 * them, conversion between Color and "#RRGGBB" text, and the choice of black or white text for a
 * given background, whichever stands out more.
 */
package io.github.zenverel.qrcode.util;

import java.awt.Color;

/**
 * 颜色工具类
 * 提供亮度、对比度计算，十六进制颜色转换和自动对比文字颜色
 */
public final class ColorUtils {

    /**
     * 私有构造函数，防止实例化
     */
    private ColorUtils() {
        // 工具类，禁止实例化
    }

    /**
     * 计算颜色的相对亮度（WCAG 2定义）
     *
     * @param color 颜色
     * @return 相对亮度，白色为1.0，黑色为0.0
     */
    public static double calculateLuminance(Color color) {
        return 0.2126 * linearize(color.getRed())
                + 0.7152 * linearize(color.getGreen())
                + 0.0722 * linearize(color.getBlue());
    }

    /**
     * 将sRGB通道值（0-255）转换为线性值
     */
    private static double linearize(int channel) {
        double c = channel / 255.0;
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    /**
     * 计算两种颜色的对比度，与参数顺序无关
     *
     * @param first 第一种颜色
     * @param second 第二种颜色
     * @return 对比度（1-21），黑白为21
     */
    public static double calculateContrastRatio(Color first, Color second) {
        double l1 = calculateLuminance(first);
        double l2 = calculateLuminance(second);
        return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
    }

    /**
     * 将 "#RRGGBB" 格式的文本转换为颜色
     *
     * @param hex 十六进制颜色文本，如 "#FF0000"
     * @return 对应的颜色
     * @throws IllegalArgumentException 当格式不正确时
     */
    public static Color fromHex(String hex) {
        if (hex == null || !hex.matches("#[0-9A-Fa-f]{6}")) {
            throw new IllegalArgumentException("颜色格式应为#RRGGBB: " + hex);
        }
        return new Color(Integer.parseInt(hex.substring(1), 16));
    }

    /**
     * 将颜色转换为大写的 "#RRGGBB" 文本
     *
     * @param color 颜色
     * @return 十六进制颜色文本，如 "#00FF00"
     */
    public static String toHex(Color color) {
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * 根据背景色选择对比度更高的文字颜色
     *
     * @param background 背景颜色
     * @return 黑色或白色
     */
    public static Color getContrastForegroundColor(Color background) {
        return calculateContrastRatio(background, Color.BLACK) >= calculateContrastRatio(background, Color.WHITE)
                ? Color.BLACK : Color.WHITE;
    }
}
