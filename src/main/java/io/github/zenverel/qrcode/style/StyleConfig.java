/*
 * Holds every style setting for one rendered image as final fields fixed at construction.
 * Instances are created only through the nested Builder, which starts from preset defaults that
 * each setter overrides without any checks. build copies the builder's current values into a new
 * instance. StyleAssembler reads these values through the getters to lay out and paint the canvas.
 */
package io.github.zenverel.qrcode.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

/**
 * 样式配置类
 * 定义二维码图片的标题、编号、备注等文字样式和背景样式
 * <p>使用建造者模式构建，支持纯色背景和图片背景</p>
 */
public class StyleConfig {
    
    /**
     * 背景类型枚举
     */
    public enum BackgroundType {
        /** 纯色背景 */
        SOLID_COLOR,
        /** 图片背景 */
        IMAGE
    }
    
    // 文字样式
    private final String title;
    /**
     * id and remark each become one centred line in the bottom region; a null or empty value skips
     * that line.
     */
    private final String id;
    private final String remark;
    
    // 背景样式
    private final BackgroundType backgroundType;
    /**
     * In solid mode this color fills the canvas; when auto contrast is on, it also decides the
     * color of the ID and remark text.
     */
    private final Color backgroundColor;
    /**
     * The image reference is stored, not copied, so later changes to the same BufferedImage show
     * up in every assembly that uses this config.
     */
    private final BufferedImage backgroundImage;
    
    // 字体样式
    private final Color titleBarColor;
    /**
     * Fonts are passed directly to the graphics context, so the line height and text width depend
     * on the fonts actually installed at render time.
     */
    private final Font titleFont;
    private final Font idFont;
    private final Font remarkFont;
    
    // 布局样式
    private final int titleMarginTop;
    private final int titleMarginBottom;
    private final int qrMarginTop;
    private final int qrMarginBottom;
    private final int idMarginTop;
    private final int idMarginBottom;
    private final int remarkMarginTop;
    /**
     * When true, title text takes its color from titleBarColor and bottom text from
     * backgroundColor, both through ColorUtils; when false, fixed white and black are used.
     */
    private final boolean autoColorContrast;
    
    // 边框样式
    private final boolean showBorder;
    private final Color borderColor;
    /**
     * Used as the BasicStroke width for the outline and only drawn when showBorder is true.
     */
    private final int borderWidth;
    
    // 图片尺寸
    private final int width;
    /**
     * All layout fractions (2/9 for the title bar, 7/9 for the start of the text region) are
     * computed from this value by integer division.
     */
    private final int height;
    
    /**
     * 私有构造函数，只能通过Builder创建
     */
    private StyleConfig(Builder builder) {
        // Each value is read from the builder once, so calling builder setters after build does
        // not change an instance that already exists.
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
    
    // Getters
    public String getTitle() { return title; }
    public String getId() { return id; }
    public String getRemark() { return remark; }
    public BackgroundType getBackgroundType() { return backgroundType; }
    public Color getBackgroundColor() { return backgroundColor; }
    public BufferedImage getBackgroundImage() { return backgroundImage; }
    public Color getTitleBarColor() { return titleBarColor; }
    public Font getTitleFont() { return titleFont; }
    public Font getIdFont() { return idFont; }
    public Font getRemarkFont() { return remarkFont; }
    public int getTitleMarginTop() { return titleMarginTop; }
    public int getTitleMarginBottom() { return titleMarginBottom; }
    public int getQrMarginTop() { return qrMarginTop; }
    public int getQrMarginBottom() { return qrMarginBottom; }
    public int getIdMarginTop() { return idMarginTop; }
    public int getIdMarginBottom() { return idMarginBottom; }
    public int getRemarkMarginTop() { return remarkMarginTop; }
    public boolean isAutoColorContrast() { return autoColorContrast; }
    public boolean isShowBorder() { return showBorder; }
    public Color getBorderColor() { return borderColor; }
    public int getBorderWidth() { return borderWidth; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    
    /**
     * 创建默认样式配置
     */
    public static StyleConfig getDefault() {
        // Each call returns a new instance with all builder defaults. The title, id and remark are
        // empty, so the assembler draws only the background and the QR code.
        return new Builder().build();
    }
    
    /**
     * 样式配置建造者
     */
    public static class Builder {
        // 默认值
        private String title = "";
        /**
         * Empty strings are the "absent" default; the assembler treats them the same as null and
         * draws nothing for them.
         */
        private String id = "";
        private String remark = "";
        /**
         * Solid color is the default, so an image background needs both backgroundType(IMAGE) and
         * backgroundImage(...); the assembler rejects IMAGE mode without an image.
         */
        private BackgroundType backgroundType = BackgroundType.SOLID_COLOR;
        private Color backgroundColor = new Color(0, 104, 182);
        private BufferedImage backgroundImage = null;
        private Color titleBarColor = new Color(202, 204, 211);
        private Font titleFont = new Font("Microsoft YaHei", Font.BOLD, 28);
        private Font idFont = new Font("Microsoft YaHei", Font.PLAIN, 18);
        private Font remarkFont = new Font("Microsoft YaHei", Font.PLAIN, 16);
        /**
         * A default top margin of 0 places the title bar flush with the top edge of the canvas.
         */
        private int titleMarginTop = 0;
        private int titleMarginBottom = 0;
        private int qrMarginTop = 0;
        private int qrMarginBottom = 0;
        private int idMarginTop = 0;
        private int idMarginBottom = 0;
        private int remarkMarginTop = 0;
        /**
         * Auto contrast is on by default, so text colors follow the configured bar and background
         * colors unless it is disabled.
         */
        private boolean autoColorContrast = true;
        private boolean showBorder = false;
        private Color borderColor = Color.GRAY;
        private int borderWidth = 1;
        /**
         * The default canvas is 400x600, which yields a 113-pixel title bar, a QR area starting at
         * y 163 and a text region starting at y 466.
         */
        private int width = 400;
        private int height = 600;
        
        /**
         * Setters accept any value, including null and negative numbers, and return the same
         * builder so calls can be chained.
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }
        
        public Builder id(String id) {
            this.id = id;
            return this;
        }
        
        public Builder remark(String remark) {
            this.remark = remark;
            return this;
        }
        
        public Builder backgroundType(BackgroundType backgroundType) {
            this.backgroundType = backgroundType;
            return this;
        }
        
        public Builder backgroundColor(Color backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
        
        /**
         * Setting an image does not switch backgroundType; in SOLID_COLOR mode the image is stored
         * but never drawn.
         */
        public Builder backgroundImage(BufferedImage backgroundImage) {
            this.backgroundImage = backgroundImage;
            return this;
        }
        
        public Builder titleBarColor(Color titleBarColor) {
            this.titleBarColor = titleBarColor;
            return this;
        }
        
        public Builder titleFont(Font titleFont) {
            this.titleFont = titleFont;
            return this;
        }
        
        public Builder idFont(Font idFont) {
            this.idFont = idFont;
            return this;
        }
        
        public Builder remarkFont(Font remarkFont) {
            this.remarkFont = remarkFont;
            return this;
        }
        
        public Builder titleMarginTop(int titleMarginTop) {
            this.titleMarginTop = titleMarginTop;
            return this;
        }
        
        public Builder titleMarginBottom(int titleMarginBottom) {
            this.titleMarginBottom = titleMarginBottom;
            return this;
        }
        
        public Builder qrMarginTop(int qrMarginTop) {
            this.qrMarginTop = qrMarginTop;
            return this;
        }
        
        public Builder qrMarginBottom(int qrMarginBottom) {
            this.qrMarginBottom = qrMarginBottom;
            return this;
        }
        
        public Builder idMarginTop(int idMarginTop) {
            this.idMarginTop = idMarginTop;
            return this;
        }
        
        public Builder idMarginBottom(int idMarginBottom) {
            this.idMarginBottom = idMarginBottom;
            return this;
        }
        
        public Builder remarkMarginTop(int remarkMarginTop) {
            this.remarkMarginTop = remarkMarginTop;
            return this;
        }
        
        public Builder autoColorContrast(boolean autoColorContrast) {
            this.autoColorContrast = autoColorContrast;
            return this;
        }
        
        public Builder showBorder(boolean showBorder) {
            this.showBorder = showBorder;
            return this;
        }
        
        public Builder borderColor(Color borderColor) {
            this.borderColor = borderColor;
            return this;
        }
        
        public Builder borderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }
        
        /**
         * A zero or negative width is only rejected later, when the assembler creates its
         * BufferedImage.
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }
        
        public Builder height(int height) {
            this.height = height;
            return this;
        }
        
        /**
         * 构建StyleConfig实例
         * @return StyleConfig实例
         */
        public StyleConfig build() {
            // 背景色为白色且未开启边框时，保持不显示边框
            if (Color.WHITE.equals(backgroundColor) && !showBorder) {
                showBorder = false;
            }
            // The builder keeps its state after build, so it can be reused; each call returns a
            // separate StyleConfig.
            return new StyleConfig(this);
        }
    }
}
