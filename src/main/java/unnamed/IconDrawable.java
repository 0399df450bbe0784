/*
 * Turns compact SVG-style path strings from a static table into Paths and draws them as a bitmap.
 * The constructor splits an entry into a header and layers, then parses each layer's commands,
 * reading numbers through nextFloat and converting arcs to cubics with addArc. draw renders every
 * layer in white into an offscreen bitmap sized to the bounds in device pixels, and keeps that
 * bitmap until the size changes. It then copies the bitmap through fillPaint, whose alpha and
 * color filter set the final look; the icon at index 0 is mirrored in right-to-left layouts.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class IconDrawable extends Drawable {

    /**
     * Each entry starts with a header "size,translateX,translateY", followed by ';'-separated
     * layers. A layer starting with S carries a stroke width before ':' and is stroked; a layer
     * with any other leading letter is filled.
     */
    public static final String[] ICON_PATHS = {
            "24,0,0;S1.5:M19 12H5M11 6L5 12 11 18",                                               // 0: back
            "24,0,0;S1.5:M6 9l6 6 6-6",                                                            // 1: chevron down
            "24,0,0;S1.5:M7 7L17 17M17 7L7 17",                                                   // 2: close
            "24,0,-0.25;S1.5:M5 12.5L9.5 17 19 7.5",                                               // 3: check
            "24,0,0;S.72:M3 13l3-8h12l3 8v6H3zM3 13h5l1 3h6l1-3h5",                               // 4: tray
            "24,0,0;S1.25:M14 7l-5 5 5 5M20 7l-5 5 5 5M4 12h3",
            "24,.5,-.5;S1.5:M4 20H8L19 9 15 5 4 16ZM13 7L17 11",                                   // 6: edit
            "",
            "",
            "",
            "24,0,0;FM12 21l-1.5-1.4C5.4 15.4 2 12.3 2 8.5 2 5.4 4.4 3 7.5 3c1.7 0 3.4 .8 4.5 2.1C13.1 3.8 14.8 3 16.5 3 19.6 3 22 5.4 22 8.5c0 3.8-3.4 6.9-8.5 11.1z", // 10: heart
            "24,0,0;S1.5:M6 3H9.5L11 8 8.7 9.7C9.8 12 12 14.2 14.3 15.3L16 13 21 14.5V18C21 19.7 19.7 21 18 21 10.8 21 3 13.2 3 6 3 4.3 4.3 3 6 3Z", // 11: phone
            "",
            "",
            "",
            ""
    };

    /**
     * Side of the square coordinate space the paths are written in; draw divides the bitmap size
     * by it to get the scale.
     */
    public final float viewportSize;
    public final float translateX;
    public final float translateY;
    public final boolean mirrorRtl;
    public final Path[] paths;
    /**
     * One width per layer. Zero, the default for layers without an S prefix, makes draw fill that
     * layer instead of stroking it.
     */
    public final float[] strokeWidths;
    /**
     * Used only to copy the cached bitmap onto the canvas, so changes to alpha or color filter
     * take effect without re-rendering the paths.
     */
    public final Paint fillPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Draws the layers into the bitmap, with its style and width switched for each layer.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Bitmap cachedBitmap;

    public IconDrawable(int iconIndex) {
        // Parse SVG data: "viewportSize,translateX,translateY;S1.5:M...;FL..."
        String[] layers = ICON_PATHS[iconIndex].split(";");
        String[] header = layers[0].split(",");
        viewportSize = Float.parseFloat(header[0]);
        translateX = Float.parseFloat(header[1]);
        translateY = Float.parseFloat(header[2]);
        mirrorRtl = iconIndex == 0; // back arrow mirrors in RTL

        paths = new Path[layers.length - 1];
        strokeWidths = new float[layers.length - 1];
        for (int i = 1; i < layers.length; i++) {
            // Drops the one-letter prefix. For "S1.5:M5 12.5L9.5 17 19 7.5" the width becomes 1.5
            // and the path text is what follows the colon; other prefixes leave the width at 0.
            String layer = layers[i].substring(1);
            if (layers[i].charAt(0) == 'S') {
                int colonPos = layer.indexOf(':');
                strokeWidths[i - 1] = Float.parseFloat(layer.substring(0, colonPos));
                layer = layer.substring(colonPos + 1);
            }

            // Parse SVG path with arc support (M/L/H/V/C/S/Z + lowercase relative + A arcs)
            pathSource = layer;
            parsePos = 0;
            Path path = new Path();
            char command = 0;
            float cx = 0, cy = 0;
            float ctrlX = 0, ctrlY = 0;
            float startX = 0, startY = 0;
            boolean prevWasC = false;
            while (parsePos < layer.length()) {
                if (layer.charAt(parsePos) == ' ') {
                    parsePos++;
                    continue;
                }
                char op = layer.charAt(parsePos);
                // Letters start a new command; a digit, '.' or '-' starts a number that reuses the
                // last command. So "M6 9l6 6 6-6" draws from (6,9) to (12,15) and then to (18,9).
                if (op > '9' && op != '.') {
                    parsePos++;
                } else if (command == 'z' || command == 'Z') {
                    break;
                } else {
                    // A number repeats the previous command
                    op = command;
                }
                boolean relative = op >= 'a';
                float ox = relative ? cx : 0, oy = relative ? cy : 0;
                // OR-ing with 0x20 folds an uppercase ASCII command to lowercase, so one case
                // handles both forms while relative keeps the distinction.
                switch (op | 0x20) {
                    case 'm': // moveTo
                        cx = nextFloat() + ox;
                        cy = nextFloat() + oy;
                        path.moveTo(cx, cy);
                        // Extra coordinate pairs after a moveTo become line-tos, relative when the
                        // m was lowercase.
                        command = relative ? 'l' : 'L';
                        startX = cx;
                        startY = cy;
                        prevWasC = false;
                        break;
                    case 'l': // lineTo
                        cx = nextFloat() + ox;
                        cy = nextFloat() + oy;
                        path.lineTo(cx, cy);
                        command = op;
                        prevWasC = false;
                        break;
                    case 'h': // horizontal line
                        cx = nextFloat() + ox;
                        path.lineTo(cx, cy);
                        command = op;
                        prevWasC = false;
                        break;
                    case 'v': // vertical line
                        cy = nextFloat() + oy;
                        path.lineTo(cx, cy);
                        command = op;
                        prevWasC = false;
                        break;
                    case 's': // smooth cubic (shorthand)
                    case 'c': // cubic bezier
                        if ((op | 0x20) == 'c') {
                            cx = nextFloat() + ox;
                            cy = nextFloat() + oy;
                        } else {
                            // S reflects the previous second control point about the current
                            // point: with control (10,4) and current point (12,6), the first
                            // control becomes (14,8). After any other command it stays at the
                            // current point.
                            if (prevWasC) cx = cx * 2 - ctrlX;
                            if (prevWasC) cy = cy * 2 - ctrlY;
                        }
                        ctrlX = nextFloat() + ox;
                        ctrlY = nextFloat() + oy;
                        float endX = nextFloat() + ox, endY = nextFloat() + oy;
                        path.cubicTo(cx, cy, ctrlX, ctrlY, endX, endY);
                        cx = endX;
                        cy = endY;
                        command = op;
                        prevWasC = true;
                        break;
                    case 'a': // arc
                        // Radii, rotation and flags are never offset; only the endpoint is
                        // relative for a lowercase a.
                        float rx = nextFloat(), ry = nextFloat(),
                                rotation = nextFloat(), large = nextFloat(),
                                sweep = nextFloat();
                        float nx = nextFloat() + ox, ny = nextFloat() + oy;
                        addArc(path, cx, cy, nx, ny, rx, ry, rotation, large != 0, sweep != 0);
                        command = op;
                        cx = nx;
                        cy = ny;
                        prevWasC = false;
                        break;
                    default: // 'z' - close path
                        path.close();
                        command = op;
                        // After a close the current point returns to the subpath start, so later
                        // relative commands measure from there.
                        cx = startX;
                        cy = startY;
                        prevWasC = false;
                }
            }
            paths[i - 1] = path;
        }

        // Layers are drawn in white, so any color comes from the alpha and color filter that
        // fillPaint applies when the bitmap is copied.
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override public final int getIntrinsicWidth() { return UiUtils.dp((int) viewportSize); }
    @Override public final int getIntrinsicHeight() { return UiUtils.dp((int) viewportSize); }
    @Override public final int getOpacity() { return PixelFormat.TRANSLUCENT; }
    @Override public final void setAlpha(int alpha) { fillPaint.setAlpha(alpha); invalidateSelf(); }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.width() <= 0 || bounds.height() <= 0) return;

        // Get canvas scale for high-res rendering
        float[] matrix = new float[9];
        // Reads the canvas's current scale so the bitmap matches device pixels even under a scaled
        // canvas.
        canvas.getMatrix().getValues(matrix);
        float scaleX = Math.abs(matrix[Matrix.MSCALE_X]);
        float scaleY = Math.abs(matrix[Matrix.MSCALE_Y]);
        // The negated test also catches NaN, so zero or NaN scales fall back to 1.
        if (!(scaleX > 0)) scaleX = 1;
        if (!(scaleY > 0)) scaleY = 1;

        // Bounds of 72x72 under a scale of 1.5 give a 108x108 bitmap; each side is at least one
        // pixel.
        int renderWidth = Math.max(1, (int) (bounds.width() * scaleX));
        int renderHeight = Math.max(1, (int) (bounds.height() * scaleY));

        if (cachedBitmap == null || cachedBitmap.getWidth() != renderWidth || cachedBitmap.getHeight() != renderHeight) {
            cachedBitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
            Canvas offscreen = new Canvas(cachedBitmap);

            // A 108-pixel bitmap over a 24-unit viewport gives 4.5 pixels per unit.
            float canvasScaleX = (float) renderWidth / viewportSize;
            float canvasScaleY = (float) renderHeight / viewportSize;

            Matrix transform = new Matrix();
            transform.setScale(canvasScaleX, canvasScaleY);
            // preTranslate makes the offset act in viewport units. A translateY of -0.25 moves the
            // drawing up 1.125 pixels at a scale of 4.5.
            transform.preTranslate(translateX, translateY);
            Path tempPath = new Path();

            for (int i = 0; i < paths.length; i++) {
                Paint.Style style = strokeWidths[i] > 0 ? Paint.Style.STROKE : Paint.Style.FILL;
                strokePaint.setStyle(style);
                // Stroke widths scale by the horizontal factor only; a width of 1.5 becomes 6.75
                // pixels at 4.5.
                strokePaint.setStrokeWidth(strokeWidths[i] * canvasScaleX);
                // Transforming into tempPath leaves the parsed paths in viewport units for later
                // re-renders.
                paths[i].transform(transform, tempPath);
                offscreen.drawPath(tempPath, strokePaint);
            }
        }

        if (mirrorRtl && UiUtils.isRtl()) {
            canvas.save();
            // Translating by left+right and then flipping maps x to left+right-x, so the bounds
            // land on themselves mirrored. With left 10 and right 58, x=10 goes to 58.
            canvas.translate(bounds.left + bounds.right, 0);
            canvas.scale(-1, 1);
            canvas.drawBitmap(cachedBitmap, null, bounds, fillPaint);
            canvas.restore();
        } else {
            canvas.drawBitmap(cachedBitmap, null, bounds, fillPaint);
        }
    }

    // Arc-to-cubic-bezier conversion for 'A' command
    public static void addArc(Path path, double startX, double startY,
                        double endX, double endY, double rx, double ry,
                        double rotation, boolean largeArc, boolean sweep) {
        double radRotation = Math.toRadians(rotation);
        double cosR = Math.cos(radRotation), sinR = Math.sin(radRotation);

        // Rotates both endpoints by minus the ellipse rotation and divides by the radii, which
        // turns the ellipse into a unit circle.
        double x0 = (startX * cosR + startY * sinR) / rx,
                y0 = (-startX * sinR + startY * cosR) / ry;

        double x1 = (endX * cosR + endY * sinR) / rx,
                y1 = (-endX * sinR + endY * cosR) / ry;

        double dx = x0 - x1, dy = y0 - y1;
        double mx = (x0 + x1) / 2, my = (y0 + y1) / 2;
        double d2 = dx * dx + dy * dy;
        // Coincident endpoints add no segment.
        if (d2 == 0) return;
        // In the unit-circle space the centre lies sqrt(1 - d2/4) from the chord midpoint. s =
        // 1/d2 - 1/4 scales the chord to that length, and s is negative when the endpoints are
        // more than a diameter apart.
        double s = 1 / d2 - 0.25;
        if (s < 0) {
            // Radii too small, scale them up
            double scale = (float) (Math.sqrt(d2) / 1.99999);
            addArc(path, startX, startY, endX, endY, rx * scale, ry * scale, rotation, largeArc, sweep);
            return;
        }
        double sqrtS = Math.sqrt(s);
        double dx2 = dx * sqrtS, dy2 = dy * sqrtS;
        double cx, cy;
        // Chooses between the two possible centres using the large-arc and sweep flags.
        if (largeArc == sweep) {
            cx = mx - dy2;
            cy = my + dx2;
        } else {
            cx = mx + dy2;
            cy = my - dx2;
        }

        double theta1 = Math.atan2(y0 - cy, x0 - cx);
        double dTheta = Math.atan2(y1 - cy, x1 - cx) - theta1;
        // Forces the angle's sign to match sweep: a delta of -pi/2 with sweep true becomes 3pi/2.
        if (sweep != (dTheta >= 0)) dTheta += dTheta > 0 ? -2 * Math.PI : 2 * Math.PI;

        // Maps the centre back out of the unit-circle space by scaling with the radii and rotating
        // by the ellipse rotation.
        double tcx = cx * rx, tcy = cy * ry;
        double acx = tcx * cosR - tcy * sinR, acy = tcy * cosR + tcx * sinR;

        // Uses one cubic per started quarter-pi: an arc of pi uses 4 segments, and an arc of 1.1
        // pi uses 5.
        int segments = (int) Math.ceil(Math.abs(dTheta * 4 / Math.PI));
        double segmentAngle = dTheta / segments;
        // Tangent of the ellipse at the start angle, which is the derivative of its point with
        // respect to that angle.
        double dx0 = -rx * cosR * Math.sin(theta1) - ry * sinR * Math.cos(theta1);
        double dy0 = -rx * sinR * Math.sin(theta1) + ry * cosR * Math.cos(theta1);
        for (int i = 0; i < segments; i++) {
            double endTheta = theta1 + segmentAngle;
            double cosEnd = Math.cos(endTheta), sinEnd = Math.sin(endTheta);
            double newPrevX = acx + rx * cosR * cosEnd - ry * sinR * sinEnd,
                    newPrevY = acy + rx * sinR * cosEnd + ry * cosR * sinEnd;
            double dx1 = -rx * cosR * sinEnd - ry * sinR * cosEnd;
            double dy1 = -rx * sinR * sinEnd + ry * cosR * cosEnd;
            double delta = endTheta - theta1;
            double t = Math.tan(delta / 2);
            // Scales the end tangents to place the two control points; for a pi/4 segment the
            // factor is about 0.2651.
            double c = Math.sin(delta) * (Math.sqrt(4 + 3 * t * t) - 1) / 3;
            path.cubicTo(
                    (float) (startX + c * dx0), (float) (startY + c * dy0),
                    (float) (newPrevX - c * dx1), (float) (newPrevY - c * dy1),
                    (float) newPrevX, (float) newPrevY);
            startX = newPrevX;
            startY = newPrevY;
            dx0 = dx1;
            dy0 = dy1;
            theta1 = endTheta;
        }
    }

    // Inline float parser for SVG path data
    public static String pathSource;
    public static int parsePos;

    /**
     * Skips spaces, then takes an optional minus, digits and at most one dot. So "1.5.5" reads as
     * 1.5 and then .5, and "6-6" reads as 6 and then -6.
     */
    public static float nextFloat() {
        while (parsePos < pathSource.length() && pathSource.charAt(parsePos) == ' ') parsePos++;
        if (parsePos < pathSource.length()) pathSource.charAt(parsePos);
        int start = parsePos;
        if (pathSource.charAt(start) == '-') parsePos++;
        boolean hasDot = false;
        while (parsePos < pathSource.length()) {
            char c = pathSource.charAt(parsePos);
            if (c >= '0' && c <= '9')
                parsePos++;
            else if (c == '.' && !hasDot) {
                hasDot = true;
                parsePos++;
            } else break;
        }
        return Float.parseFloat(pathSource.substring(start, parsePos));
    }
}
