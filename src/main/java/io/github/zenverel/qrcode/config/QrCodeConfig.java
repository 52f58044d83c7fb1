/*
 * Holds the immutable settings for one QR code image: content, pixel size, quiet-zone margin in
 * modules, symbol version and the two colours. Values are set only through the nested Builder,
 * whose constructor checks the content and whose fields start at defaults. build copies them into
 * the private constructor, and getDefault is the Builder with nothing overridden. Size, Margin and
 * Version are enums carrying the numbers the generator reads.
 */
package io.github.zenverel.qrcode.config;

import java.awt.Color;

public class QrCodeConfig {
    
    /**
     * Requested output sizes in pixels. Every constant is square, and the generator uses the
     * smaller of width and height when sizing cells.
     */
    public enum Size {
        SMALL(200, 200),
        MEDIUM(300, 300),
        LARGE(400, 400);
        
        private final int width;
        private final int height;
        
        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
        
        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }
    
    /**
     * Quiet-zone width is counted in modules, not pixels. The generator multiplies it by the cell
     * size, so FOUR with 8 px cells gives a 32 px border on each side.
     */
    public enum Margin {
        ZERO(0),
        ONE(1),
        TWO(2),
        THREE(3),
        FOUR(4);
        
        private final int modules;
        
        Margin(int modules) {
            this.modules = modules;
        }
        
        public int getModules() { return modules; }
    }
    
    /**
     * Declaration order matters because the generator derives the version number as ordinal() + 1,
     * so V4 maps to 4. dimension follows 17 + 4 × version, so V7 is 17 + 28 = 45 modules per side.
     */
    public enum Version {
        V1(21), V2(25), V3(29), V4(33), V5(37), V6(41), V7(45);
        
        private final int dimension;
        
        Version(int dimension) {
            this.dimension = dimension;
        }
        
        public int getDimension() { return dimension; }
    }
    
    private final String content;
    private final Size size;
    private final Margin margin;
    private final Version version;
    private final Color qrColor;
    private final Color backgroundColor;
    
    /**
     * Copies every Builder field once, so later setter calls on the same Builder do not change a
     * config already built, and one Builder can serve as a template for several configs.
     */
    private QrCodeConfig(Builder builder) {
        this.content = builder.content;
        this.size = builder.size;
        this.margin = builder.margin;
        this.version = builder.version;
        this.qrColor = builder.qrColor;
        this.backgroundColor = builder.backgroundColor;
    }
    
    public String getContent() { return content; }
    public Size getSize() { return size; }
    public Margin getMargin() { return margin; }
    public Version getVersion() { return version; }
    public Color getQrColor() { return qrColor; }
    public Color getBackgroundColor() { return backgroundColor; }
    
    public static QrCodeConfig getDefault(String content) {
        return new Builder(content).build();
    }
    
    public static class Builder {
        private final String content;
        /**
         * These defaults apply whenever a setter is not called: MEDIUM, margin FOUR, V4, and black
         * modules on white.
         */
        private Size size = Size.MEDIUM;
        private Margin margin = Margin.FOUR;
        private Version version = Version.V4;
        private Color qrColor = Color.BLACK;
        private Color backgroundColor = Color.WHITE;
        
        public Builder(String content) {
            // Whitespace-only content such as "   " is rejected here, so no QrCodeConfig can be
            // built with blank content.
            if (content == null || content.trim().isEmpty()) {
                throw new IllegalArgumentException("二维码内容不能为空");
            }
            this.content = content;
        }
        
        public Builder size(Size size) {
            this.size = size;
            return this;
        }
        
        public Builder margin(Margin margin) {
            this.margin = margin;
            return this;
        }
        
        public Builder version(Version version) {
            this.version = version;
            return this;
        }
        
        public Builder qrColor(Color qrColor) {
            this.qrColor = qrColor;
            return this;
        }
        
        public Builder backgroundColor(Color backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
        
        public QrCodeConfig build() {
            return new QrCodeConfig(this);
        }
    }
}
