/*
 * Renders label content onto an Android Canvas and reads the finished page back as a Bitmap.
 * initCanvasBitmap allocates a white ARGB_8888 bitmap, binds it to the canvas and keeps it in the
 * shared static cachedBitmap. The draw methods then paint black, non-antialiased shapes, lines,
 * text, images and BarcodeBitmaps output onto that canvas. Most of them wrap a rotation about the
 * element's own centre in save/rotate/restore, so one element's transform does not reach the next.
 * createRotatedCachedBitmap returns the page, rotated if asked, and yields null unless
 * initCanvasBitmap has already run.
 */
package com.melbebex.www.jcprintersdk.barcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public class CanvasDraw {
    public static final String TAG = "CommonDraw";
    /**
     * Sentinel for exact double comparisons: an image size equal to it counts as "not specified",
     * and shape sizes must be strictly above it or nothing is drawn.
     */
    public static final double ZERO_VALUE = 0.0;
    /**
     * Only drawRect and drawDashedRect compare against this; any other lineMode value gives them
     * an outline (STROKE).
     */
    public static final int MODE_FILL = 1;
    public static final int MODE_FILL_STROKE = 2;

    /**
     * Static, so one page is shared by every caller in the process. initCanvasBitmap replaces it
     * and createRotatedCachedBitmap reads it; it stays null until a canvas with positive width and
     * height has been initialised.
     */
    public static Bitmap cachedBitmap;

    /**
     * 生成直接渲染图形
     */
    public static Bitmap generateBitmap(String bitmapStr, int type, int codeWidth, int codeHeight, int isDrawLabel, int decodingType, int orientation) {
        // Passes every argument unchanged to BarcodeBitmaps.createBarcode and returns its bitmap
        // as is.
        return BarcodeBitmaps.createBarcode(bitmapStr, type, codeWidth, codeHeight, isDrawLabel, decodingType, orientation);
    }

    /**
     * 生成直接渲染图形
     */
    public static Bitmap generateCodeBitmap(String codeContent, String codeLabel, int orientation, double codeWidth, double codeHeight, int type, int isDrawLabel, int decodingType) {
        // The double sizes are truncated toward zero before forwarding, so a width of 99.9 becomes
        // 99.
        return BarcodeBitmaps.createBarcodeWithText(codeContent, codeLabel, orientation, (int) codeWidth, (int) codeHeight, type, isDrawLabel, decodingType);
    }

    /**
     * 按角度旋转当前画布位图
     *
     * @param width       截取宽度
     * @param height      截取高度
     * @param orientation 旋转角度
     */
    public static Bitmap createRotatedCachedBitmap(int width, int height, int orientation) {
        Bitmap rotateBitmap = null;
        // Without an initialised page the result is null, whatever the arguments.
        if (cachedBitmap != null) {
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation);
                // Crops a width x height region from the top-left corner of the page and rotates
                // it through the matrix with filtering on. Bitmap.createBitmap throws
                // IllegalArgumentException if that region reaches past the page edges.
                rotateBitmap = Bitmap.createBitmap(cachedBitmap, 0, 0, width, height,
                        matrix, true);
            } else {
                // With no rotation the cached page object itself is returned, so width and height
                // are ignored and later drawing on the canvas also changes what the caller holds.
                rotateBitmap = cachedBitmap;
            }
        }

        return rotateBitmap;
    }

    /**
     * 生成直接渲染图形
     *
     * @param imgContent  图形内容
     * @param codeWidth   图形宽度
     * @param orientation 旋转角度
     */
    public static Bitmap createRotatedTextBitmap(String imgContent, int codeWidth, int orientation) {
        Bitmap rotateBitmap = null;
        // The content is rendered as a QR code of the given width; the third argument is passed as
        // null.
        Bitmap generateBitmap = BarcodeBitmaps.createQrCode(imgContent, codeWidth, null);
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            // If QR generation returned null the result stays null; the unrotated branch below
            // passes a null through as well.
            if (generateBitmap != null) {
                rotateBitmap = Bitmap.createBitmap(generateBitmap, 0, 0, generateBitmap.getWidth(), generateBitmap.getHeight(),
                        matrix, true);
            }
        } else {
            rotateBitmap = generateBitmap;
        }

        return rotateBitmap;
    }

    /**
     * 初始化画布
     *
     * @param canvasWidth  画布宽度
     * @param canvasHeight 画布高度
     * @param orientation  方向
     */
    public static void initCanvasBitmap(Canvas canvas, int canvasWidth, int canvasHeight, int orientation) {
        // A zero or negative dimension leaves the canvas and cachedBitmap untouched, so any
        // earlier page stays current.
        if (canvasWidth > 0 && canvasHeight > 0) {
            Bitmap canvasBitmap = null;
            // Every branch, default included, allocates the same canvasWidth x canvasHeight
            // bitmap, so orientation never changes the page size here.
            switch (orientation) {
                case 0:
                    canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                    break;
                case 90:
                    canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                    break;
                case 180:
                    canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                    break;
                case 270:
                    canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                    break;
                default:
                    canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                    break;
            }
            // Stored before drawing starts so that createRotatedCachedBitmap later sees everything
            // drawn on this canvas.
            cachedBitmap = canvasBitmap;
            canvas.setBitmap(canvasBitmap);
            // The new bitmap is transparent, so it is filled white to act as the page background
            // for the black drawing.
            canvas.drawColor(Color.WHITE);
        }
    }

    /**
     * 是否越界，越界或参数为负时返回true，否则返回false
     *
     * @param orientation  方向
     * @param pointX       x坐标
     * @param pointY       y坐标
     * @param width        图元宽度
     * @param height       图元高度
     * @param canvasHeight 画布高度
     * @param canvasWidth  画布宽度
     */
    public static boolean isOutOfBounds(int orientation, int pointX, int pointY, int width, int height,
                                        int canvasHeight, int canvasWidth) {
        // Any negative position or size is reported as out of bounds without checking the
        // orientation.
        if (width >= 0 && height >= 0 && pointX >= 0 && pointY >= 0) {
            switch (orientation) {
                case 0:
                case 180:
                    // The right and bottom edges must stay strictly inside. For example, pointX 10
                    // with width 90 on a canvas 100 wide gives 100 >= 100, so it returns true.
                    if ((pointX + width) >= canvasWidth || (pointY + height) >= canvasHeight) {
                        return true;
                    }
                    break;
                case 90:
                case 270:
                    // For quarter turns the element is checked against the swapped canvas sides: x
                    // against canvasHeight and y against canvasWidth.
                    if ((pointX + width) >= canvasHeight || (pointY + height) >= canvasWidth) {
                        return true;
                    }
                    break;
            }
            // Orientations other than 0, 90, 180 and 270 skip every check, so non-negative input
            // is then always reported as in bounds.
            return false;
        }

        return true;
    }


    /**
     * 绘制图片
     *
     * @param bitmap      图片资源
     * @param pointX      画笔坐标X
     * @param pointY      画笔坐标Y
     * @param imgWidth    宽
     * @param imgHeight   高
     * @param orientation 旋转角度
     */
    public static void drawBitmap(Canvas canvas, Bitmap bitmap, double pointX,
                                  double pointY, double imgWidth, double imgHeight, int orientation) {
        if (bitmap != null) {
            //保存画布状态
            canvas.save();

            // Both sizes zero means the bitmap is drawn at its own pixel size, with the pivot at
            // the centre of its natural bounds.
            if (imgWidth == ZERO_VALUE && imgHeight == ZERO_VALUE) {
                //未指定宽高，原图输出
                if (orientation != 0) {
                    // bitmap.getWidth() / 2 is integer division, so a 101-pixel-wide bitmap pivots
                    // 50 pixels right of pointX.
                    canvas.rotate(orientation, (float) (pointX + bitmap.getWidth() / 2), (float) (pointY + bitmap.getHeight() / 2));
                }
                canvas.drawBitmap(bitmap, (int) pointX, (int) pointY, null);
            } else {
                if ((imgHeight != ZERO_VALUE) && (imgWidth == ZERO_VALUE)) {
                    //仅指定高度，宽度由高度比例计算
                    double f = imgHeight / bitmap.getHeight();
                    double bitmapWidth = bitmap.getWidth() * f;

                    if (orientation != 0) {
                        canvas.rotate(orientation, (float) (pointX + bitmapWidth / 2), (float) (pointY + imgHeight / 2));
                    }
                    canvas.drawBitmap(BitmapScaler.scaleBitmap(bitmap, (int) bitmapWidth, (int) imgHeight), (int) pointX,
                            (int) pointY, null);
                } else if ((imgHeight == ZERO_VALUE) && (imgWidth != ZERO_VALUE)) {
                    //仅指定宽度，高度由宽度比例计算
                    double f = imgWidth / bitmap.getWidth();
                    double bitmapHeight = bitmap.getHeight() * f;

                    if (orientation != 0) {
                        canvas.rotate(orientation, (float) (pointX + imgWidth / 2), (float) (pointY + bitmapHeight / 2));
                    }
                    canvas.drawBitmap(BitmapScaler.scaleBitmap(bitmap, (int) imgWidth, (int) bitmapHeight), (int) pointX,
                            (int) pointY, null);
                } else {
                    // With both sizes given the bitmap is scaled to exactly imgWidth x imgHeight,
                    // so the aspect ratio can change.
                    if (orientation != 0) {
                        canvas.rotate(orientation, (float) (pointX + imgWidth / 2), (float) (pointY + imgHeight / 2));
                    }
                    canvas.drawBitmap(BitmapScaler.scaleBitmap(bitmap, (int) imgWidth, (int) imgHeight), (int) pointX,
                            (int) pointY, null);
                }
            }
            //还原画布状态
            canvas.restore();
        }
    }

    /**
     * 绘制虚线圆形
     *
     * @param pointX        圆形中心点X坐标
     * @param pointY        圆形中心点Y坐标
     * @param radius        半径
     * @param spaceLine     虚线空格
     * @param solidLine     虚线间隔
     * @param lineWidth     图形线宽
     * @param lineMode      图形线模式（0：空心，其他：实心）
     */
    public static void drawDashedCircle(Canvas canvas, double pointX, double pointY, double radius, double spaceLine,
                                        double solidLine, double lineWidth, int lineMode) {
        // A radius of zero or less draws nothing.
        if (radius > ZERO_VALUE) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // Only 0 gives an outline; any other value fills the disc and strokes its edge.
            if (lineMode == 0) {
                //空心
                paint.setStyle(Paint.Style.STROKE);
            } else {
                //实心
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            // 抗锯齿标记,提高真实感
            paint.setAntiAlias(false);
            // 防抖动标记,提高真实感
            paint.setDither(false);
            paint.setStrokeWidth((float) lineWidth);
            // DashPathEffect takes alternating on/off lengths with phase 0. The first value,
            // spaceLine, is therefore a drawn segment and solidLine is the gap after it.
            paint.setPathEffect(new DashPathEffect(new float[]{(float) spaceLine, (float) solidLine}, 0));

            canvas.drawCircle((float) pointX, (float) pointY, (float) radius, paint);

            //保存画布状态
            canvas.save();
        }
    }

    /**
     * 绘制圆形
     *
     * @param pointX        圆形中心点X坐标
     * @param pointY        圆形中心点Y坐标
     * @param radius        半径
     * @param lineWidth     图形线宽
     * @param lineMode      图形线模式（0：空心，其他：实心）
     */
    public static void drawCircle(Canvas canvas, double pointX, double pointY, double radius, double lineWidth, int lineMode) {
        // Same as drawDashedCircle without the dash effect: nothing is drawn for a radius of zero
        // or less, and lineMode 0 is the only outline mode.
        if (radius > ZERO_VALUE) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            if (lineMode == 0) {
                //空心
                paint.setStyle(Paint.Style.STROKE);
            } else {
                //实心
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            // 抗锯齿标记,提高真实感
            paint.setAntiAlias(false);
            // 防抖动标记,提高真实感
            paint.setDither(false);
            paint.setStrokeWidth((float) lineWidth);

            canvas.drawCircle((float) pointX, (float) pointY, (float) radius, paint);

            //保存画布状态
            canvas.save();
        }
    }

    /**
     * 绘制虚线
     *
     * @param startX        起始点X坐标
     * @param startY        起始点Y坐标
     * @param stopX         终点X坐标
     * @param stopY         终点Y坐标
     * @param spaceLine     虚线空格
     * @param solidLine     虚线间隔
     * @param lineWidth     图形线宽
     * @param orientation   角度
     */
    public static void drawDashedLine(Canvas canvas, double startX, double startY, double stopX,
                                      double stopY, double spaceLine, double solidLine, double lineWidth, int orientation) {
        // There is no size guard here, so a zero-length or zero-width line still reaches drawLine.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        // 抗锯齿标记,提高真实感
        paint.setAntiAlias(false);
        paint.setStrokeWidth((float) lineWidth);
        // 防抖动标记,提高真实感
        paint.setDither(false);
        paint.setPathEffect(new DashPathEffect(new float[]{(float) spaceLine, (float) solidLine}, 0));

        //保存画布状态
        canvas.save();

        if (orientation != 0) {
            // The pivot is the midpoint of the segment, so the line turns in place instead of
            // swinging around an end.
            canvas.rotate(orientation, (float) ((startX + stopX)/2), (float) ((startY + stopY)/2));
            // These offsets follow the rotate, so they move along the rotated axes. For example,
            // lineWidth 4 at 90 degrees translates by (2, -2) in that frame; angles other than 90,
            // 180 and 270 rotate with no offset.
            if (orientation == 90)
                canvas.translate((float) (lineWidth / 2), (float) (-lineWidth / 2));
            else if (orientation == 180)
                canvas.translate(0, (float) -lineWidth);
            else if (orientation == 270)
                canvas.translate((float) (-lineWidth / 2), (float) (lineWidth / 2));
        }

        canvas.drawLine((float) startX, (float) startY, (float) stopX,
                (float) stopY, paint);

        //还原画布状态
        canvas.restore();
    }

    /**
     * 绘制线段
     *
     * @param startX       起始点X坐标
     * @param startY       起始点Y坐标
     * @param stopX        终点X坐标
     * @param stopY        终点Y坐标
     * @param lineWidth    图形线宽
     * @param orientation  角度
     */
    public static void drawLine(Canvas canvas, double startX, double startY, double stopX,
                                double stopY, double lineWidth, int orientation) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        // 抗锯齿标记,提高真实感
        paint.setAntiAlias(false);
        paint.setStrokeWidth((float) lineWidth);
        // 防抖动标记,提高真实感
        paint.setDither(false);

        //保存画布状态
        canvas.save();

        if (orientation != 0) {
            // Same midpoint pivot as drawDashedLine.
            canvas.rotate(orientation, (float) ((startX + stopX)/2), (float) ((startY + stopY)/2));
            // Same half-line-width offsets as in drawDashedLine, applied in the rotated frame.
            if (orientation == 90)
                canvas.translate((float) (lineWidth / 2), (float) (-lineWidth / 2));
            else if (orientation == 180)
                canvas.translate(0, (float) -lineWidth);
            else if (orientation == 270)
                canvas.translate((float) (-lineWidth / 2), (float) (lineWidth / 2));
        }

        canvas.drawLine((float) startX, (float) startY, (float) stopX,
                (float) stopY, paint);

        //还原画布状态
        canvas.restore();
    }

    /**
     * 绘制虚线椭圆
     *
     * @param pointX       外接矩形左上角X坐标
     * @param pointY       外接矩形左上角Y坐标
     * @param width        外接矩形宽度
     * @param height       外接矩形高度
     * @param spaceLine    虚线空格
     * @param solidLine    虚线间隔
     * @param lineWidth    图形线宽
     * @param orientation  角度
     * @param lineMode     图形线模式（0：空心，其他：实心）
     */
    public static void drawDashedOval(Canvas canvas, double pointX, double pointY, double width,
                                      double height, double spaceLine, double solidLine, double lineWidth,
                                      int orientation, int lineMode) {
        // Both sides of the bounding box must be positive, otherwise nothing is drawn.
        if (width > ZERO_VALUE && height > ZERO_VALUE) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            if (lineMode == 0) {
                //空心
                paint.setStyle(Paint.Style.STROKE);
            } else {
                //实心
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            // 抗锯齿标记,提高真实感
            paint.setAntiAlias(false);
            // 防抖动标记,提高真实感
            paint.setDither(false);
            paint.setStrokeWidth((float) lineWidth);
            paint.setPathEffect(new DashPathEffect(new float[]{(float) spaceLine, (float) solidLine}, 0));

            //保存画布状态
            canvas.save();
            //设置旋转角度
            if (orientation != 0) {
                // The pivot is the centre of the bounding box, so the ellipse turns in place.
                canvas.rotate(orientation, (float) (pointX + width / 2), (float) (pointY + height / 2));
            }

            //确定绘制椭圆的矩形范围
            RectF rect = new RectF((float) pointX, (float) pointY, (float) (pointX + width),
                    (float) (pointY + height));
            // The rectangle is built in unrotated coordinates; the canvas rotation set above turns
            // the whole ellipse.
            canvas.drawOval(rect, paint);

            //还原画布状态
            canvas.restore();
        }
    }

    /**
     * 绘制椭圆形
     *
     * @param pointX       外接矩形左上角X坐标
     * @param pointY       外接矩形左上角Y坐标
     * @param width        外接矩形宽度
     * @param height       外接矩形高度
     * @param lineWidth    图形线宽
     * @param orientation  角度
     * @param lineMode     图形线模式（0：空心，其他：实心）
     */
    public static void drawOval(Canvas canvas, double pointX, double pointY, double width,
                                double height, double lineWidth, int orientation, int lineMode) {
        if (width > ZERO_VALUE && height > ZERO_VALUE) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            if (lineMode == 0) {
                //空心
                paint.setStyle(Paint.Style.STROKE);
            } else {
                //实心
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            // 抗锯齿标记,提高真实感
            paint.setAntiAlias(false);
            // 防抖动标记,提高真实感
            paint.setDither(false);
            paint.setStrokeWidth((float) lineWidth);

            //保存画布状态
            canvas.save();
            //设置旋转角度
            if (orientation != 0) {
                canvas.rotate(orientation, (float) (pointX + width / 2), (float) (pointY + height / 2));
            }

            //确定绘制椭圆的矩形范围
            RectF rect = new RectF((float) pointX, (float) pointY, (float) (pointX + width),
                    (float) (pointY + height));
            canvas.drawOval(rect, paint);

            //还原画布状态
            canvas.restore();
        }
    }

    /**
     * 绘制图片文字
     *
     * @param bitmap      图形内容
     * @param pointX      画笔X坐标
     * @param pointY      画笔Y坐标
     * @param imgWidth    图片的宽度
     * @param orientation 旋转角度
     */
    public static void drawTextBitmap(Canvas canvas, String bitmap, double pointX,
                                      double pointY, int imgWidth, int orientation) {
        // A width of zero or less, or a null or empty string, returns before any drawing.
        if (imgWidth > 0) {
            if (TextUtils.isEmpty(bitmap)) {
                return;
            }

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            //以填充模式渲染图形
            paint.setStyle(Paint.Style.FILL);
            paint.setDither(false);
            paint.setAntiAlias(false);

            // The string is drawn as a QR code bitmap, rotated on its own before placement, not
            // rotated on the canvas.
            Bitmap rotateBitmap = createRotatedTextBitmap(bitmap, imgWidth, orientation);
            // The rotated bitmap's top-left corner goes at the truncated point. After a non-zero
            // rotation that corner belongs to the rotated bounds, so placement shifts with the
            // angle.
            if (rotateBitmap != null)
                canvas.drawBitmap(rotateBitmap, (int) pointX, (int) pointY, paint);

            //保存画布状态
            canvas.save();
        }
    }

    /**
     * 绘制虚线矩形
     *
     * @param pointX       矩形左上坐标点X坐标
     * @param pointY       矩形左上坐标点Y坐标
     * @param width        矩形宽度
     * @param height       矩形高度
     * @param spaceLine    虚线空格
     * @param solidLine    虚线间隔
     * @param lineWidth    图形线宽
     * @param orientation  角度
     * @param lineMode     图形线模式(1：实心，其他：空心)
     */
    public static void drawDashedRect(Canvas canvas, double pointX, double pointY, double width,
                                      double height, double spaceLine, double solidLine, double lineWidth,
                                      int orientation, int lineMode) {
        // Height and width must both be positive.
        if (height > ZERO_VALUE && width > ZERO_VALUE) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // Reversed test compared with drawRect, with the same result: only MODE_FILL (1)
            // fills, so lineMode 0 or 2 both stroke.
            if (lineMode != MODE_FILL) {
                paint.setStyle(Paint.Style.STROKE);
            } else {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            // 抗锯齿标记,提高真实感
            paint.setAntiAlias(false);
            // 防抖动标记,提高真实感
            paint.setDither(false);
            paint.setStrokeWidth((float) lineWidth);
            paint.setPathEffect(new DashPathEffect(new float[]{(float) spaceLine, (float) solidLine}, 0));

            //保存画布状态
            canvas.save();

            if (orientation != 0) {
                // Rotation is about the rectangle's centre; for example, a 100x40 box at (10,10)
                // pivots at (60,30).
                canvas.rotate(orientation, (float) (pointX + width / 2), (float) (pointY + height / 2));
            }
            canvas.drawRect((float) pointX, (float) pointY, (float) (pointX + width),
                    (float) (pointY + height), paint);

            //还原画布状态
            canvas.restore();
        }
    }

    /**
     * 绘制矩形
     *
     * @param pointX       矩形左上坐标点X坐标
     * @param pointY       矩形左上坐标点Y坐标
     * @param width        矩形宽度
     * @param height       矩形高度
     * @param lineWidth    图形线宽
     * @param orientation  角度
     * @param lineMode     图形线模式(1：实心，其他：空心)
     */
    public static void drawRect(Canvas canvas, double pointX, double pointY, double width,
                                double height, double lineWidth, int orientation, int lineMode) {
        if (height > ZERO_VALUE && width > ZERO_VALUE) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // Only 1 fills; every other lineMode draws the outline.
            if (lineMode == MODE_FILL) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }
            // 抗锯齿标记,提高真实感
            paint.setAntiAlias(false);
            // 防抖动标记,提高真实感
            paint.setDither(false);
            paint.setStrokeWidth((float) lineWidth);

            //保存画布状态
            canvas.save();

            if (orientation != 0) {
                // Pivot at the rectangle's centre, as in drawDashedRect.
                canvas.rotate(orientation, (float) (pointX + width / 2), (float) (pointY + height / 2));
            }
            canvas.drawRect((float) pointX, (float) pointY, (float) (pointX + width),
                    (float) (pointY + height), paint);

            //还原画布状态
            canvas.restore();
        }
    }

    /**
     * 绘制虚线圆角矩形
     *
     * @param pointX       矩形左上坐标点X坐标
     * @param pointY       矩形左上坐标点Y坐标
     * @param width        矩形宽度
     * @param height       矩形高度
     * @param chamfer      圆角弧度（x轴与y轴相同）
     * @param spaceLine    虚线间隔
     * @param solidLine    虚线空格
     * @param lineWidth    图形线宽
     * @param orientation  角度
     * @param lineMode     图形线模式(0:空心，其他：实心)
     */
    public static void drawDashedRoundRect(Canvas canvas, double pointX, double pointY,
                                       double width, double height, double chamfer,
                                       double spaceLine, double solidLine, double lineWidth, int orientation, int lineMode) {
        // Dimensions must be positive; unlike drawRect, here only lineMode 0 gives an outline.
        if (height > ZERO_VALUE && width > ZERO_VALUE) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            if (lineMode == 0) {
                //空心
                paint.setStyle(Paint.Style.STROKE);
            } else {
                //实心
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            // 抗锯齿标记,提高真实感
            paint.setAntiAlias(false);
            // 防抖动标记,提高真实感
            paint.setDither(false);
            paint.setStrokeWidth((float) lineWidth);
            paint.setPathEffect(new DashPathEffect(new float[]{(float) spaceLine, (float) solidLine}, 0));

            //保存画布状态
            canvas.save();

            if (orientation != 0) {
                canvas.rotate(orientation, (float) (pointX + width / 2), (float) (pointY + height / 2));
            }
            //确定圆角矩形范围
            RectF rect = new RectF((float) pointX, (float) pointY, (float) (pointX + width),
                    (float) (pointY + height));
            // chamfer is used as both the x and y corner radius, so the corners are circular arcs.
            canvas.drawRoundRect(rect, (float) chamfer, (float) chamfer, paint);

            //还原画布状态
            canvas.restore();
        }
    }

    /**
     * 绘制圆角矩形
     *
     * @param pointX       矩形左上坐标点X坐标
     * @param pointY       矩形左上坐标点Y坐标
     * @param width        矩形宽度
     * @param height       矩形高度
     * @param chamfer      圆角弧度（x轴与y轴相同）
     * @param lineWidth    图形线宽
     * @param orientation  角度
     * @param lineMode     图形线模式(0:空心，其他：实心)
     */
    public static void drawRoundRect(Canvas canvas, double pointX, double pointY,
                                     double width, double height, double chamfer,
                                     double lineWidth, int orientation, int lineMode) {
        // Same guard and lineMode rule as drawDashedRoundRect, without the dash effect.
        if (height > ZERO_VALUE && width > ZERO_VALUE) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            if (lineMode == 0) {
                //空心
                paint.setStyle(Paint.Style.STROKE);
            } else {
                //实心
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            // 抗锯齿标记,提高真实感
            paint.setAntiAlias(false);
            // 防抖动标记,提高真实感
            paint.setDither(false);
            paint.setStrokeWidth((float) lineWidth);

            //保存画布状态
            canvas.save();

            if (orientation != 0) {
                canvas.rotate(orientation, (float) (pointX + width / 2), (float) (pointY + height / 2));
            }
            //确定圆角矩形范围
            RectF rect = new RectF((float) pointX, (float) pointY, (float) (pointX + width),
                    (float) (pointY + height));
            // Equal x and y radii, as in the dashed version.
            canvas.drawRoundRect(rect, (float) chamfer, (float) chamfer, paint);

            //还原画布状态
            canvas.restore();
        }
    }

    /**
     * 绘制系统字体文字
     *
     * @param text         文字内容
     * @param pointX       坐标点X坐标
     * @param pointY       坐标点Y坐标
     * @param textWidth    矩形宽度
     * @param textHeight   矩形高度
     * @param fontSize     字号
     * @param hSpace       字间距
     * @param vSpace       行间距倍数
     * @param fontStyle    样式（1：加粗，2：斜体，4：下划线）
     * @param textAlign    对齐方式（1：居中，2：反向，其他：正常）
     * @param orientation  旋转角度
     * @param textWrap     是否换行
     * @param typeface     字体
     */
    public static void drawFontTextBox(Canvas canvas, String text, double pointX, double pointY,
                                       double textWidth, double textHeight, double fontSize, double hSpace, float vSpace,
                                       byte fontStyle, int textAlign, int orientation, boolean textWrap, Typeface typeface) {
        // A zero or negative box size draws nothing.
        if (textHeight > ZERO_VALUE && textWidth > ZERO_VALUE) {
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            //以填充模式渲染图形
            textPaint.setStyle(Paint.Style.FILL);
            // 抗锯齿标记,提高真实感
            textPaint.setAntiAlias(false);
            // 防抖动标记,提高真实感
            textPaint.setDither(false);
            textPaint.setHinting(Paint.HINTING_ON);
            textPaint.setTypeface(typeface);

            // fontStyle is a bit mask, so flags combine. For example, 5 is bold plus underline,
            // and 7 applies all three.
            boolean isContainsSTYLE_ITALIC = (fontStyle & 2) == 2;
            boolean isContainsSTYLE_UNDERLINE = (fontStyle & 4) == 4;
            boolean isContainsSTYLE_BOLD = (fontStyle & 1) == 1;
            if (isContainsSTYLE_BOLD) {
                //加粗
                textPaint.setFakeBoldText(true);
            }
            if (isContainsSTYLE_ITALIC) {
                // Italic is simulated by skewing the glyphs, so it also works for typefaces with
                // no italic face.
                textPaint.setTextSkewX(-0.25f);
            }
            if (isContainsSTYLE_UNDERLINE) {
                //添加下划线
                textPaint.setUnderlineText(true);
            }

            textPaint.setTextSize((float) fontSize);
            // Letter spacing exists only from API 21; on older devices hSpace is ignored. The
            // value is in ems, so 0.1 adds a tenth of the text size between letters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textPaint.setLetterSpacing((float) hSpace);
            }
            StaticLayout staticLayout;
            //最小字号
            double minFontSize = 16;
            // The clamp changes only this local value, not the paint set above. With fontSize 12
            // the paint keeps 12, and the shrink loop below never runs because 16 is not above 16.
            if (fontSize < minFontSize) {
                fontSize = minFontSize;
            }
            // Wrapping mode measures the full text at the box width and shrinks the size one unit
            // at a time until the wrapped height fits textHeight or the size reaches 16. Text
            // still too tall at 16 is drawn at that size and can overflow the box.
            if (textWrap) {
                //逐步缩小字号直到文本高度适应控件高度
                while (fontSize > minFontSize && !(textHeight >= new StaticLayout(text, textPaint, (int) textWidth, Layout.Alignment.ALIGN_NORMAL, vSpace, 0, true).getHeight())) {
                    // For example, a starting size of 20 that only fits at 17 goes 20 → 19 → 18 →
                    // 17, building a new StaticLayout on each test.
                    fontSize = fontSize - 1;
                    if (fontSize <= minFontSize) {
                        fontSize = minFontSize;
                    }
                    //动态改变TextPaint尺寸
                    textPaint.setTextSize((float) fontSize);
                }

                // The layout is rebuilt with the chosen alignment. The shrink loop measured with
                // ALIGN_NORMAL, which does not change the wrapped height.
                switch (textAlign) {
                    case 1:
                        staticLayout = new StaticLayout(text, textPaint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, vSpace, 0, true);
                        break;
                    case 2:
                        staticLayout = new StaticLayout(text, textPaint, (int) textWidth, Layout.Alignment.ALIGN_OPPOSITE, vSpace, 0, true);
                        break;
                    default:
                        staticLayout = new StaticLayout(text, textPaint, (int) textWidth, Layout.Alignment.ALIGN_NORMAL, vSpace, 0, true);
                        break;
                }

                // 保存画布状态
                canvas.save();

                // Centres short text vertically. For example, a 30-high layout in a 50-high box at
                // pointY 10 starts at 10 + (50 - 30) / 2 = 20; taller text starts at pointY and
                // overflows downward.
                double contentHeight = staticLayout.getHeight();
                float translateY = 0;//文本平移至画布的高度
                if (contentHeight < textHeight) {
                    //文字内容高度小于控件高度时垂直居中
                    translateY = (float) (pointY + (textHeight - contentHeight) / 2);
                } else {
                    translateY = (float) pointY;
                }
                // The translate comes first, so the rotation pivot below is the layout's own
                // centre in the moved frame, not in page coordinates.
                canvas.translate((float) pointX, translateY);
                if (orientation != 0) {
                    // getWidth() and getHeight() are ints divided as ints, so the pivot is rounded
                    // down to whole pixels.
                    canvas.rotate(orientation, staticLayout.getWidth() / 2, staticLayout.getHeight() / 2);
                }
                staticLayout.draw(canvas);

                //还原画布状态
                canvas.restore();
            } else {
                // Single-line mode keeps the size and cuts characters off the end instead, until
                // the measured width fits textWidth.
                int len = (int) textPaint.measureText(text);
                //text的长度
                int textLen = text.length();

                // This always stops: at an empty prefix the width is 0, which is below any
                // positive textWidth. For example, text 120 wide in a 100 box drops characters one
                // by one until it fits.
                while (len > textWidth) {
                    //截取文本
                    len = (int) textPaint.measureText(text.substring(0, --textLen));
                }
                //创建静态布局
                switch (textAlign) {
                    case 1:
                        staticLayout = new StaticLayout(text.substring(0, textLen), textPaint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, vSpace, 0, true);
                        break;
                    case 2:
                        staticLayout = new StaticLayout(text.substring(0, textLen), textPaint, (int) textWidth, Layout.Alignment.ALIGN_OPPOSITE, vSpace, 0, true);
                        break;
                    default:
                        staticLayout = new StaticLayout(text.substring(0, textLen), textPaint, (int) textWidth, Layout.Alignment.ALIGN_NORMAL, vSpace, 0, true);
                        break;
                }

                // 保存画布状态
                canvas.save();

                // 绘制文本
                double contentHeight = staticLayout.getHeight();
                float translateY = 0;//文本平移至画布的高度
                if (contentHeight < textHeight) {
                    //文字内容高度小于控件高度时垂直居中
                    translateY = (float) (pointY + (textHeight - contentHeight) / 2);
                } else {
                    translateY = (float) pointY;
                }
                canvas.translate((float) pointX, translateY);
                if (orientation != 0) {
                    canvas.rotate(orientation, staticLayout.getWidth() / 2, staticLayout.getHeight() / 2);
                }
                staticLayout.draw(canvas);

                //还原画布状态
                canvas.restore();
            }
        }
    }

    /**
     * 绘制文件字体文字
     *
     * @param text         文字内容
     * @param pointX       坐标点X坐标
     * @param pointY       坐标点Y坐标
     * @param textWidth    矩形宽度
     * @param textHeight   矩形高度
     * @param fontSize     字号
     * @param hSpace       字间距
     * @param vSpace       行间距倍数
     * @param fontStyle    样式（1：加粗，2：斜体，4：下划线）
     * @param textAlign    对齐方式（1：居中，2：反向，其他：正常）
     * @param orientation  旋转角度
     * @param textWrap     是否换行
     * @param fontPath     文件字体路径
     */
    public static void drawFileFontTextBox(Canvas canvas, String text, double pointX, double pointY,
                                           double textWidth, double textHeight, double fontSize, double hSpace,
                                           float vSpace, byte fontStyle, int textAlign, int orientation,
                                           boolean textWrap, String fontPath) {
        // Same layout logic as drawFontTextBox, differing only in where the typeface comes from.
        if (textHeight > ZERO_VALUE && textWidth > ZERO_VALUE) {
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            //以填充模式渲染图形
            textPaint.setStyle(Paint.Style.FILL);
            // 抗锯齿标记,提高真实感
            textPaint.setAntiAlias(false);
            // 防抖动标记,提高真实感
            textPaint.setDither(false);
            // The typeface is loaded from the file on each call whenever FileExistence reports the
            // path present, otherwise Typeface.DEFAULT is used.
            textPaint.setHinting(Paint.HINTING_ON);

            //设置文件字体，文件不存在时使用默认字体
            textPaint.setTypeface(FileExistence.fileExists(fontPath) ? Typeface.createFromFile(fontPath) : Typeface.DEFAULT);

            boolean isContainsSTYLE_ITALIC = (fontStyle & 2) == 2;
            boolean isContainsSTYLE_UNDERLINE = (fontStyle & 4) == 4;
            boolean isContainsSTYLE_BOLD = (fontStyle & 1) == 1;
            if (isContainsSTYLE_BOLD) {
                //加粗
                textPaint.setFakeBoldText(true);
            }
            if (isContainsSTYLE_ITALIC) {
                textPaint.setTextSkewX(-0.25f);
            }
            if (isContainsSTYLE_UNDERLINE) {
                //添加下划线
                textPaint.setUnderlineText(true);
            }
            // The unclamped size goes to the paint, as in drawFontTextBox, so sizes under 16 keep
            // their value and skip the shrink loop.
            textPaint.setTextSize((float) fontSize);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textPaint.setLetterSpacing((float) hSpace);
            }
            StaticLayout staticLayout;
            //最小字号
            double minFontSize = 16;
            if (fontSize < minFontSize) {
                fontSize = minFontSize;
            }
            // Shrinks one unit per step while the wrapped height exceeds textHeight, stopping at
            // 16.
            if (textWrap) {
                //逐步缩小字号直到文本高度适应控件高度
                while (fontSize > minFontSize && !(textHeight >= new StaticLayout(text, textPaint, (int) textWidth, Layout.Alignment.ALIGN_NORMAL, vSpace, 0, true).getHeight())) {
                    fontSize = fontSize - 1;
                    if (fontSize <= minFontSize) {
                        fontSize = minFontSize;
                    }
                    //动态改变TextPaint尺寸
                    textPaint.setTextSize((float) fontSize);
                }

                switch (textAlign) {
                    case 1:
                        staticLayout = new StaticLayout(text, textPaint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, vSpace, 0, true);
                        break;
                    case 2:
                        staticLayout = new StaticLayout(text, textPaint, (int) textWidth, Layout.Alignment.ALIGN_OPPOSITE, vSpace, 0, true);
                        break;
                    default:
                        staticLayout = new StaticLayout(text, textPaint, (int) textWidth, Layout.Alignment.ALIGN_NORMAL, vSpace, 0, true);
                        break;
                }

                // 保存画布状态
                canvas.save();

                double contentHeight = staticLayout.getHeight();
                float translateY = 0;//文本平移至画布的高度
                if (contentHeight < textHeight) {
                    //文字内容高度小于控件高度时垂直居中
                    translateY = (float) (pointY + (textHeight - contentHeight) / 2);
                } else {
                    translateY = (float) pointY;
                }
                canvas.translate((float) pointX, translateY);
                if (orientation != 0) {
                    canvas.rotate(orientation, staticLayout.getWidth() / 2, staticLayout.getHeight() / 2);
                }
                staticLayout.draw(canvas);

                //还原画布状态
                canvas.restore();
            } else {
                // No wrapping: characters are removed from the end until the measured width fits;
                // an empty prefix always ends the loop.
                int len = (int) textPaint.measureText(text);
                //text的长度
                int textLen = text.length();

                while (len > textWidth) {
                    //截取文本
                    len = (int) textPaint.measureText(text.substring(0, --textLen));
                }
                //创建静态布局
                switch (textAlign) {
                    case 1:
                        staticLayout = new StaticLayout(text.substring(0, textLen), textPaint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, vSpace, 0, true);
                        break;
                    case 2:
                        staticLayout = new StaticLayout(text.substring(0, textLen), textPaint, (int) textWidth, Layout.Alignment.ALIGN_OPPOSITE, vSpace, 0, true);
                        break;
                    default:
                        staticLayout = new StaticLayout(text.substring(0, textLen), textPaint, (int) textWidth, Layout.Alignment.ALIGN_NORMAL, vSpace, 0, true);
                        break;
                }

                // 保存画布状态
                canvas.save();

                // 绘制文本
                double contentHeight = staticLayout.getHeight();
                float translateY = 0;//文本平移至画布的高度
                // Vertical centring as in the wrapping branch: when the layout is shorter than the
                // box, half the spare height is added to pointY.
                if (contentHeight < textHeight) {
                    //文字内容高度小于控件高度时垂直居中
                    translateY = (float) (pointY + (textHeight - contentHeight) / 2);
                } else {
                    translateY = (float) pointY;
                }
                canvas.translate((float) pointX, translateY);
                if (orientation != 0) {
                    canvas.rotate(orientation, staticLayout.getWidth() / 2, staticLayout.getHeight() / 2);
                }
                staticLayout.draw(canvas);

                //还原画布状态
                canvas.restore();
            }
        }
    }

    /**
     * 绘制直接渲染二维码或条形码
     *
     * @param barcodeContent 条码内容
     * @param codeType       条码类型
     * @param pointX         坐标点X坐标
     * @param pointY         坐标点Y坐标
     * @param boxWidth       矩形宽度
     * @param boxHeight      矩形高度
     * @param isDrawLabel    是否绘制label
     * @param decodingType   解码类型
     * @param orientation    取值0~2，超出范围按0处理
     * @param rotation       旋转角度
     * @param mCanvasWidth   画布宽度
     * @param mCanvasHeight  画布高度
     */
    public static void drawGeneratedBitmap(Canvas canvas, String barcodeContent, int codeType, double pointX, double pointY, int boxWidth, int boxHeight, int isDrawLabel, int decodingType, int orientation, int rotation, int mCanvasWidth, int mCanvasHeight) {
        //宽高不得超过画布的较长边
        if (boxHeight > 0 && boxWidth > 0
                && (mCanvasWidth >= mCanvasHeight && boxWidth <= mCanvasWidth && boxHeight <= mCanvasWidth
                || mCanvasWidth < mCanvasHeight && boxWidth <= mCanvasHeight && boxHeight <= mCanvasHeight)) {
            // Reached only when both box sides are positive and neither exceeds the canvas's
            // longer side. For example, on a 300x200 canvas a 250x250 box passes but a 320x50 box
            // does not.
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(false);
            paint.setDither(false);
            // Orientation values outside 0–2 are replaced by 0 before generation, so 5 and -1 both
            // become 0.
            int boxOrientation = orientation >= 0 && orientation <= 2 ? orientation : 0;
            //因需要得到条形码的高度，故在此处生成直接渲染图形
            Bitmap bitmap = generateBitmap(barcodeContent, codeType, boxWidth, boxHeight, isDrawLabel, decodingType, boxOrientation);

            // If the generator returns null nothing is drawn, but the save below still runs.
            if (bitmap != null) {
                // The generated bitmap's real height is read here because it can differ from
                // boxHeight, and it sets the vertical pivot.
                float bitmapHeight = bitmap.getHeight();
                canvas.save();
                // Rotation is applied even when it is 0, which leaves the drawing unchanged. The
                // horizontal pivot uses boxWidth / 2 in integer division, so an odd width of 101
                // pivots at pointX + 50.
                canvas.rotate(rotation, (float) (pointX + boxWidth / 2), (float) (pointY + (bitmapHeight / 2)));
                canvas.drawBitmap(bitmap, (float) pointX, (float) pointY, paint);
                canvas.restore();
            }
            canvas.save();
        }
    }

}
