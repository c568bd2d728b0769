// The project's stand-in server: image work for the Baidu face/OCR stand-ins and the QR-share service.
package com.elvevik.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

/**
 * Image helpers for the server: decoding and PNG-encoding pictures, drawing a portrait whose
 * colours repeat for the same seed string, scoring two pictures by comparing 16x16 grey versions,
 * and writing and reading QR codes with ZXing. Undecodable input gives null from read and readQr,
 * while png and qr wrap failures in a RuntimeException. readQr tries hybrid and then
 * global-histogram binarization, each first without and then with the pure-barcode hint, and
 * returns the first text decoded.
 */
final class Pics {
    private Pics() {}

    static BufferedImage read(byte[] bytes) {
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A registered face photo for a seeded driver: a simple drawn portrait, its colours fixed by the seed string. */
    static byte[] face(String seed) {
        Random r = new Random(seed.hashCode());
        BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(60 + r.nextInt(150), 90 + r.nextInt(150), 120 + r.nextInt(130)));
        g.fillRect(0, 0, 240, 320);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(r.nextInt(256), r.nextInt(256), r.nextInt(256)));
            g.fillRect(r.nextInt(200), r.nextInt(280), 30 + r.nextInt(90), 30 + r.nextInt(90));
        }
        g.setColor(new Color(30 + r.nextInt(120), 40 + r.nextInt(100), 60 + r.nextInt(120)));
        g.fillRoundRect(20, 230, 200, 120, 80, 80);
        g.setColor(new Color(220 + r.nextInt(30), 180 + r.nextInt(40), 140 + r.nextInt(40)));
        g.fillOval(60, 60, 120, 150);
        g.setColor(new Color(r.nextInt(60), r.nextInt(50), r.nextInt(40)));
        g.fillArc(55, 40, 130, 90, 0, 180);
        g.fillOval(88, 115, 16, 12);
        g.fillOval(136, 115, 16, 12);
        g.setColor(new Color(170, 70, 70));
        g.fillArc(95, 160, 50, 25, 180, 180);
        g.dispose();
        return png(img);
    }

    /**
     * Face match score, 0..100. Both pictures are reduced to 16x16 grey pixels; the score is
     * 100 - 3 x the mean absolute grey difference (0..255), floored at 0. The same picture gives 100,
     * a re-encoded or slightly altered copy stays above 70, an unrelated picture drops far below.
     * Bytes that are no decodable image score 100 when identical and 0 otherwise.
     */
    static double faceScore(byte[] a, byte[] b) {
        if (Arrays.equals(a, b)) return 100.0;
        BufferedImage ia = read(a), ib = read(b);
        if (ia == null || ib == null) return 0.0;
        int[] ga = grey16(ia), gb = grey16(ib);
        double sum = 0;
        for (int i = 0; i < ga.length; i++) sum += Math.abs(ga[i] - gb[i]);
        double score = 100.0 - 3.0 * sum / ga.length;
        return Math.max(0, Math.round(score * 10) / 10.0);
    }

    private static int[] grey16(BufferedImage src) {
        BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src.getScaledInstance(16, 16, java.awt.Image.SCALE_AREA_AVERAGING), 0, 0, null);
        g.dispose();
        int[] out = new int[256];
        for (int i = 0; i < 256; i++) {
            int p = small.getRGB(i % 16, i / 16);
            out[i] = (((p >> 16) & 255) * 30 + ((p >> 8) & 255) * 59 + (p & 255) * 11) / 100;
        }
        return out;
    }

    /** A QR code PNG holding the given text (UTF-8). */
    static byte[] qr(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            return png(img);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The text of the QR code in a picture, or null when there is none. */
    static String readQr(byte[] bytes) {
        BufferedImage img = read(bytes);
        if (img == null) return null;
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        RGBLuminanceSource src = new RGBLuminanceSource(w, h, px);
        for (int i = 0; i < 4; i++) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            if (i % 2 == 1) hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                return new MultiFormatReader().decode(new BinaryBitmap(i < 2 ? new HybridBinarizer(src) : new GlobalHistogramBinarizer(src)), hints).getText();
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
