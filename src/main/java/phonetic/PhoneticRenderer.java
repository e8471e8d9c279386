/*
 * Lays out and draws a phonetic transcription as symbol images cut from one sprite, wrapped in 【
 * and 】 characters. layout and draw walk the text with the same wrapping rule: bracket, each known
 * symbol, then bracket, moving to lineStartx on the next line whenever an item would pass endx.
 * Because the rule is shared, the Cursor that layout returns tells where draw ends. Characters not
 * in phoneticSymbols take no space and are not drawn. draw paints in black and restores the
 * caller's colour and clip.
 */
package phonetic;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import src.Cursor;

/**
 * 渲染图形音标
 */
public class PhoneticRenderer {

    /**
     * 文件名
     */
    private static final String iconPath = "/icon/phonetic.png";
    /**
     * 行高，要比字体高度稍高一点
     */
    private static final int lineHeight = Font.getDefaultFont().getHeight() + 1;
    /**
     * 左右括号
     */
    private static final char openBoxChar = '【';
    private static char closeBoxChar = '】';
    /**
     * 【】的总宽度
     */
    private final static int boxWidth = Font.getDefaultFont()
	    .charWidth(openBoxChar)
	    + Font.getDefaultFont().charWidth(closeBoxChar);

    /**
     * 音标图片sprite
     */
    private static Image phoneticImage = loadImage();

    /**
     * Runs from the static field initializer; if the file is missing or memory runs out, it prints
     * a message and phoneticImage stays null.
     */
    private static Image loadImage() {
	try {
	    if (phoneticImage == null)
		phoneticImage = Image.createImage(iconPath);
	} catch (IOException e) {
	    System.out.println("Error: can not read " + "phonetic.png");
	} catch (OutOfMemoryError e) {
	    System.out.println(e.getMessage());
	}
	return phoneticImage;
    }

    /**
     * Character i of this string is the symbol stored in the sprite between symbolOffsets[i] and
     * symbolOffsets[i+1]; the 43 characters use 44 offsets, and the last offset closes the final
     * symbol.
     */
    private static final String phoneticSymbols = ",-.ABCDEF HILNRSTUVZ`abdefghijklmnoprstuvwz";
    /**
     * 音标图片中每个音标的偏移坐标
     */
    private static final short symbolOffsets[] = { 0, 3, 7, 10, 17, 24, 30, 36, 42, 50,
	    57, 63, 67, 72, 79, 87, 92, 99, 106, 112, 119, 123, 130, 136, 143,
	    149, 154, 160, 166, 170, 176, 182, 186, 194, 200, 206, 212, 216,
	    221, 227, 234, 240, 248, 254 };

    /**
     * 找到text被渲染后的最后的坐标
     * 
     * @param text
     *            要被渲染的文本
     * @param xstart
     *            开始渲染的坐标
     * @param line
     *            开始渲染的行号
     * @param lineStartx
     *            行的起始x坐标
     * @param endx
     *            行的结束x坐标
     * @return 结束位置（x坐标和行号）
     */
    public static Cursor layout(String text, int xstart, int line,
	    int lineStartx, int endx) {

	int length = text.length();
	int x = xstart;
	int y = line;
	/*
	 * 首先要确保能绘制左括号，可能需要换行
	 */
	int boxw = Font.getDefaultFont().charWidth(openBoxChar);
	if ((x + boxw) > endx) {
	    x = lineStartx;
	    y++;
	}

	/*
	 * 每个音标之后都判断是否需要换行
	 */
	x += boxw;
	for (int i = 0; i < length; i++) {
	    char phoneticChar = text.charAt(i);
	    int index = phoneticSymbols.indexOf(phoneticChar);
	    if (index != -1) { // 如果是有见过的音标
		// Example: 'A' is index 3, so its width is 17 - 10 = 7 pixels.
		int symbolWidth = symbolOffsets[index + 1] - symbolOffsets[index];
		if (x + symbolWidth > endx) {
		    x = lineStartx;
		    y++;

		}
		x += symbolWidth;
	    }
	}

	/*
	 * 右括号
	 */
	boxw = Font.getDefaultFont().charWidth(closeBoxChar);
	if ((x + boxw) > endx) {
	    x = lineStartx;
	    y++;
	}
	x += boxw;

	// The line starts at the caller's line and adds one for each wrap; x and line are narrowed to
	// short and byte for the Cursor.
	Cursor p = new Cursor();
	p.set((short) x, (byte) y);
	return p;
    }

    /**
     * 绘制音标
     * 
     * @param g
     *            Graphics 对象
     * @param text
     *            要被渲染的文本
     * @param xstart
     *            开始渲染的坐标
     * @param line
     *            开始渲染的行号
     * @param lineStartx
     *            行的起始x坐标
     * @param endx
     *            行的结束x坐标
     */
    public static void draw(Graphics g, String text, int xstart, int line,
	    int lineStartx, int endx) {

	int olcolor = g.getColor();
	int length = text.length();
	// The clip is saved and restored below.
	int clipX = g.getClipX();
	int clipY = g.getClipY();
	int cx = g.getClipWidth();
	int cy = g.getClipHeight();
	g.setColor(0x00000000);

	int x = xstart;
	// Converts the line number to pixels; the +2 pushes symbols down, and the bracket characters
	// are drawn at y - 2 so they sit at the line's top.
	int y = line * lineHeight + 2;
	/*
	 * 首先要确保能绘制左括号，可能需要换行
	 */
	int boxw = Font.getDefaultFont().charWidth(openBoxChar);
	if ((x + boxw) > endx) {
	    x = lineStartx;
	    y += lineHeight;
	}
	g.drawChar(openBoxChar, x, y - 2, Graphics.TOP | Graphics.LEFT);
	/*
	 * 每个音标之后都判断是否需要换行
	 */
	x += boxw;
	for (int i = 0; i < length; i++) {
	    char phoneticChar = text.charAt(i);
	    int index = phoneticSymbols.indexOf(phoneticChar);
	    if (index != -1) { // 如果是有见过的音标

		int symbolWidth = symbolOffsets[index + 1] - symbolOffsets[index];
		if (x + symbolWidth > endx) {
		    x = lineStartx;
		    y += lineHeight;
		}

		/*
		 * 每个音标都通过设置裁剪区从图片sprite中截取绘制
		 */
		g.setClip(x, y, symbolWidth, lineHeight);
		// Example: for 'A' (offsets 10 to 17) the sprite is placed at x - 10, so its columns 10 to
		// 16 fall inside the clip at x to x + 6.
		g.drawImage(phoneticImage, x - symbolOffsets[index], y,
			Graphics.TOP | Graphics.LEFT);
		x += symbolWidth;

	    }
	}
	// Restored before the closing bracket so that character is not cut by the last symbol's clip.
	g.setClip(clipX, clipY, cx, cy);

	/*
	 * 右括号
	 */
	boxw = Font.getDefaultFont().charWidth(closeBoxChar);
	if ((x + boxw) > endx) {
	    x = lineStartx;
	    y += lineHeight;
	}
	g.drawChar(closeBoxChar, x, y - 2, Graphics.TOP | Graphics.LEFT);
	g.setColor(olcolor);

    }

}
