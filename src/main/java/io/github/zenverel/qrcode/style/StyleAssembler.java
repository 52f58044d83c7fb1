/*
 * Composes one fixed-size image from a generated QR code and a StyleConfig. Each call is
 * serialized by a per-instance lock. A call checks the configs, asks the QrCodeGenerator for the
 * raw code image, then paints onto a fresh canvas in order: background, optional border, title
 * bar, scaled QR code, then the ID and remark lines. The vertical layout is computed separately in
 * each draw method from the canvas height: the title bar takes about 2/9 of the height, the QR
 * code sits below it with fixed spacing, and the bottom 2/9 holds the text.
 */
package io.github.zenverel.qrcode.style;

import io.github.zenverel.qrcode.config.QrCodeConfig;
import io.github.zenverel.qrcode.core.QrCodeGenerator;
import io.github.zenverel.qrcode.util.ColorUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 样式组装器
 * 将二维码图片和样式配置组装成最终的带样式二维码图片
 * <p>线程安全：通过ReentrantLock确保组装过程的数据一致性</p>
 */
public class StyleAssembler {
    
    /** 重入锁，确保组装过程的线程安全 */
    private final ReentrantLock lock = new ReentrantLock();
    
    /** 二维码生成器 */
    private final QrCodeGenerator qrCodeGenerator;
    
    /** 标题栏高度缩减值，使标题栏不会填满整个区域 */
    private static final int TITLE_BAR_REDUCTION = 20;
    
    /** 标题栏下方到二维码的间距 */
    private static final int QR_SPACING = 50;
    
    /**
     * 构造函数，使用默认的二维码生成器
     */
    public StyleAssembler() {
        this.qrCodeGenerator = new QrCodeGenerator();
    }
    
    /**
     * 构造函数，使用指定的二维码生成器
     * @param qrCodeGenerator 二维码生成器
     */
    public StyleAssembler(QrCodeGenerator qrCodeGenerator) {
        // The given generator is stored as is and called once per assemble call; the lock only
        // serializes calls made through this assembler instance.
        this.qrCodeGenerator = qrCodeGenerator;
    }
    
    /**
     * 组装带样式的二维码图片（线程安全）
     * @param qrConfig 二维码配置（内容直接包含在配置中）
     * @param styleConfig 样式配置
     * @return 组装后的BufferedImage图片
     * @throws IllegalArgumentException 当配置参数无效时抛出
     */
    public BufferedImage assemble(QrCodeConfig qrConfig, StyleConfig styleConfig) {
        // The lock is taken before validation, so checking, generating and drawing for one call
        // never interleave with another call on the same instance; the finally releases it even
        // when validation throws.
        lock.lock();
        try {
            // 1. 验证配置
            validateConfigs(qrConfig, styleConfig);
            
            // 2. 生成二维码图片
            BufferedImage qrImage = qrCodeGenerator.generate(qrConfig);
            
            // 3. 创建样式化图片
            return createStyledImage(qrImage, qrConfig, styleConfig);
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * 验证配置是否有效
     */
    private void validateConfigs(QrCodeConfig qrConfig, StyleConfig styleConfig) {
        if (qrConfig == null) {
            throw new IllegalArgumentException("二维码配置不能为空");
        }
        if (styleConfig == null) {
            throw new IllegalArgumentException("样式配置不能为空");
        }
        // IMAGE mode needs a picture because drawBackground draws it without a color fallback;
        // SOLID_COLOR mode accepts a null image.
        if (styleConfig.getBackgroundType() == StyleConfig.BackgroundType.IMAGE 
                && styleConfig.getBackgroundImage() == null) {
            throw new IllegalArgumentException("图片背景模式下必须提供背景图片");
        }
    }
    
    /**
     * 创建样式化图片
     * 图片在竖直方向分为3个区域:
     * - 区域1: 标题栏
     * - 区域2: 二维码
     * - 区域3: ID和备注（图片底部2/9）
     */
    private BufferedImage createStyledImage(BufferedImage qrImage, QrCodeConfig qrConfig, StyleConfig styleConfig) {
        // The canvas size comes straight from the style config; a zero or negative width or height
        // makes the BufferedImage constructor throw before anything is drawn.
        int width = styleConfig.getWidth();
        int height = styleConfig.getHeight();
        
        // 创建目标图片
        BufferedImage styledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = styledImage.createGraphics();
        
        // Each step paints over the earlier ones, so the order sets what stays visible; for
        // example, the full-width title bar covers any border pixels in the rows it fills.
        try {
            // 1. 设置抗锯齿和渲染提示
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            
            // 2. 绘制背景（填充整个画布）
            drawBackground(g, width, height, styleConfig);
            
            // 3. 绘制边框
            if (styleConfig.isShowBorder()) {
                // drawRect on the path (0,0)-(width-1,height-1) keeps a 1-pixel outline inside the
                // canvas; a wider stroke is centred on that path, so part of it falls outside and
                // is clipped.
                drawBorder(g, width, height, styleConfig);
            }
            
            // 4. 绘制标题栏（区域1）
            drawTitleBar(g, width, height, styleConfig);
            
            // 5. 绘制二维码（区域2）
            drawQrCode(g, qrImage, width, height, styleConfig);
            
            // 6. 绘制ID和备注（区域3）
            drawIdAndRemark(g, width, height, styleConfig);
            
        } finally {
            // The context is released even if a draw step throws; the finished image is returned
            // only after painting ends normally.
            g.dispose();
        }
        
        return styledImage;
    }
    
    /**
     * 绘制背景
     */
    private void drawBackground(Graphics2D g, int width, int height, StyleConfig styleConfig) {
        if (styleConfig.getBackgroundType() == StyleConfig.BackgroundType.IMAGE) {
            // 图片背景
            BufferedImage bgImage = styleConfig.getBackgroundImage();
            // The picture is stretched to exactly the canvas size, so its aspect ratio is not
            // kept.
            g.drawImage(bgImage, 0, 0, width, height, null);
        } else {
            // 纯色背景
            g.setColor(styleConfig.getBackgroundColor());
            g.fillRect(0, 0, width, height);
        }
    }
    
    /**
     * 绘制边框
     */
    private void drawBorder(Graphics2D g, int width, int height, StyleConfig styleConfig) {
        g.setColor(styleConfig.getBorderColor());
        g.setStroke(new BasicStroke(styleConfig.getBorderWidth()));
        g.drawRect(0, 0, width - 1, height - 1);
    }
    
    /**
     * 计算标题栏高度
     * 标题栏高度 = 图片高度 * 2/9 - 缩减值；无标题时为0
     * @param height 图片高度
     * @return 标题栏高度
     */
    private int getTitleBarHeight(int height, StyleConfig styleConfig) {
        // A null or empty title gives a height of 0, which also moves the QR code up in
        // drawQrCode. Example: height 600 gives 600*2/9 = 133 after integer division, minus 20 =
        // 113; height 90 gives 20 - 20 = 0, which Math.max raises to 1.
        if (styleConfig.getTitle() == null || styleConfig.getTitle().isEmpty()) {
            return 0;
        }
        // 标题栏高度 = 图片高度 * 2/9 - 缩减值，确保至少为1
        return Math.max(1, height * 2 / 9 - TITLE_BAR_REDUCTION);
    }
    
    /**
     * 绘制标题栏
     * 标题栏从titleMarginTop位置开始，高度为图片高度的2/9减去缩减值
     */
    private void drawTitleBar(Graphics2D g, int width, int height, StyleConfig styleConfig) {
        if (styleConfig.getTitle() == null || styleConfig.getTitle().isEmpty()) {
            return;
        }
        
        int titleBarHeight = getTitleBarHeight(height, styleConfig);
        // 标题栏顶部位置由titleMarginTop决定
        int titleBarY = styleConfig.getTitleMarginTop();
        
        // 绘制标题栏背景（宽度填满整个画布）
        Color titleBarBgColor = styleConfig.getTitleBarColor();
        g.setColor(titleBarBgColor);
        // The bar starts at titleMarginTop rather than at 0 and always spans the full canvas
        // width.
        g.fillRect(0, titleBarY, width, titleBarHeight);
        
        // 绘制标题文字
        Color titleColor;
        if (styleConfig.isAutoColorContrast()) {
            // With auto contrast on, the text color is chosen from the bar color; with it off, the
            // text is always white.
            titleColor = ColorUtils.getContrastForegroundColor(titleBarBgColor);
        } else {
            titleColor = Color.WHITE;
        }
        g.setColor(titleColor);
        g.setFont(styleConfig.getTitleFont());
        // The x offset centres the text horizontally; it goes negative when the text is wider than
        // the canvas, and then both ends are clipped. The baseline is placed at barY + (barHeight
        // + ascent - descent) / 2, which puts the middle of the glyph box at the middle of the
        // bar.
        FontMetrics fm = g.getFontMetrics();
        
        // 标题文字水平居中
        int titleWidth = fm.stringWidth(styleConfig.getTitle());
        int titleX = (width - titleWidth) / 2;
        // 标题文字垂直居中于标题栏
        int titleY = titleBarY + (titleBarHeight + fm.getAscent() - fm.getDescent()) / 2;
        
        g.drawString(styleConfig.getTitle(), titleX, titleY);
    }
    
    /**
     * 绘制二维码
     * 二维码垂直放置在区域2(标题栏下方，ID/备注上方)，水平居中
     */
    private void drawQrCode(Graphics2D g, BufferedImage qrImage, int width, int height, StyleConfig styleConfig) {
        // The QR area runs from below the title bar plus QR_SPACING down to the 7/9 line. Defaults
        // of 400x600 with a title give qrY = 0 + 113 + 50 = 163, region 3 at 600*7/9 = 466, and an
        // area height of 303. Without a title, qrY = 50 and the area height is 416.
        int titleBarHeight = getTitleBarHeight(height, styleConfig);
        // 二维码区域：从标题栏下方 + 间距 开始，到区域3上方结束
        int qrY = styleConfig.getTitleMarginTop() + titleBarHeight + QR_SPACING;
        int idRemarkStartY = height * 7 / 9; // 区域3开始位置
        int qrAreaHeight = idRemarkStartY - qrY;
        
        // 二维码最大宽度为图片宽度的约75%
        int minSideMargin = width / 8;
        // A margin of width/8 on each side leaves 3/4 of the width; for a width of 400 that is 400
        // - 2*50 = 300.
        int maxQrWidth = width - 2 * minSideMargin;
        
        int qrWidth = qrImage.getWidth();
        int qrHeight = qrImage.getHeight();
        
        // 计算缩放比例，保持长宽比
        double scale = Math.min(
            (double) maxQrWidth / qrWidth,
            (double) qrAreaHeight / qrHeight
        );
        
        // The smaller ratio wins, so the code fits both limits and keeps its aspect ratio, and it
        // is scaled up when the source is small. The casts truncate. Example: a 300x300 source in
        // a 300x303 area gives a scale of min(1.0, 1.01) = 1.0, drawn at x 50 and y 163 + 3/2 =
        // 164.
        int scaledWidth = (int) (qrWidth * scale);
        int scaledHeight = (int) (qrHeight * scale);
        
        // 二维码水平居中
        int qrX = (width - scaledWidth) / 2;
        // 二维码在二维码区域内垂直居中
        int qrCenteredY = qrY + (qrAreaHeight - scaledHeight) / 2;
        
        // 绘制二维码
        g.drawImage(qrImage, qrX, qrCenteredY, scaledWidth, scaledHeight, null);
    }
    
    /**
     * 绘制ID和备注
     * 区域3从图片高度的7/9处开始，占图片底部2/9
     */
    private void drawIdAndRemark(Graphics2D g, int width, int height, StyleConfig styleConfig) {
        // Region 3 is computed with the same integer fractions as drawQrCode. For a height of 600
        // it starts at 466 and is 133 pixels high.
        int idRemarkStartY = height * 7 / 9;
        int idRemarkAreaHeight = height * 2 / 9;
        
        // 开启自动对比时根据背景色确定文字颜色
        Color textColor;
        if (styleConfig.isAutoColorContrast() && styleConfig.getBackgroundColor() != null) {
            // The contrast color is derived from backgroundColor, including in IMAGE mode, where
            // that color is not painted. With auto contrast off or no color set, the text is black.
            textColor = ColorUtils.getContrastForegroundColor(styleConfig.getBackgroundColor());
        } else {
            textColor = Color.BLACK;
        }
        
        // 检查ID和备注是否存在
        boolean hasId = styleConfig.getId() != null && !styleConfig.getId().isEmpty();
        boolean hasRemark = styleConfig.getRemark() != null && !styleConfig.getRemark().isEmpty();
        int totalLines = (hasId ? 1 : 0) + (hasRemark ? 1 : 0);
        
        if (totalLines == 0) {
            return;
        }
        
        // 计算总文字高度（紧凑布局，无间距）
        Font idFont = styleConfig.getIdFont();
        Font remarkFont = styleConfig.getRemarkFont();
        FontMetrics idFm = g.getFontMetrics(idFont);
        FontMetrics remarkFm = g.getFontMetrics(remarkFont);
        
        // Both lines advance by the ID font's line height, even though the remark is drawn in its
        // own font.
        int lineHeight = idFm.getHeight();
        // The text block is centred in region 3, and the first baseline adds the ID font's ascent.
        // Example: two lines of height 24 give a total of 48, so the first baseline sits at 466 +
        // (133 - 48) / 2 = 508 plus the ascent.
        int totalTextHeight = totalLines * lineHeight;
        
        // 文字在区域3内居中
        int startY = idRemarkStartY + (idRemarkAreaHeight - totalTextHeight) / 2 + idFm.getAscent();
        
        // 绘制ID
        if (hasId) {
            g.setFont(idFont);
            g.setColor(textColor);
            int idWidth = idFm.stringWidth(styleConfig.getId());
            int idX = (width - idWidth) / 2;
            g.drawString(styleConfig.getId(), idX, startY);
            // The remark baseline moves down one line only when an ID was drawn; otherwise the
            // remark takes the first baseline.
            startY += lineHeight;
        }
        
        // 绘制备注
        if (hasRemark) {
            g.setFont(remarkFont);
            g.setColor(textColor);
            int remarkWidth = remarkFm.stringWidth(styleConfig.getRemark());
            int remarkX = (width - remarkWidth) / 2;
            g.drawString(styleConfig.getRemark(), remarkX, startY);
        }
    }
    
    /**
     * 快速组装方法（使用默认二维码配置）
     * @param content 二维码内容
     * @param title 标题
     * @param id ID（编号）
     * @param remark 备注
     * @return 组装后的BufferedImage图片
     */
    public BufferedImage assemble(String content, String title, String id, String remark) {
        // Only content, title, id and remark vary here; every other setting comes from
        // QrCodeConfig.getDefault and the StyleConfig.Builder defaults.
        QrCodeConfig qrConfig = QrCodeConfig.getDefault(content);
        StyleConfig styleConfig = new StyleConfig.Builder()
            .title(title)
            .id(id)
            .remark(remark)
            .build();
        return assemble(qrConfig, styleConfig);
    }
}
