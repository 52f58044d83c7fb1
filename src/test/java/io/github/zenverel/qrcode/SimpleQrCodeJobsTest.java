/*
 * Checks the jobs of the SimpleQrCode facade by their results: codes that ZXing's reader reads back
 * to the text given, the text colour chosen for a background, ZIP archives and their entries, files
 * saved into new folders, and the styled card's border and picture background. Every file goes into
 * a JUnit temp folder, so tests share no state.
 */
package io.github.zenverel.qrcode;

import io.github.zenverel.qrcode.config.QrCodeConfig;
import io.github.zenverel.qrcode.style.StyleConfig;
import io.github.zenverel.qrcode.util.ColorUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * SimpleQrCode业务功能测试类
 * 通过读回二维码内容和检查输出文件验证生成、保存、批量压缩和样式功能
 */
class SimpleQrCodeJobsTest {

    /** 测试用临时目录 */
    @TempDir
    Path tempDir;

    /**
     * 用ZXing读取图片中的二维码内容
     */
    private static String decode(BufferedImage image) throws Exception {
        // Reads every pixel as packed ARGB, row by row with a scan width equal to the image width,
        // then lets the hybrid binarizer threshold them before the QR reader decodes. If no code
        // is found the reader throws, and the calling test fails.
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new QRCodeReader().decode(bitmap).getText();
    }

    /**
     * 读取ZIP中的全部图片，按条目顺序返回条目名到图片的映射
     */
    private static Map<String, BufferedImage> readZip(File zipFile) throws Exception {
        // A LinkedHashMap keeps the entries in the order the archive stores them, so callers can
        // compare names and images by position. An entry name that repeats would replace the
        // earlier image.
        Map<String, BufferedImage> entries = new LinkedHashMap<>();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
                // The stream is positioned at the current entry, so each image is decoded from
                // that entry's bytes alone.
                entries.put(entry.getName(), ImageIO.read(zis));
            }
        }
        return entries;
    }

    /**
     * 测试生成的二维码能被读回原文：英文URL、中文、需要升高版本的长文本和带样式的卡片
     */
    @Test
    void testGeneratedCodesReadBack() throws Exception {
        // The sentence is 45 characters, so five copies make 225, cut to 200 bytes. That is far
        // beyond the 16 data codewords version 1 holds at level M, so the encoder must end on a
        // larger version.
        String longText = "The quick brown fox jumps over the lazy dog. ".repeat(5).substring(0, 200);
        // The Chinese sample checks the UTF-8 round trip, since the encoder sets UTF-8 as the
        // character set.
        for (String content : Arrays.asList("https://example.com/path?q=1", "你好，二维码：中文内容测试", longText)) {
            assertEquals(content, decode(SimpleQrCode.generate(content)));
        }

        QrCodeConfig qrConfig = SimpleQrCode.qrConfigBuilder("https://example.com/card/42").build();
        StyleConfig styleConfig = SimpleQrCode.styleConfigBuilder()
                .title("标题").id("ID: 42").remark("备注").build();
        // Title, ID and remark are drawn around the code, and the reader must still find the code
        // on the whole card.
        assertEquals("https://example.com/card/42", decode(SimpleQrCode.generateWithStyle(qrConfig, styleConfig)));

        // Beyond the capacity of version 40 the encoder's failure leaves as IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> SimpleQrCode.generate("x".repeat(3000)));
    }

    /**
     * 测试文字颜色自动对比：浅色背景用黑字，深色背景用白字；错误的十六进制颜色被拒绝
     */
    @Test
    void testContrastColorAndHexRejection() {
        // Worked through ColorUtils, this grey has a luminance of about 0.60. That gives a
        // contrast of about 12.9 against black and 1.6 against white, so black wins.
        assertEquals(Color.BLACK, ColorUtils.getContrastForegroundColor(new Color(202, 204, 211)));
        // This blue has a luminance of about 0.13. That gives about 3.7 against black and 5.7
        // against white, so white wins.
        assertEquals(Color.WHITE, ColorUtils.getContrastForegroundColor(new Color(0, 104, 182)));
        // "G" is not a hex digit, so the #RRGGBB pattern check rejects the text.
        assertThrows(IllegalArgumentException.class, () -> ColorUtils.fromHex("#GG0000"));
    }

    /**
     * 测试批量生成纯二维码和带样式二维码并保存为ZIP，以及列表为空、长度不匹配或格式不受支持时的异常
     */
    @Test
    void testBatchZips() throws Exception {
        List<QrCodeConfig> configs = Arrays.asList(
                SimpleQrCode.qrConfigBuilder("first").build(),
                SimpleQrCode.qrConfigBuilder("second").build(),
                SimpleQrCode.qrConfigBuilder("third").build());

        // Neither "missing" nor "folder" exists yet, so this passes only if the batch save creates
        // the parent folders.
        File plainZip = tempDir.resolve("missing/folder/plain.zip").toFile();
        SimpleQrCode.batchGenerateAndSaveToZip(configs, plainZip.getPath(), "png");
        Map<String, BufferedImage> entries = readZip(plainZip);
        // Entry names are numbered from 1 in list order and end with the requested format.
        assertEquals(Arrays.asList("qr_1.png", "qr_2.png", "qr_3.png"), new ArrayList<>(entries.keySet()));
        List<BufferedImage> images = new ArrayList<>(entries.values());
        for (int i = 0; i < configs.size(); i++) {
            // Images come back in entry order, so index i pairs with the i-th config's content.
            assertEquals(configs.get(i).getContent(), decode(images.get(i)));
        }

        // Each style asks for a different size, so matching each image's size to its own style
        // shows that styles are paired by index.
        List<StyleConfig> styles = Arrays.asList(
                SimpleQrCode.styleConfigBuilder().width(300).height(450).build(),
                SimpleQrCode.styleConfigBuilder().width(400).height(600).build(),
                SimpleQrCode.styleConfigBuilder().width(500).height(750).build());
        File styledZip = tempDir.resolve("styled.zip").toFile();
        SimpleQrCode.batchGenerateWithStyleAndSaveToZip(configs, styles, styledZip.getPath(), "png");
        entries = readZip(styledZip);
        assertEquals(Arrays.asList("styled_qr_1.png", "styled_qr_2.png", "styled_qr_3.png"),
                new ArrayList<>(entries.keySet()));
        images = new ArrayList<>(entries.values());
        for (int i = 0; i < styles.size(); i++) {
            assertEquals(styles.get(i).getWidth(), images.get(i).getWidth());
            assertEquals(styles.get(i).getHeight(), images.get(i).getHeight());
        }

        File badZip = tempDir.resolve("bad.zip").toFile();
        // Two styles for three configs is a length mismatch and must be rejected.
        assertThrows(IllegalArgumentException.class, () -> SimpleQrCode.batchGenerateWithStyleAndSaveToZip(
                configs, styles.subList(0, 2), badZip.getPath(), "png"));
        assertThrows(IllegalArgumentException.class, () -> SimpleQrCode.batchGenerateAndSaveToZip(
                new ArrayList<>(), badZip.getPath(), "png"));
        // Neither rejected call may leave a file behind, so both checks must run before the
        // archive is opened for writing.
        assertFalse(badZip.exists());
        // A format with no ImageIO writer surfaces as IOException rather than
        // IllegalArgumentException.
        assertThrows(IOException.class, () -> SimpleQrCode.batchGenerateAndSaveToZip(
                configs, tempDir.resolve("unknown.zip").toString(), "nosuchformat"));
    }

    /**
     * 测试保存文件：自动创建父目录、空白格式默认PNG、图片为空或格式不受支持时抛出异常
     */
    @Test
    void testSaveToFile() throws Exception {
        BufferedImage image = SimpleQrCode.generate("save test");

        // The "new/dirs" folders do not exist, so saveToFile must create them.
        File jpg = tempDir.resolve("new/dirs/qr.jpg").toFile();
        SimpleQrCode.saveToFile(image, jpg, "jpg");
        assertNotNull(ImageIO.read(jpg));

        File blank = tempDir.resolve("blank.img").toFile();
        // A format of only spaces counts as blank and falls back to PNG, whatever the file's
        // extension.
        SimpleQrCode.saveToFile(image, blank, "  ");
        // These are the eight signature bytes that open every PNG file.
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
        try (InputStream in = Files.newInputStream(blank.toPath())) {
            assertArrayEquals(signature, in.readNBytes(8));
        }

        // A null image is refused before anything is written.
        assertThrows(IllegalArgumentException.class,
                () -> SimpleQrCode.saveToFile(null, tempDir.resolve("null.png").toFile(), "png"));
        File unknown = tempDir.resolve("qr.unknown").toFile();
        assertThrows(IOException.class, () -> SimpleQrCode.saveToFile(image, unknown, "nosuchformat"));
        // The failed write must not leave an empty or partial file at the target path.
        assertFalse(unknown.exists());
    }

    /**
     * 测试样式选项：边框颜色、图片背景（背景色可为空），以及图片背景模式缺少图片时的异常
     */
    @Test
    void testStyledCardOptions() {
        QrCodeConfig qrConfig = SimpleQrCode.qrConfigBuilder("style options").build();

        StyleConfig bordered = SimpleQrCode.styleConfigBuilder().showBorder(true).borderColor(Color.RED).build();
        BufferedImage withBorder = SimpleQrCode.generateWithStyle(qrConfig, bordered);
        // The pixel at the left edge, halfway down, must carry the border colour, so the border is
        // drawn on the card's outermost column.
        assertEquals(Color.RED.getRGB(), withBorder.getRGB(0, withBorder.getHeight() / 2));

        // The picture is one solid colour, so any card pixel it covers should read pure green
        // however it is scaled.
        BufferedImage picture = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, 10, 10);
        g.dispose();
        StyleConfig imageBackground = SimpleQrCode.styleConfigBuilder()
                .backgroundType(StyleConfig.BackgroundType.IMAGE).backgroundImage(picture).build();
        BufferedImage withPicture = SimpleQrCode.generateWithStyle(qrConfig, imageBackground);
        // A point near the bottom-left corner shows the picture, so the background image reaches
        // the card's lower edge.
        assertEquals(Color.GREEN.getRGB(), withPicture.getRGB(5, withPicture.getHeight() - 5));
        // With an image background, the background colour may be null without an error.
        StyleConfig noColor = SimpleQrCode.styleConfigBuilder().backgroundType(StyleConfig.BackgroundType.IMAGE)
                .backgroundImage(picture).backgroundColor(null).build();
        // With no colour set, the picture still covers the top-left area.
        assertEquals(Color.GREEN.getRGB(), SimpleQrCode.generateWithStyle(qrConfig, noColor).getRGB(5, 5));

        StyleConfig noPicture = SimpleQrCode.styleConfigBuilder()
                .backgroundType(StyleConfig.BackgroundType.IMAGE).build();
        // Choosing the IMAGE background without supplying a picture is rejected when the card is
        // generated.
        assertThrows(IllegalArgumentException.class, () -> SimpleQrCode.generateWithStyle(qrConfig, noPicture));
    }
}
