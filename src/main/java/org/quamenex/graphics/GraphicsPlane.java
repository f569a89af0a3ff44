package org.quamenex.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

/**
 * PLANO GRÁFICO: desenha as primitivas GOCA sobre a imagem do chamador.
 *
 * <p>
 * O {@link GocaDecoder} trabalha em unidades de dispositivo: 9 por coluna e 16
 * por linha do ecrã, com a origem no canto inferior esquerdo e o Y para cima.
 * {@link #mapX} e {@link #mapY} convertem essas unidades em pixels; os métodos
 * de desenho recebem pixels já convertidos.
 */
public class GraphicsPlane {

    private final BufferedImage canvas;
    private final int screenCols;
    private final int screenRows;
    private final Graphics2D g;

    /**
     * Cria o plano sobre a imagem do chamador.
     *
     * @param canvas A imagem onde tudo é desenhado.
     * @param screenCols Colunas do ecrã.
     * @param screenRows Linhas do ecrã.
     */
    public GraphicsPlane(BufferedImage canvas, int screenCols, int screenRows) {
        this.canvas = canvas;
        this.screenCols = screenCols;
        this.screenRows = screenRows;
        // One Graphics2D serves the plane for its whole life. Colour, paint and stroke set by one
        // call stay for the next, so each drawing method sets its own.
        this.g = canvas.createGraphics();
    }

    public Graphics2D getGraphics() {
        return g;
    }

    public int getCanvasWidth() {
        return canvas.getWidth();
    }

    public int getCanvasHeight() {
        return canvas.getHeight();
    }

    public int getScreenCols() {
        return screenCols;
    }

    public int getScreenRows() {
        return screenRows;
    }

    /**
     * Converte um X lógico (9 unidades por coluna) em pixels.
     */
    public int mapX(int x) {
        // On a 720 pixel wide canvas of 80 columns a unit is one pixel. On 800 pixels, x = 5 gives
        // 5 * 800 / 720 = 5.56, rounded to 6.
        return (int) Math.round(x * (double) getCanvasWidth() / (screenCols * 9.0));
    }

    /**
     * Converte um Y lógico (16 unidades por linha, para cima) em pixels a
     * partir do topo da imagem.
     */
    public int mapY(int y) {
        // On a 384 pixel high canvas of 24 rows, y = 100 gives 284 and y = 0 gives 384, one past
        // the last pixel row.
        return (int) Math.round(getCanvasHeight() - y * (double) getCanvasHeight() / (screenRows * 16.0));
    }

    /**
     * Traço com a largura max(1, lineWidth) e o tracejado do tipo LT_*.
     */
    private static Stroke stroke(int lineType, int lineWidth) {
        // Each array alternates painted and skipped lengths in pixels, and the lengths do not grow
        // with the line width.
        float[] dash = switch (lineType) {
            case GocaConstants.LT_DOT -> new float[]{1, 3};
            case GocaConstants.LT_SHORTDASH -> new float[]{4, 4};
            case GocaConstants.LT_DASHDOT -> new float[]{8, 3, 1, 3};
            case GocaConstants.LT_DOUBLEDOT -> new float[]{1, 2, 1, 6};
            case GocaConstants.LT_LONGDASH -> new float[]{12, 4};
            case GocaConstants.LT_DASHDOUBLEDOT -> new float[]{8, 3, 1, 3, 1, 3};
            default -> null; // LT_DEFAULT, LT_SOLID e valores desconhecidos: contínuo
        };
        // A width of 0 or less still draws one pixel wide.
        float w = Math.max(1, lineWidth);
        if (dash == null) return new BasicStroke(w);
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
    }

    public void drawLine(int x1, int y1, int x2, int y2, Color color, int lineType, int lineWidth) {
        g.setColor(color);
        g.setStroke(stroke(lineType, lineWidth));
        g.drawLine(x1, y1, x2, y2);
    }

    /**
     * Desenha o símbolo MK_* centrado em (x, y), com raio markerSize.
     */
    public void drawMarker(int x, int y, int markerType, int markerSize, Color color) {
        int s = markerSize;
        g.setColor(color);
        g.setStroke(new BasicStroke(1));
        switch (markerType) {
            case GocaConstants.MK_PLUS -> rays(x, y, s, 0, 90);
            case GocaConstants.MK_DIAMOND -> g.drawPolygon(diamond(x, y, s));
            // drawRect covers 2s + 1 pixels per side, so size 4 spans 9 by 9.
            case GocaConstants.MK_SQUARE -> g.drawRect(x - s, y - s, 2 * s, 2 * s);
            case GocaConstants.MK_6STAR -> rays(x, y, s, 30, 90, 150);
            case GocaConstants.MK_8STAR -> rays(x, y, s, 0, 45, 90, 135);
            case GocaConstants.MK_SDIAMOND -> g.fillPolygon(diamond(x, y, s));
            // The + 1 makes the solid square cover the same 9 by 9 pixels as the outline for size
            // 4.
            case GocaConstants.MK_SSQUARE -> g.fillRect(x - s, y - s, 2 * s + 1, 2 * s + 1);
            case GocaConstants.MK_DOT -> g.fillOval(x - s, y - s, 2 * s, 2 * s);
            case GocaConstants.MK_CIRCLE -> g.drawOval(x - s, y - s, 2 * s, 2 * s);
            default -> rays(x, y, s, 45, 135); // MK_DEFAULT, MK_CROSS e valores desconhecidos
        }
    }

    /**
     * Losango de raio s centrado em (x, y).
     */
    private static Polygon diamond(int x, int y, int s) {
        return new Polygon(new int[]{x, x + s, x, x - s}, new int[]{y - s, y, y + s, y}, 4);
    }

    /**
     * Segmentos que atravessam o centro, um por ângulo (graus, anti-horário).
     */
    private void rays(int x, int y, int s, int... angles) {
        for (int a : angles) {
            int dx = (int) Math.round(s * Math.cos(Math.toRadians(a)));
            int dy = (int) Math.round(s * Math.sin(Math.toRadians(a)));
            // Pixel y grows downward, so the sine is taken off the far end to keep the angles
            // anti-clockwise on screen.
            g.drawLine(x - dx, y + dy, x + dx, y - dy);
        }
    }

    /**
     * Arco da elipse de largura w e altura h centrada em (cx, cy); ângulos em
     * graus, anti-horários a partir das três horas.
     */
    public void drawArc(int cx, int cy, int w, int h, double startAngle, double extent,
                        Color color, int lineType, int lineWidth, boolean filled) {
        // Arc2D takes the top-left corner of the box, so the centre is moved back by half the
        // size. PIE closes a filled arc through the centre.
        Arc2D arc = new Arc2D.Double(cx - w / 2.0, cy - h / 2.0, w, h, startAngle, extent,
                filled ? Arc2D.PIE : Arc2D.OPEN);
        g.setColor(color);
        if (filled) {
            g.fill(arc);
        } else {
            g.setStroke(stroke(lineType, lineWidth));
            g.draw(arc);
        }
    }

    /**
     * Curva suave do primeiro ao último ponto, puxada pelos pontos do meio:
     * segmentos quadráticos unidos nos pontos médios das arestas internas.
     */
    public void drawFillet(int[] xs, int[] ys, int n, Color color, int lineType, int lineWidth) {
        Path2D.Double path = new Path2D.Double();
        path.moveTo(xs[0], ys[0]);
        // For (0,200), (100,100), (200,100), (300,200) this makes one quadratic to the midpoint
        // (150,100), then one from there to (300,200). With two points the loop does not run.
        for (int i = 1; i < n - 1; i++) {
            // The last inner point ends at the final point rather than at a midpoint, so the curve
            // reaches the end.
            boolean last = i == n - 2;
            double ex = last ? xs[n - 1] : (xs[i] + xs[i + 1]) / 2.0;
            double ey = last ? ys[n - 1] : (ys[i] + ys[i + 1]) / 2.0;
            path.quadTo(xs[i], ys[i], ex, ey);
        }
        if (n == 2) path.lineTo(xs[1], ys[1]);
        g.setColor(color);
        g.setStroke(stroke(lineType, lineWidth));
        g.draw(path);
    }

    /**
     * Preenche o polígono com o padrão PT_* e, se pedido, desenha o contorno.
     */
    public void fillArea(int[] xs, int[] ys, int n, Color fillColor, int pattern,
                         boolean drawBoundary, Color lineColor, int lineType, int lineWidth) {
        Polygon poly = new Polygon(xs, ys, n);
        // With PT_EMPTY the inside is left untouched and only the boundary may be drawn.
        if (pattern != GocaConstants.PT_EMPTY) {
            g.setPaint(patternPaint(fillColor, pattern));
            g.fill(poly);
        }
        if (drawBoundary) {
            // setColor replaces the texture paint that the fill left on g.
            g.setColor(lineColor);
            g.setStroke(stroke(lineType, lineWidth));
            g.draw(poly);
        }
    }

    /**
     * Cor sólida, ou um ladrilho 8x8 cujos vãos são transparentes e deixam
     * o fundo intacto.
     */
    private static Paint patternPaint(Color c, int pattern) {
        // Patterns outside PT_D1..PT_DIAG_TLBR2 fill solid.
        if (pattern < GocaConstants.PT_D1 || pattern > GocaConstants.PT_DIAG_TLBR2) return c;
        BufferedImage tile = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Each Bayer value 0..63 occurs once in the tile, so the dither lights (9 -
                // pattern) * 7 of the 64 pixels: 56 for pattern 1 and 7 for pattern 8.
                boolean on = switch (pattern) {
                    case GocaConstants.PT_VERT_LINE -> x % 4 == 0;
                    case GocaConstants.PT_HORIZ_LINE -> y % 4 == 0;
                    // A period of 4 divides the tile size of 8, so the lines join across tile
                    // seams.
                    case GocaConstants.PT_DIAG_BLTR, GocaConstants.PT_DIAG_BLTR2 -> (x + y) % 4 == 0;
                    // The + 8 keeps the left side non-negative, since Java's % keeps the sign.
                    case GocaConstants.PT_DIAG_TLBR, GocaConstants.PT_DIAG_TLBR2 -> (x - y + 8) % 4 == 0;
                    // PT_D1..PT_D8: pontilhado ordenado (Bayer 8x8), do mais denso ao mais leve
                    default -> bayer(x, y) < (9 - pattern) * 7;
                };
                // Pixels left unset stay fully transparent in the ARGB tile, so the background
                // shows through.
                if (on) tile.setRGB(x, y, c.getRGB());
            }
        }
        // The tile is anchored at the image origin, not the polygon, so neighbouring areas line
        // up.
        return new TexturePaint(tile, new Rectangle(0, 0, 8, 8));
    }

    /**
     * Limiar 0..63 da matriz de Bayer 8x8 na posição (x, y).
     */
    private static int bayer(int x, int y) {
        int v = 0;
        for (int bit = 0; bit < 3; bit++) {
            // This interleaves the bits of x ^ y and y, and the lowest bit ends up most
            // significant. For example, bayer(1, 0) = 32 and bayer(2, 0) = 8.
            v = (v << 2) | ((((x ^ y) >> bit) & 1) << 1) | ((y >> bit) & 1);
        }
        return v;
    }

    /**
     * Pinta uma imagem de 1 bit por pixel (bit mais significativo primeiro,
     * cada linha completada até o byte), de cima para baixo, a partir de
     * (x, y). Bits a zero e linhas ausentes de raw não são tocados.
     */
    public void drawImage(int x, int y, int w, int h, byte[] raw, Color color) {
        // Each row starts on a byte boundary, so w = 12 takes 2 bytes a row.
        int rowBytes = (w + 7) / 8;
        g.setColor(color);
        // Only whole rows are drawn, and a partial last row is skipped.
        for (int row = 0; row < h && (row + 1) * rowBytes <= raw.length; row++) {
            for (int col = 0; col < w; col++) {
                if ((raw[row * rowBytes + col / 8] & (0x80 >> (col % 8))) != 0) {
                    g.fillRect(x + col, y + row, 1, 1);
                }
            }
        }
    }

    /**
     * Desenha texto em fonte monoespaçada, cada caractere ocupando uma célula
     * w x h. (x, y) é o canto superior esquerdo da primeira célula; as células
     * seguem a direção CD_* e o texto todo gira charAngle graus (anti-horário)
     * em torno do seu ponto inicial na linha de base.
     */
    public void drawVectorText(int x, int y, String text, Color color, int w, int h, int charDir, double charAngle) {
        Font base = new Font(Font.MONOSPACED, Font.PLAIN, Math.max(1, h));
        FontMetrics fm = g.getFontMetrics(base);
        // Scales the font so that 'M' is w wide and ascent plus descent is h high.
        double sx = (double) w / fm.charWidth('M');
        double sy = (double) h / (fm.getAscent() + fm.getDescent());
        // Works on a copy so the font and rotation do not stay on g.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setFont(base.deriveFont(AffineTransform.getScaleInstance(sx, sy)));
        g2.setColor(color);
        // The angle is negated because pixel y runs down, and the turn is about the bottom left of
        // the first cell.
        g2.rotate(-Math.toRadians(charAngle), x, y + h);
        int ascent = (int) Math.round(fm.getAscent() * sy);
        for (int i = 0; i < text.length(); i++) {
            int cx = x, cy = y;
            switch (charDir) {
                case GocaConstants.CD_TB -> cy += i * h;
                case GocaConstants.CD_RL -> cx -= i * w;
                case GocaConstants.CD_BT -> cy -= i * h;
                default -> cx += i * w; // CD_DEFAULT e CD_LR: para a direita
            }
            // Draws one char at a time so each sits in its own cell, whatever the font's advance.
            g2.drawString(text.substring(i, i + 1), cx, cy + ascent);
        }
        g2.dispose();
    }

    /**
     * Pinta toda a imagem de preto, o fundo do ecrã.
     */
    public void clear() {
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, getCanvasWidth(), getCanvasHeight());
    }
}
