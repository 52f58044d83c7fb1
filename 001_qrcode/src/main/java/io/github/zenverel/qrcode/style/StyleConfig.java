/*
 * Holds the immutable layout and appearance settings for a styled QR code image: three text lines
 * (title, id, remark), a background given as a color or an image, fonts, vertical margins, border
 * settings and the overall width and height. Instances come only from the nested Builder, whose
 * field initializers supply every default; the private constructor copies each builder field once
 * into final fields, and plain getters read them back. No setter or build step checks values, so
 * nulls, negative sizes and mismatched background settings pass through unchanged. getDefault is
 * simply a Builder built with nothing set.
 */
package io.github.zenverel.qrcode.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

/**
 * 二维码样式配置类
 * 用于设置二维码的样式，包括背景、文字、间距等
 */
public class StyleConfig {
    // 主标题
    private final String title;
    
    // 小标题
    private final String id;
    
    // 注释
    private final String remark;
    
    // 背景类型
    private final BackgroundType backgroundType;
    
    // 背景颜色
    private final Color backgroundColor;
    
    // 背景图片（可选）
    private final BufferedImage backgroundImage;
    
    // 标题栏颜色
    private final Color titleBarColor;
    
    // 标题字体
    private final Font titleFont;
    
    // 小标题字体
    private final Font idFont;
    
    // 备注字体
    private final Font remarkFont;
    
    // 标题与二维码间距
    private final int titleMarginTop;
    /**
     * Paired with titleMarginTop above; like every margin here it defaults to 0 and is stored
     * without any range check, so a negative value is kept as given.
     */
    private final int titleMarginBottom;
    
    // 二维码与其他元素间距
    private final int qrMarginTop;
    /**
     * The qr pair is set independently of the title and id pairs, and build never checks that the
     * margins together fit inside height.
     */
    private final int qrMarginBottom;
    
    // 小标题与备注间距
    private final int idMarginTop;
    private final int idMarginBottom;
    
    // 备注与其他元素间距
    private final int remarkMarginTop;
    
    // 是否自动调整颜色以保证对比度
    private final boolean autoColorContrast;
    
    // 是否显示边框
    private final boolean showBorder;
    
    // 边框颜色
    private final Color borderColor;
    
    // 边框宽度
    private final int borderWidth;
    
    // 底纹宽度
    private final int width;
    
    // 底纹高度
    private final int height;
    
    /**
     * 背景类型枚举
     */
    public enum BackgroundType {
        /**
         * SOLID_COLOR is the Builder default type.
         */
        SOLID_COLOR,    // 纯色背景
        /**
         * Choosing IMAGE does not require backgroundImage to be set: a config may hold IMAGE with
         * a null image, and setting an image does not switch the type.
         */
        IMAGE          // 图片背景
    }
    
    /**
     * 私有构造函数，使用Builder创建实例
     */
    private StyleConfig(Builder builder) {
        // Copies every builder field once, so later changes to the builder do not reach this
        // instance; backgroundImage, however, is the same BufferedImage object, so edits to its
        // pixels are shared.
        this.title = builder.title;
        this.id = builder.id;
        this.remark = builder.remark;
        this.backgroundType = builder.backgroundType;
        this.backgroundColor = builder.backgroundColor;
        this.backgroundImage = builder.backgroundImage;
        this.titleBarColor = builder.titleBarColor;
        this.titleFont = builder.titleFont;
        this.idFont = builder.idFont;
        this.remarkFont = builder.remarkFont;
        this.titleMarginTop = builder.titleMarginTop;
        this.titleMarginBottom = builder.titleMarginBottom;
        this.qrMarginTop = builder.qrMarginTop;
        this.qrMarginBottom = builder.qrMarginBottom;
        this.idMarginTop = builder.idMarginTop;
        this.idMarginBottom = builder.idMarginBottom;
        this.remarkMarginTop = builder.remarkMarginTop;
        this.autoColorContrast = builder.autoColorContrast;
        this.showBorder = builder.showBorder;
        this.borderColor = builder.borderColor;
        this.borderWidth = builder.borderWidth;
        this.width = builder.width;
        this.height = builder.height;
    }
    
    // Getter方法
    public String getTitle() {
        return title;
    }
    
    public String getId() {
        return id;
    }
    
    public String getRemark() {
        return remark;
    }
    
    public BackgroundType getBackgroundType() {
        return backgroundType;
    }
    
    public Color getBackgroundColor() {
        return backgroundColor;
    }
    
    public BufferedImage getBackgroundImage() {
        // Returns the stored image reference, which is null unless backgroundImage was set on the
        // builder.
        return backgroundImage;
    }
    
    public Color getTitleBarColor() {
        return titleBarColor;
    }
    
    public Font getTitleFont() {
        return titleFont;
    }
    
    public Font getIdFont() {
        return idFont;
    }
    
    public Font getRemarkFont() {
        return remarkFont;
    }
    
    public int getTitleMarginTop() {
        return titleMarginTop;
    }
    
    public int getTitleMarginBottom() {
        return titleMarginBottom;
    }
    
    public int getQrMarginTop() {
        return qrMarginTop;
    }
    
    public int getQrMarginBottom() {
        return qrMarginBottom;
    }
    
    public int getIdMarginTop() {
        return idMarginTop;
    }
    
    public int getIdMarginBottom() {
        return idMarginBottom;
    }
    
    public int getRemarkMarginTop() {
        return remarkMarginTop;
    }
    
    public boolean isAutoColorContrast() {
        // True unless explicitly turned off, since the Builder initializes it to true.
        return autoColorContrast;
    }
    
    public boolean isShowBorder() {
        return showBorder;
    }
    
    public Color getBorderColor() {
        return borderColor;
    }
    
    public int getBorderWidth() {
        return borderWidth;
    }
    
    public int getWidth() {
        // Defaults to 600 and may be zero or negative, because nothing checks it.
        return width;
    }
    
    public int getHeight() {
        // Defaults to 400; together with the width default it matches the 600 by 400 image size
        // the tests assert for default styled output.
        return height;
    }
    
    /**
     * 获取默认样式配置
     */
    public static StyleConfig getDefault() {
        // Builds a fresh instance on each call rather than caching one: empty texts, white solid
        // background, no border and a 600 by 400 size.
        return new Builder().build();
    }
    
    /**
     * 样式配置构建器
     */
    public static class Builder {
        // 主标题
        private String title = "";
        
        // 小标题
        private String id = "";
        
        // 注释
        private String remark = "";
        
        // 背景类型
        private BackgroundType backgroundType = BackgroundType.SOLID_COLOR;
        
        // 背景颜色
        private Color backgroundColor = Color.WHITE;
        
        // 背景图片
        private BufferedImage backgroundImage = null;
        
        // 标题栏颜色
        private Color titleBarColor = new Color(0, 90, 160);
        
        // 标题字体
        private Font titleFont = new Font("Microsoft YaHei", Font.BOLD, 28);
        
        // 小标题字体
        private Font idFont = new Font("Microsoft YaHei", Font.PLAIN, 18);
        
        // 备注字体
        private Font remarkFont = new Font("Microsoft YaHei", Font.PLAIN, 16);
        
        // 间距
        private int titleMarginTop = 0;
        /**
         * All seven margins start at 0, so any spacing must be set explicitly.
         */
        private int titleMarginBottom = 0;
        private int qrMarginTop = 0;
        private int qrMarginBottom = 0;
        private int idMarginTop = 0;
        private int idMarginBottom = 0;
        private int remarkMarginTop = 0;
        
        // 其他配置
        private boolean autoColorContrast = true;
        /**
         * The border is off by default; borderColor and borderWidth still hold gray and 1, so
         * turning on showBorder alone keeps those as its settings.
         */
        private boolean showBorder = false;
        private Color borderColor = Color.GRAY;
        private int borderWidth = 1;
        private int width = 600;
        private int height = 400;
        
        /**
         * 设置主标题
         */
        public Builder title(String title) {
            // Like every setter below, stores the value unchecked, null included, and returns this
            // so calls can be chained in any order; the last call for a field wins.
            this.title = title;
            return this;
        }
        
        /**
         * 设置小标题
         */
        public Builder id(String id) {
            this.id = id;
            return this;
        }
        
        /**
         * 设置注释
         */
        public Builder remark(String remark) {
            this.remark = remark;
            return this;
        }
        
        /**
         * 设置背景类型
         */
        public Builder backgroundType(BackgroundType backgroundType) {
            this.backgroundType = backgroundType;
            return this;
        }
        
        /**
         * 设置背景颜色
         */
        public Builder backgroundColor(Color backgroundColor) {
            // A null here is stored, but build calls equals on it and throws NullPointerException.
            this.backgroundColor = backgroundColor;
            return this;
        }
        
        /**
         * 设置背景图片
         */
        public Builder backgroundImage(BufferedImage backgroundImage) {
            // Keeps the caller's reference without copying and leaves backgroundType untouched, so
            // the type stays SOLID_COLOR unless backgroundType(IMAGE) is also called.
            this.backgroundImage = backgroundImage;
            return this;
        }
        
        /**
         * 设置标题栏颜色
         */
        public Builder titleBarColor(Color titleBarColor) {
            this.titleBarColor = titleBarColor;
            return this;
        }
        
        /**
         * 设置标题字体
         */
        public Builder titleFont(Font titleFont) {
            // Replaces the whole default font, so the style and size must also be given in the new
            // Font.
            this.titleFont = titleFont;
            return this;
        }
        
        /**
         * 设置小标题字体
         */
        public Builder idFont(Font idFont) {
            this.idFont = idFont;
            return this;
        }
        
        /**
         * 设置备注字体
         */
        public Builder remarkFont(Font remarkFont) {
            this.remarkFont = remarkFont;
            return this;
        }
        
        /**
         * 设置标题与二维码之间的上边距
         */
        public Builder titleMarginTop(int titleMarginTop) {
            this.titleMarginTop = titleMarginTop;
            return this;
        }
        
        /**
         * 设置标题与二维码之间的下边距
         */
        public Builder titleMarginBottom(int titleMarginBottom) {
            this.titleMarginBottom = titleMarginBottom;
            return this;
        }
        
        /**
         * 设置二维码与小标题之间的上边距
         */
        public Builder qrMarginTop(int qrMarginTop) {
            this.qrMarginTop = qrMarginTop;
            return this;
        }
        
        /**
         * 设置二维码与小标题之间的下边距
         */
        public Builder qrMarginBottom(int qrMarginBottom) {
            this.qrMarginBottom = qrMarginBottom;
            return this;
        }
        
        /**
         * 设置小标题与备注之间的上边距
         */
        public Builder idMarginTop(int idMarginTop) {
            this.idMarginTop = idMarginTop;
            return this;
        }
        
        /**
         * 设置小标题与备注之间的下边距
         */
        public Builder idMarginBottom(int idMarginBottom) {
            this.idMarginBottom = idMarginBottom;
            return this;
        }
        
        /**
         * 设置备注与底部之间的上边距
         */
        public Builder remarkMarginTop(int remarkMarginTop) {
            this.remarkMarginTop = remarkMarginTop;
            return this;
        }
        
        /**
         * 设置是否自动调整颜色以保证对比度
         */
        public Builder autoColorContrast(boolean autoColorContrast) {
            this.autoColorContrast = autoColorContrast;
            return this;
        }
        
        /**
         * 设置是否显示边框
         */
        public Builder showBorder(boolean showBorder) {
            this.showBorder = showBorder;
            return this;
        }
        
        /**
         * 设置边框颜色
         */
        public Builder borderColor(Color borderColor) {
            this.borderColor = borderColor;
            return this;
        }
        
        /**
         * 设置边框宽度
         */
        public Builder borderWidth(int borderWidth) {
            // Stored as given; zero or negative widths are not rejected.
            this.borderWidth = borderWidth;
            return this;
        }
        
        /**
         * 设置底纹宽度
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }
        
        /**
         * 设置底纹高度
         */
        public Builder height(int height) {
            this.height = height;
            return this;
        }
        
        /**
         * 构建样式配置
         */
        public StyleConfig build() {
            // backgroundColor is dereferenced here, so a null color makes build throw; no other
            // field is inspected before construction.
            if (backgroundColor.equals(Color.WHITE) && !showBorder) {
                // 白色背景且未开启边框时，保持不显示边框
                showBorder = false;
            }
            
            // Each call makes a new snapshot, so one builder can produce several configs, and
            // setters called afterwards do not alter configs already built.
            return new StyleConfig(this);
        }
    }
}
