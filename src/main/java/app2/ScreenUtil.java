/*
 * Static MIDP drawing helpers for a fixed 176×208 layout. Every region draw keeps the same order:
 * save the caller's clip, set a clip of the region's size at the destination, draw the entire
 * image shifted by the region's source offset, then restore the saved clip. Transformed and
 * mirrored draws go through DirectGraphics, which flips or rotates the whole image, so the source
 * offset is first recomputed as the region's position inside the transformed image. Image loading
 * and sleeping swallow their checked exceptions.
 */
package app2;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers that crop a region by clipping and draw the whole image offset underneath it.
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    // 屏幕尺寸，固定为 176×208 布局
    public static int screenWidth = 176;
    public static int screenHeight = 208;

    // 字体
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    /**
     * 加载图片，失败时返回 null
     */
    public static Image loadImage(String path) {
        // Only IOException is caught, so callers must check for null before drawing; other runtime
        // exceptions from createImage still propagate.
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 以指定颜色在 (x, y) 左上角绘制文字
     */
    public static void drawText(Graphics g, String text, int x, int y, int color) {
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void sleep(long millis) {
        // An interrupt just ends the sleep early; Thread.sleep clears the interrupted status and
        // it is not restored here.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 左右镜像绘制整张图片，(x, y) 为左上角
     */
    public static void drawFlipped(Graphics g, Image img, int x, int y) {
        // With the whole image as the region the mirrored source offset comes out as 0, so the
        // flipped image lands with its left edge at x.
        drawRegionMirrored(g, img, x, y, 0, 0, img.getWidth(), img.getHeight());
    }

    // 变换常量
    public static final int TRANS_NONE = 0;
    /**
     * These values equal the Nokia DirectGraphics FLIP_HORIZONTAL, FLIP_VERTICAL and ROTATE_*
     * codes, so they are passed to dg.drawImage unchanged. Sums of flips and rotations hit no case
     * below and get no source remapping.
     */
    public static final int TRANS_MIRROR_X = 8192;
    public static final int TRANS_MIRROR_Y = 16384;
    public static final int TRANS_ROT270 = 270;
    public static final int TRANS_ROT180 = 180;
    public static final int TRANS_ROT90 = 90;

    /**
     * 支持指定变换的区域绘制方法。（竟然可以镜像）
     */
    public static void drawTransformedRegion(Graphics g, Image src,
                                             int dstX, int dstY,
                                             int srcX, int srcY,
                                             int width, int height,
                                             int transform) {
        // 保存原裁剪区域
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        // 根据变换类型调整裁剪区与偏移
        int imgW = src.getWidth();
        int imgH = src.getHeight();
        int clipW = width;
        int clipH = height;
        // The transform must equal one constant exactly; TRANS_NONE and any unmatched value keep
        // the caller's offset and size.
        switch (transform) {
            // Quarter turns swap the clip's width and height. Example: image 100 wide, region at
            // (10, 5) sized 20×30 becomes source (5, 100 - 30) = (5, 70) with a 30×20 clip.
            case TRANS_ROT90:
                // 旋转90°
                clipW = height;
                clipH = width;
                int tmpX = srcX;
                srcX = srcY;
                srcY = imgW - (tmpX + width);
                break;
            // tmpX was declared in the case above; switch cases share one scope, so it is only
            // assigned here. Example: image 80 tall, region at (10, 5) sized 20×30 becomes source
            // (80 - 35, 10) = (45, 10).
            case TRANS_ROT270:
                // 旋转270°
                clipW = height;
                clipH = width;
                tmpX = srcY;
                srcY = srcX;
                srcX = imgH - (tmpX + height);
                break;
            // Both axes flip: in a 64×64 image a 16×16 region at (8, 0) is found at (40, 48).
            case TRANS_ROT180:
                // 旋转180°
                srcX = imgW - (srcX + width);
                srcY = imgH - (srcY + height);
                break;
            case TRANS_MIRROR_X:
                // 水平镜像
                srcX = imgW - (srcX + width);
                break;
            case TRANS_MIRROR_Y:
                // 垂直镜像
                srcY = imgH - (srcY + height);
                break;
        }

        // 设置裁剪区域
        g.setClip(dstX, dstY, clipW, clipH);

        // The clip set above sits at the destination, so only the chosen region of the offset
        // image shows. Only TRANS_NONE avoids DirectGraphics.
        if (transform == TRANS_NONE) {
            // 标准绘制
            g.drawImage(src, dstX - srcX, dstY - srcY, Graphics.TOP | Graphics.LEFT);
        } else {
            // 变换绘制
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.drawImage(src, dstX - srcX, dstY - srcY, Graphics.TOP | Graphics.LEFT, transform);
        }

        // 恢复裁剪区域
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }


    /**
     * This draws one pixel per drawImage call, w·h calls in all. The clip at destination (startX +
     * j, startY + i) shows source pixel (i, h-1-j), so the output is h wide and w tall.
     */
    public void drawDiagonal(Image sheet, Graphics g, int startX, int startY) {
        // 保存原裁剪区域
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();
        int w = sheet.getWidth();
        int h = sheet.getHeight();
        // A 16×16 sheet costs 256 clip changes and draws; the caller's clip is restored only after
        // both loops.
        for (int i = 0; i < w; i++) {
            // 行方向
            for (int j = 0; j < h; j++) {
                // 设置单像素裁剪
                g.setClip(startX + j, startY + i, 1, 1);
                // 原始斜线绘制公式（未做优化）
                int dx = startX + j - i;
                // Example for i = 0, j = 0: the clip is at (startX, startY) and the image at
                // (startX, startY - h + 1), so the visible pixel is source (0, h - 1).
                int dy = startY - h + j + i + 1;
                g.drawImage(sheet, dx, dy, Graphics.TOP | Graphics.LEFT);
            }
        }
        // 恢复原裁剪区
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    /**
     * 绘制 Sprite Sheet 中指定区域
     *
     * @param g    Graphics 上下文
     * @param src  Image，源
     * @param dstX 目标绘制起始点 X
     * @param dstY 目标绘制起始点 Y
     * @param srcX Sprite Sheet 中的起始 X
     * @param srcY Sprite Sheet 中的起始 Y
     * @param w    要绘制的区域宽度
     * @param h    要绘制的区域高度
     */
    public static void drawRegion(Graphics g, Image src,
                                  int dstX, int dstY,
                                  int srcX, int srcY,
                                  int w, int h) {
        // 保存裁剪区域
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // 设置裁剪区域
        g.setClip(dstX, dstY, w, h);

        // 偏移图片以对齐源区域
        g.drawImage(src, dstX - srcX, dstY - srcY, Graphics.TOP | Graphics.LEFT);

        // 恢复裁剪区域
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * 水平镜像绘制 Sprite Sheet 中指定区域
     *
     * @param g    Graphics 上下文
     * @param src  Image，源
     * @param dstX 目标绘制起始点 X
     * @param dstY 目标绘制起始点 Y
     * @param srcX Sprite Sheet 中的起始 X
     * @param srcY Sprite Sheet 中的起始 Y
     * @param w    要绘制的区域宽度
     * @param h    要绘制的区域高度
     */
    public static void drawRegionMirrored(Graphics g, Image src,
                                          int dstX, int dstY,
                                          int srcX, int srcY,
                                          int w, int h) {
        // 1. 保存原始裁剪区域
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        // 2. 设置“目标”裁剪区域（在屏幕上要绘制的位置和大小）
        g.setClip(dstX, dstY, w, h);

        // 3. 计算镜像在水平翻转后，源图像区域的新起点
        //    镜像后，源图像区域从左边 srcX 翻到右边 im.getWidth() - (srcX + w)
        int mirrorSrcX = src.getWidth() - srcX - w;
        int mirrorSrcY = srcY;

        // 4. 计算绘制偏移
        //    我们希望镜像后的源区域左上角能落在目标区域左上角 (dstX, dstY)
        //    因此偏移量定义为 (原始dstX - 镜像后srcX, 原始dstY - 镜像后srcY)
        int offsetX = dstX - mirrorSrcX;
        int offsetY = dstY - mirrorSrcY;

        // 5. 使用 DirectGraphics 做水平镜像绘制
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.drawImage(
                src,
                offsetX,
                offsetY,
                Graphics.TOP | Graphics.LEFT,   // 锚点：完全靠左上
                DirectGraphics.FLIP_HORIZONTAL  // 镜像变换
        );

        // 6. 恢复原始裁剪区域，避免影响后续绘制
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }
}
