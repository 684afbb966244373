// Part of the stand-in server (HoroscopeServer), a stand-in for the vision service: finds faces and palms in an
// uploaded image by its pixels and draws the merged (aged, baby) images.
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class FaceReader {

    /**
     * A face (or palm) box and the pixel statistics of the box that every score is computed from.
     */
    static final class Face {
        int x, y, width, height;
        double red, green, blue, light, contrast, edges, symmetry, upper, lower;

        int age() {
            return clamp(16 + edges * 2.5 + contrast / 10, 12, 80);
        }

        /** 0 female, 1 male: a smoother face reads as female. */
        int gender() {
            return edges < 8 ? 0 : 1;
        }

        /** A brighter lower third (a smile) than upper third raises it. */
        int expression() {
            return clamp(50 + (lower - upper) / 2, 0, 100);
        }

        int eyes() {
            return clamp(45 + 40 * symmetry + contrast / 8, 0, 100);
        }

        int nose() {
            return clamp(55 + 30 * symmetry + edges, 0, 100);
        }

        int mouth() {
            return clamp(40 + 30 * symmetry + expression() / 4.0, 0, 100);
        }

        /** Closest to 100 for a box 1.35 times as tall as wide. */
        int shape() {
            return clamp(100 - Math.abs((double) height / width - 1.35) * 80, 0, 100);
        }

        int beauty() {
            return clamp(30 + 35 * symmetry + contrast / 10 + (light - 128) / 20 + shape() / 10.0, 30, 99);
        }

        /**
         * Shares in percent of caucasian, black, hispanic, asian, middle eastern and other, from the mean light and
         * warmth (red minus blue) of the skin against reference tones.
         */
        int[] ethnicity() {
            double[][] tones = {{190, 45}, {80, 25}, {150, 45}, {175, 32}, {160, 38}};
            double[] weights = new double[6];
            double sum = weights[5] = 0.02;
            for (int i = 0; i < tones.length; i++) {
                double dl = (light - tones[i][0]) / 40, dw = (red - blue - tones[i][1]) / 20;
                sum += weights[i] = Math.exp(-dl * dl - dw * dw);
            }
            int[] shares = new int[6];
            int rest = 100;
            for (int i = 1; i < 6; i++) {
                rest -= shares[i] = (int) Math.round(100 * weights[i] / sum);
            }
            shares[0] = Math.max(0, rest);
            return shares;
        }

        /** The largest share as the labels detect_v2 answers with. */
        String ethnicityLabel() {
            int[] s = ethnicity();
            int other = s[2] + s[4] + s[5];
            int best = Math.max(Math.max(s[0], s[1]), Math.max(s[3], other));
            return best == s[3] ? "ASIAN" : best == s[0] ? "WHITE" : best == s[1] ? "BLACK" : "INDIA";
        }

        /** Landmarks placed in proportion to the box. */
        Map<String, Object> landmarks() {
            Map<String, Object> marks = new LinkedHashMap<>();
            marks.put("contour", arc(0.5, 0.5, 0.5, 0.5, 0, Math.PI, 9));
            marks.put("left_eyebrow", arc(0.3, 0.36, 0.12, 0.04, Math.PI, 2 * Math.PI, 5));
            marks.put("right_eyebrow", arc(0.7, 0.36, 0.12, 0.04, Math.PI, 2 * Math.PI, 5));
            marks.put("left_eye", arc(0.32, 0.43, 0.08, 0.03, 0, 2 * Math.PI, 6));
            marks.put("right_eye", arc(0.68, 0.43, 0.08, 0.03, 0, 2 * Math.PI, 6));
            marks.put("nose", Arrays.asList(point(0.5, 0.45), point(0.5, 0.53), point(0.5, 0.61), point(0.43, 0.64), point(0.57, 0.64)));
            marks.put("mouth", arc(0.5, 0.78, 0.15, 0.04, 0, 2 * Math.PI, 8));
            return marks;
        }

        private List<Map<String, Integer>> arc(double cx, double cy, double rx, double ry, double from, double to, int count) {
            List<Map<String, Integer>> points = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                double a = from + (to - from) * i / (to - from >= 2 * Math.PI ? count : count - 1);
                points.add(point(cx + rx * Math.cos(a), cy + ry * Math.sin(a)));
            }
            return points;
        }

        private Map<String, Integer> point(double fx, double fy) {
            Map<String, Integer> p = new LinkedHashMap<>();
            p.put("x", x + (int) Math.round(fx * width));
            p.put("y", y + (int) Math.round(fy * height));
            return p;
        }
    }

    /** Null for bytes that are no image ImageIO can read. */
    static BufferedImage decode(byte[] bytes) {
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * An image about twice (or more) as long as wide holds photos stacked or side by side, one face each; every part
     * whose pixels stand out from its border colour holds a face.
     */
    static List<Face> find(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        boolean tall = h > w;
        int count = Math.max(1, Math.min(4, (int) (Math.max(w, h) / (double) Math.min(w, h) + 0.1)));
        List<Face> faces = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Face face = tall ? findIn(image, 0, h * i / count, w, h / count) : findIn(image, w * i / count, 0, w / count, h);
            if (face != null) {
                faces.add(face);
            }
        }
        return faces;
    }

    private static Face findIn(BufferedImage image, int rx, int ry, int rw, int rh) {
        int step = Math.max(1, Math.min(rw, rh) / 100);
        double[] border = new double[3];
        int n = 0;
        for (int x = rx; x < rx + rw; x += step, n += 2) {
            add(border, image.getRGB(x, ry));
            add(border, image.getRGB(x, ry + rh - 1));
        }
        for (int y = ry; y < ry + rh; y += step, n += 2) {
            add(border, image.getRGB(rx, y));
            add(border, image.getRGB(rx + rw - 1, y));
        }
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = -1, bottom = -1, hits = 0, total = 0;
        for (int y = ry; y < ry + rh; y += step) {
            for (int x = rx; x < rx + rw; x += step, total++) {
                int rgb = image.getRGB(x, y);
                double dr = (rgb >> 16 & 255) - border[0] / n, dg = (rgb >> 8 & 255) - border[1] / n, db = (rgb & 255) - border[2] / n;
                if (Math.sqrt(dr * dr + dg * dg + db * db) > 40) {
                    hits++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // the box keeps a margin inside its part, so a face never starts on the seam between two photos
        left = Math.max(left, rx + rw / 20);
        top = Math.max(top, ry + rh / 20);
        right = Math.min(right, rx + rw - 1 - rw / 20);
        bottom = Math.min(bottom, ry + rh - 1 - rh / 20);
        if (hits < total * 0.03 || right - left < rw / 8 || bottom - top < rh / 8) {
            return null;
        }
        return measure(image, left, top, right - left + 1, bottom - top + 1);
    }

    static Face measure(BufferedImage image, int x, int y, int w, int h) {
        Face f = new Face();
        f.x = x;
        f.y = y;
        f.width = w;
        f.height = h;
        int step = Math.max(1, Math.min(w, h) / 120);
        double squares = 0, mirrored = 0;
        int n = 0, edgeCount = 0, upperCount = 0, lowerCount = 0;
        for (int j = y; j < y + h; j += step) {
            for (int i = x; i < x + w; i += step, n++) {
                int rgb = image.getRGB(i, j);
                double l = luma(rgb);
                f.red += rgb >> 16 & 255;
                f.green += rgb >> 8 & 255;
                f.blue += rgb & 255;
                f.light += l;
                squares += l * l;
                mirrored += Math.abs(l - luma(image.getRGB(2 * x + w - 1 - i, j)));
                if (i + step < x + w) {
                    f.edges += Math.abs(l - luma(image.getRGB(i + step, j)));
                    edgeCount++;
                }
                if (j < y + h / 3) {
                    f.upper += l;
                    upperCount++;
                } else if (j >= y + 2 * h / 3) {
                    f.lower += l;
                    lowerCount++;
                }
            }
        }
        f.red /= n;
        f.green /= n;
        f.blue /= n;
        f.light /= n;
        f.contrast = Math.sqrt(Math.max(0, squares / n - f.light * f.light));
        f.edges /= Math.max(1, edgeCount);
        f.symmetry = 1 - mirrored / n / 255;
        f.upper /= Math.max(1, upperCount);
        f.lower /= Math.max(1, lowerCount);
        return f;
    }

    /** The face box, aged: the older, the more it fades to sepia and loses contrast. Age 0 keeps it as it is. */
    static String aged(BufferedImage image, int x, int y, int w, int h, int age) {
        BufferedImage face = crop(image, x, y, w, h);
        double t = Math.max(0, Math.min(0.8, age / 100.0));
        for (int j = 0; j < face.getHeight(); j++) {
            for (int i = 0; i < face.getWidth(); i++) {
                int rgb = face.getRGB(i, j);
                double l = 128 + (luma(rgb) - 128) * (1 - t / 2);
                face.setRGB(i, j, rgb(mix(rgb >> 16 & 255, l * 1.07, t), mix(rgb >> 8 & 255, l * 0.95, t), mix(rgb & 255, l * 0.8, t)));
            }
        }
        return jpegBase64(face);
    }

    /** The mean of the parents' faces at 256x256, brightened and softened. */
    static String baby(BufferedImage image, List<Face> parents) {
        BufferedImage baby = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        for (int j = 0; j < 256; j++) {
            for (int i = 0; i < 256; i++) {
                double r = 0, g = 0, b = 0;
                for (Face p : parents) {
                    int[] sum = new int[3];
                    for (int k = 0; k < 9; k++) {
                        int sx = p.x + Math.min(p.width - 1, Math.max(0, (i + k % 3 * 2 - 2) * p.width / 256));
                        int sy = p.y + Math.min(p.height - 1, Math.max(0, (j + k / 3 * 2 - 2) * p.height / 256));
                        int rgb = image.getRGB(sx, sy);
                        sum[0] += rgb >> 16 & 255;
                        sum[1] += rgb >> 8 & 255;
                        sum[2] += rgb & 255;
                    }
                    r += sum[0] / 9.0;
                    g += sum[1] / 9.0;
                    b += sum[2] / 9.0;
                }
                int c = parents.size();
                baby.setRGB(i, j, rgb(r / c * 0.85 + 38, g / c * 0.85 + 34, b / c * 0.85 + 34));
            }
        }
        return jpegBase64(baby);
    }

    private static BufferedImage crop(BufferedImage image, int x, int y, int w, int h) {
        x = Math.max(0, Math.min(x, image.getWidth() - 1));
        y = Math.max(0, Math.min(y, image.getHeight() - 1));
        w = Math.max(1, Math.min(w, image.getWidth() - x));
        h = Math.max(1, Math.min(h, image.getHeight() - y));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.getGraphics().drawImage(image.getSubimage(x, y, w, h), 0, 0, null);
        return out;
    }

    static String jpegBase64(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static double luma(int rgb) {
        return 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
    }

    private static void add(double[] sum, int rgb) {
        sum[0] += rgb >> 16 & 255;
        sum[1] += rgb >> 8 & 255;
        sum[2] += rgb & 255;
    }

    private static double mix(double a, double b, double t) {
        return a + (b - a) * t;
    }

    private static int rgb(double r, double g, double b) {
        return clamp(r, 0, 255) << 16 | clamp(g, 0, 255) << 8 | clamp(b, 0, 255);
    }

    static int clamp(double v, int min, int max) {
        return (int) Math.max(min, Math.min(max, Math.round(v)));
    }
}
